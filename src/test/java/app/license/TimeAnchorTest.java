package app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The trial clock: trusted time moves forward only with elapsed time inside the same boot. */
public class TimeAnchorTest {

    @Test
    public void trustedTimeAdvancesWithinOneBootOnly() {
        TimeAnchor anchor = new TimeAnchor(5_000L, 1_000L, 3, 500L);
        assertEquals(Long.valueOf(1_300L), anchor.trustedNow(3, 800L));
        assertNull(anchor.trustedNow(4, 800L));
        assertNull(anchor.trustedNow(3, 400L));
        assertNull(anchor.trustedNow(-1, 800L));
        assertEquals(Long.valueOf(Long.MAX_VALUE), new TimeAnchor(0L, Long.MAX_VALUE - 5, 1, 0L).trustedNow(1, 100L));
    }
}
