/*
 * Builds a fixed name-to-item table for device settings once, during class initialization. Each
 * item is a SettingsPagesHolder of three callbacks. The first is either a reference to a named
 * no-argument getter on a control object or a SettingsValueSupplier, and the other two are action
 * or function objects chosen by small integer ids. Toggle items go through createToggleItem, which
 * supplies the third callback itself. The table is exposed through the static entries field.
 */
package app.callbacks;

import app.control.AspectControl;
import app.control.AudioManagerClient;
import app.control.GimiCommonCheck;
import app.control.DisplayControl;
import app.control.FactoryControl;
import app.control.MotionDetectionControl;
import app.control.ProjectorFocusControl;
import app.control.SystemControl;
import app.control.TvControl;
import app.settings.ActionTask;
import privileged.LambdaFunction;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Has no instance fields, so entries and INSTANCE are its only state.
 */
public final class SettingsMenu {

  /**
   * Typed as Object, but it holds the Map returned by mapOf with 37 entries, one per pair below,
   * keyed by item name. Kotlin's mapOf keeps insertion order for several pairs and keeps only the
   * last value for a repeated key, and every key here is distinct.
   */
  public static final Object entries;
  /**
   * Java runs static initializers in textual order, so this instance is created before the static
   * block fills entries. The constructor does nothing, so that order has no effect on the table.
   */
  public static final SettingsMenu INSTANCE = new SettingsMenu();

  // Settings items keyed by name.
  static {
    Pair[] items = new Pair[]{
      new Pair("pictureMode", new SettingsPagesHolder(
       new ActionTask(0, AspectControl.instance, AspectControl.class, "pictureMode", "pictureMode()I", 0, 0, 28),
       new LambdaFunction(13),
       new LambdaFunction(15))),
      new Pair("brightnessItem", new SettingsPagesHolder(
       new SettingsValueSupplier(17),
       new SettingAction(6),
       new SettingAction(18))),
      new Pair("contrastItem", new SettingsPagesHolder(
       new SettingsValueSupplier(19),
       new ValueAction(1),
       new ValueAction(2))),
      new Pair("saturationItem", new SettingsPagesHolder(
       new SettingsValueSupplier(20),
       new ValueAction(4),
       new LambdaFunction(23))),
      new Pair("sharpnessItem", new SettingsPagesHolder(
       new SettingsValueSupplier(18),
       new SettingAction(13),
       new SettingAction(24))),
      new Pair("mfc", new SettingsPagesHolder(
       new ActionTask(0, AspectControl.instance, AspectControl.class, "mfc", "mfc()I", 0, 0, 26),
       new ValueAction(3),
       new ValueAction(6))),
      new Pair("nr", new SettingsPagesHolder(
       new ActionTask(0, AspectControl.instance, AspectControl.class, "noiseReduction", "noiseReduction()I", 0, 0, 27),
       new ValueAction(7),
       new ValueAction(8))),
      new Pair("aspect", new SettingsPagesHolder(
       new ActionTask(0, AspectControl.instance, AspectControl.class, "aspectWire", "aspectWire()I", 0, 0, 29),
       new ValueAction(9),
       new LambdaFunction(14))),
      new Pair("aspectUi", new SettingsPagesHolder(
       new SettingsValueSupplier(16),
       new LambdaFunction(16),
       new LambdaFunction(17))),
      new Pair("hdmiRange", new SettingsPagesHolder(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "hdmiRange", "hdmiRange()I", 0, 0, 0),
       new LambdaFunction(18),
       new LambdaFunction(19))),
      new Pair("gamma", new SettingsPagesHolder(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "gammaLevel", "gammaLevel()I", 0, 0, 1),
       new LambdaFunction(20),
       new LambdaFunction(21))),
      new Pair("localContrast", new SettingsPagesHolder(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "localContrast", "localContrast()I", 0, 0, 2),
       new LambdaFunction(22),
       new LambdaFunction(24))),
      new Pair("dynContrast", createToggleItem(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "dynamicContrast", "dynamicContrast()Z", 0, 0, 3),
       new LambdaFunction(25))),
      new Pair("aiContrast", createToggleItem(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "aiContrast", "aiContrast()Z", 0, 0, 4),
       new LambdaFunction(26))),
      new Pair("superRes", createToggleItem(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "superResolution", "superResolution()Z", 0, 0, 5),
       new LambdaFunction(27))),
      new Pair("hdrTone", createToggleItem(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "hdrToneMapping", "hdrToneMapping()Z", 0, 0, 6),
       new LambdaFunction(28))),
      new Pair("colorOpt", createToggleItem(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "colorOptimization", "colorOptimization()Z", 0, 0, 7),
       new LambdaFunction(29))),
      new Pair("earc", createToggleItem(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "earc", "earc()Z", 0, 0, 8),
       new SettingAction(0))),
      new Pair("cecWake", createToggleItem(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "cecWakeUp", "cecWakeUp()Z", 0, 0, 9),
       new SettingAction(1))),
      new Pair("cec", createToggleItem(
       new ReflectiveCallable(0, GimiCommonCheck.INSTANCE, GimiCommonCheck.class, "cecEnabled", "cecEnabled()Z", 0, 0, 10),
       new SettingAction(2))),
      new Pair("iris", new SettingsPagesHolder(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "irisLevel", "irisLevel()I", 0, 0, 11),
       new SettingAction(3),
       new SettingAction(4))),
      new Pair("lumens", new SettingsPagesHolder(
       new ReflectiveCallable(0, DisplayControl.instance, DisplayControl.class, "lumensLevel", "lumensLevel()I", 0, 0, 12),
       new SettingAction(5),
       new SettingAction(7))),
      new Pair("ambient", createToggleItem(
       new ReflectiveCallable(0, DisplayControl.instance, DisplayControl.class, "ambientAdapt", "ambientAdapt()Z", 0, 0, 13),
       new SettingAction(8))),
      new Pair("lumensMode", new SettingsPagesHolder(
       new ReflectiveCallable(0, DisplayControl.instance, DisplayControl.class, "lumensMode", "lumensMode()I", 0, 0, 14),
       new SettingAction(9),
       new SettingAction(10))),
      new Pair("antiRbe", createToggleItem(
       new ReflectiveCallable(0, DisplayControl.instance, DisplayControl.class, "antiRainbow", "antiRainbow()Z", 0, 0, 15),
       new SettingAction(11))),
      new Pair("dynBlack", createToggleItem(
       new ReflectiveCallable(0, DisplayControl.instance, DisplayControl.class, "dynamicBlack", "dynamicBlack()Z", 0, 0, 16),
       new SettingAction(12))),
      new Pair("obstacle", createToggleItem(
       new ReflectiveCallable(0, ProjectorFocusControl.instance, ProjectorFocusControl.class, "obstacleAvoid", "obstacleAvoid()Z", 0, 0, 17),
       new SettingAction(14))),
      new Pair("smartFocus", createToggleItem(
       new ReflectiveCallable(0, ProjectorFocusControl.instance, ProjectorFocusControl.class, "smartFocus", "smartFocus()Z", 0, 0, 18),
       new SettingAction(15))),
      new Pair("realtimeKst", createToggleItem(
       new ReflectiveCallable(0, MotionDetectionControl.instance, MotionDetectionControl.class, "realtimeKeystone", "realtimeKeystone()Z", 0, 0, 19),
       new SettingAction(16))),
      new Pair("bootKst", createToggleItem(
       new ReflectiveCallable(0, FactoryControl.instance, FactoryControl.class, "bootKeystone", "bootKeystone()Z", 0, 0, 20),
       new SettingAction(17))),
      new Pair("powerOnAc", createToggleItem(
       new ReflectiveCallable(0, FactoryControl.instance, FactoryControl.class, "powerOnWithAc", "powerOnWithAc()Z", 0, 0, 21),
       new SettingAction(19))),
      new Pair("soundEffect", new SettingsPagesHolder(
       new ReflectiveCallable(0, AudioManagerClient.INSTANCE, AudioManagerClient.class, "soundEffect", "soundEffect()I", 0, 0, 22),
       new SettingAction(20),
       new SettingAction(21))),
      new Pair("drc", new SettingsPagesHolder(
       new ReflectiveCallable(0, AudioManagerClient.INSTANCE, AudioManagerClient.class, "dtsDrc", "dtsDrc()I", 0, 0, 23),
       new SettingAction(22),
       new SettingAction(23))),
      new Pair("ac4de", new SettingsPagesHolder(
       new ReflectiveCallable(0, AudioManagerClient.INSTANCE, AudioManagerClient.class, "dialogueEnhance", "dialogueEnhance()I", 0, 0, 24),
       new SettingAction(25),
       new SettingAction(26))),
      new Pair("switchMode", new SettingsPagesHolder(
       new ReflectiveCallable(0, AudioManagerClient.INSTANCE, AudioManagerClient.class, "switchMode", "switchMode()I", 0, 0, 25),
       new SettingAction(27),
       new SettingAction(28))),
      new Pair("hdmiAuto", createToggleItem(
       new ReflectiveCallable(0, SystemControl.instance, SystemControl.class, "hdmiAutoSwitch", "hdmiAutoSwitch()Z", 0, 0, 26),
       new SettingAction(29))),
      new Pair("bootMusic", createToggleItem(
       new ReflectiveCallable(0, SystemControl.instance, SystemControl.class, "bootMusic", "bootMusic()Z", 0, 0, 27),
       new ValueAction(0))),
    };
    // Each control object's instance field is read while this table is built, so the getter
    // references capture whatever those fields hold at SettingsMenu's class initialization. mapOf
    // copies the pairs into a new map, and the items array is not kept.
    entries = MapsKt.mapOf(items);
  }

  /**
   * Builds a toggle item: the getter reference and the handler fill the first two slots. Each call
   * creates a new third callback, so toggles share the same kind of third callback but never the
   * same object.
   */
  public static SettingsPagesHolder createToggleItem(callbacks.Action supplier, callbacks.Mapper handler) {
    // Within each callback type the table never reuses an id. ValueAction ids 0 to 9 each appear
    // once there, except 5, which only this method attaches, once for every toggle.
    return new SettingsPagesHolder(supplier, handler, new ValueAction(5));
  }

}
