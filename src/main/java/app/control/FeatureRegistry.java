/*
 * Gathers the twelve interface code specs into one list in a fixed order, from the general service
 * codes through to the temperature codes.
 */
package app.control;

import app.util.ByteUtils;

import java.util.List;

public abstract class FeatureRegistry {
    public static final List<AidlInterfaceSpec> features = ByteUtils.asList(new AidlInterfaceSpec[]{GimiServiceCodes.INSTANCE, GimiVideoCodes.INSTANCE, GimiAudioCodes.INSTANCE, CommonSpec.instance, TvManagerCodes.INSTANCE, DisplayManagerCodes.INSTANCE, ProjectorFocusCodes.INSTANCE, MotionDetectionCodes.INSTANCE, GmFactoryCodes.INSTANCE, AudioManagerSpec.audioManager, SystemManagerCodes.INSTANCE, TemperatureCodes.INSTANCE});
}
