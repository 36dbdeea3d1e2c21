/*
 * Reads and writes the video interface's picture settings over the AIDL proxy that getVideoManager
 * fetches anew on each call. Aspect ratio goes through two static tables built once in the static
 * block. aspectMap turns the getVideoArcType reply into a ratio number, and reverseAspectMap turns
 * a ratio back into the value sent with setZoomMode. Setter methods call
 * ServiceConnector.requireOwnerAndService after getting the proxy and before the write.
 */
package app.control;

import kotlin.Pair;
import app.setup.SetupUtilsKt;
import app.lists.CollectionUtils2;
import app.util.HelpArrayBuilder;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AspectControl {
    public static final AspectControl instance = new AspectControl();
    public static final GimiVideoCodes codes = GimiVideoCodes.INSTANCE;
    /**
     * Holds the six pairs keyed by their first value, so wire values 3, 6 and anything above 7
     * have no entry.
     */
    public static final Object aspectMap;
    public static final LinkedHashMap reverseAspectMap;

    static {
        Pair[] pairs = new Pair[]{
                new Pair(0, 2),
                new Pair(1, 1),
                new Pair(2, 3),
                new Pair(4, 5),
                new Pair(5, 6),
                new Pair(7, 8)
        };
        Map map = HelpArrayBuilder.toMap(pairs);
        aspectMap = map;

        Iterable entries = map.entrySet();
        // Sizes the reverse map from the entry count, with 16 as the smallest capacity.
        int iHashCapacity = HelpArrayBuilder.hashCapacity(CollectionUtils2.sizeOf(entries));
        if (iHashCapacity < 16) {
            iHashCapacity = 16;
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap(iHashCapacity);
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Swaps each pair, so ratio 3 maps back to wire value 2. The six second values are
            // distinct, so no entry overwrites another.
            linkedHashMap.put(((Number) entry.getValue()).intValue(), ((Number) entry.getKey()).intValue());
        }
        reverseAspectMap = linkedHashMap;
    }

    public static Integer getAspectRatio() {
        // Returns null when the wire value has no entry, for example a reply of 3.
        return (Integer) ((Map) aspectMap).get(aspectWire());
    }

    public static int pictureMode() {
        AidlProxy avManager = getVideoManager();
        return SetupUtilsKt.invokeIntArgs(avManager, GimiVideoCodes.getPictureMode);
    }

    public static int aspectWire() {
        AidlProxy avManager = getVideoManager();
        return SetupUtilsKt.invokeIntArgs(avManager, GimiVideoCodes.getVideoArcType);
    }

    public static int pictureItem(int index) {
        AidlProxy avManager = getVideoManager();
        OemMethod tmpStartX = GimiVideoCodes.getPictureItem;
        // The index is passed as the single int argument, and the reply is that item's int value.
        int startX = index;
        return SetupUtilsKt.invokeIntArgs(avManager, tmpStartX, startX);
    }

    public static int noiseReduction() {
        AidlProxy avManager = getVideoManager();
        return SetupUtilsKt.invokeIntArgs(avManager, GimiVideoCodes.getNoiseReduction);
    }

    public static boolean setAspectRatio(int ratio) {
        // Only ratios 1, 2, 3, 5, 6 and 8 have an entry. Ratio 4, for example, throws
        // IllegalArgumentException before any service call.
        Integer num2 = (Integer) reverseAspectMap.get(ratio);
        if (num2 == null) {
            throw new IllegalArgumentException("aspect " + ratio);
        }

        AidlProxy avManager = getVideoManager();
        OemMethod tmpStartX = GimiVideoCodes.setZoomMode;
        int startX = num2.intValue();
        ServiceConnector.requireOwnerAndService();
        return SetupUtilsKt.setAndVerify(avManager, tmpStartX, new int[]{startX});
    }

    public static AidlProxy getVideoManager() {
        XgimiServiceManager manager = XgimiServiceManager.instance;
        OemMethod txVideo = GimiServiceCodes.getGimiVideo;
        AidlProxy queryInterface = manager.queryInterface(txVideo, GimiVideoCodes.INSTANCE.descriptor);
        SetupUtilsKt.requireAvailable(queryInterface, "IGimiVideo");
        return queryInterface;
    }

    public static boolean setPictureItem(int item, int value) {
        AidlProxy avManager = getVideoManager();
        ServiceConnector.requireOwnerAndService();
        return SetupUtilsKt.setAndVerify(avManager, GimiVideoCodes.setPictureItem, item, value);
    }

    /**
     * The motion compensation (MFC) level of the video interface.
     */
    public static int mfc() {
        AidlProxy avManager = getVideoManager();
        return SetupUtilsKt.readInt(avManager, GimiVideoCodes.queryLevel);
    }
}
