/*
 * Builds a static lookup table once, at class load, from model code strings such as G0171 to
 * ModelInfo entries that hold a display name and a boolean flag. The table is typed as Object, so
 * callers cast it to Map before use.
 */
package app.control;

import kotlin.Pair;
import app.regex.UpdateHelper;
import app.util.HelpArrayBuilder;

import java.util.Map;
import java.util.Set;

public abstract class DeviceModels {
    /**
     * A one-element set built from a fixed hex string.
     */
    public static final Set trustedHashes = UpdateHelper.toSingletonSet("3a8aa5e6c42eb994e5922a154ac5a0bae146628f");
    public static final Object models;

    static {
        // The array length must equal the twelve entries filled below, because an unfilled slot
        // would stay null.
        Pair[] pairs = new Pair[12];

        // This first entry is the only one whose flag is false.
        ModelInfo modelInfo0 = new ModelInfo("RS30 Pro Flagship", false);
        pairs[0] = new Pair("G0171", modelInfo0);

        ModelInfo modelInfo1 = new ModelInfo("RS30 Pro", true);
        pairs[1] = new Pair("G0125", modelInfo1);

        ModelInfo modelInfo2 = new ModelInfo("RS30 Pro Max", true);
        pairs[2] = new Pair("G0124", modelInfo2);

        ModelInfo modelInfo3 = new ModelInfo("RS30 Ultra", true);
        pairs[3] = new Pair("G0114", modelInfo3);

        ModelInfo modelInfo4 = new ModelInfo("RS30 Ultra Highlight", true);
        pairs[4] = new Pair("G0170", modelInfo4);

        ModelInfo modelInfo5 = new ModelInfo("RS30 Ultra Max", true);
        pairs[5] = new Pair("G0115", modelInfo5);

        ModelInfo modelInfo6 = new ModelInfo("RS30 Ultra Max Flagship", true);
        pairs[6] = new Pair("G0155", modelInfo6);

        ModelInfo modelInfo7 = new ModelInfo("X50 Ultra", true);
        pairs[7] = new Pair("G0111", modelInfo7);

        ModelInfo modelInfo8 = new ModelInfo("X50 Ultra Max", true);
        pairs[8] = new Pair("G0100", modelInfo8);

        ModelInfo modelInfo9 = new ModelInfo("TITAN Noir", true);
        pairs[9] = new Pair("H0061", modelInfo9);

        ModelInfo modelInfo10 = new ModelInfo("TITAN Noir Pro", true);
        pairs[10] = new Pair("H0062", modelInfo10);

        ModelInfo modelInfo11 = new ModelInfo("TITAN Noir Max", true);
        pairs[11] = new Pair("H0063", modelInfo11);

        // The codes are distinct, so all twelve pairs survive as keys.
        Map map = HelpArrayBuilder.toMap(pairs);
        models = map;
    }
}
