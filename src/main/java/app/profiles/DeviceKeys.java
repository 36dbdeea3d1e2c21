package app.profiles;

import kotlin.collections.SetsKt;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public abstract class DeviceKeys {
    /**
     * The settings whose projector values a profile stores, in the order a saved profile lists
     * them. Actions, info rows, vendor screens, key tones and the signal-dependent 3D mode are not
     * values a profile can hold.
     */
    public static final List settingKeys = Arrays.asList(
            "picture.mode", "picture.item0", "picture.item1", "picture.item2", "picture.item3",
            "picture.aspect", "picture.memc", "picture.nr", "picture.range", "picture.gamma", "picture.local",
            "picture.dynamic", "picture.ai", "picture.resolution", "picture.hdrtone", "picture.color",
            "picture.colorspace", "picture.rainbow", "picture.black",
            "projection.iris", "projection.laser", "projection.ambient", "projection.temperature",
            "projection.wallcolor", "projection.mount", "projection.orientation", "projection.smartfocus",
            "projection.realtime", "projection.bootkeystone", "projection.obstacle", "projection.align",
            "sound.mode", "sound.dts", "sound.leveling", "sound.dialogue", "sound.switch", "sound.earc",
            "sound.output", "sound.format", "sound.bluetoothdelay",
            "inputs.cec", "inputs.wake", "inputs.auto", "inputs.game", "inputs.gamespeed", "inputs.allm");

    /**
     * The picture modes the picture.mode choice offers (AI, movie, sport, bright, master accuracy,
     * performance). The signal-dependent modes the device may report besides these cannot be
     * selected, so a profile never switches to or away from them.
     */
    public static final Set switchablePictureModes = SetsKt.setOf(new Integer[]{10, 1, 9, 40, 29, 5});
}
