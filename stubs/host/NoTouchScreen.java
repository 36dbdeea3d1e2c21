package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for a TV's framework settings (not the app's code): a TV has no touch screen, so its
 * config_defaultInTouchMode is false and a view that is not yet in a window is out of touch mode
 * (Robolectric's framework resources are a phone's). Windows open out of touch mode too: the host
 * sets that with Instrumentation.setInTouchMode(false).
 */
@Implements(Resources.class)
public class NoTouchScreen extends ShadowResources {

    @RealObject
    private Resources resources;

    @Implementation
    protected boolean getBoolean(int id) {
        return id != com.android.internal.R.bool.config_defaultInTouchMode && reflector(Booleans.class, resources).getBoolean(id);
    }

    @ForType(Resources.class)
    interface Booleans {
        @Direct
        boolean getBoolean(int id);
    }
}
