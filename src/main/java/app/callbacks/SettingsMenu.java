package app.callbacks;

import app.control.AspectControl;
import app.control.AudioManagerClient;
import app.control.CommonCheck;
import app.control.DisplayControl;
import app.control.FactoryControl;
import app.control.MotionDetectionControl;
import app.control.ProjectorFocusControl;
import app.control.SystemControl;
import app.control.TvControl;
import app.settings.ActionTask;
import privileged.LambdaFunction;

/**
 * Static table of settings items. Each entry pairs a key with a SettingsPagesHolder of one value
 * source and two actions. The key can differ from the getter it reads: "nr" reads noiseReduction,
 * "aspect" reads aspectWire and "cec" reads cecEnabled.
 */
public final class SettingsMenu {

  public static final Object entries = null;
  /**
   * INSTANCE is assigned before the static block below runs, because static initializers execute
   * in source order.
   */
  public static final SettingsMenu INSTANCE = new SettingsMenu();

  // Settings items keyed by name.
  static {
    // Each value source names a getter and its JVM descriptor. "()I" getters return int and get a
    // holder with two explicit actions. "()Z" getters return boolean and always go through
    // createToggleItem. Every entry follows that pairing. Owner fields such as
    // AspectControl.instance and CommonCheck.INSTANCE are read once, while this class initializes,
    // so each callable keeps whatever instance the field held at that moment. The last
    // ReflectiveCallable argument runs 0 to 27 in entry order. ActionTask uses 26 to 29, so 26 and
    // 27 appear under both classes.
    u.b_2[] items = new u.b_2[]{
      new u.b_2("pictureMode", new SettingsPagesHolder(
       new ActionTask(0, AspectControl.instance, AspectControl.class, "pictureMode", "pictureMode()I", 0, 0, 28),
       new LambdaFunction(13),
       new LambdaFunction(15))),
      new u.b_2("brightnessItem", new SettingsPagesHolder(
       new SettingsValueSupplier(17),
       new SettingAction(6),
       new SettingAction(18))),
      new u.b_2("contrastItem", new SettingsPagesHolder(
       new SettingsValueSupplier(19),
       new ValueAction(1),
       new ValueAction(2))),
      new u.b_2("saturationItem", new SettingsPagesHolder(
       new SettingsValueSupplier(20),
       new ValueAction(4),
       new LambdaFunction(23))),
      new u.b_2("sharpnessItem", new SettingsPagesHolder(
       new SettingsValueSupplier(18),
       new SettingAction(13),
       new SettingAction(24))),
      new u.b_2("mfc", new SettingsPagesHolder(
       new ActionTask(0, AspectControl.instance, AspectControl.class, "mfc", "mfc()I", 0, 0, 26),
       new ValueAction(3),
       new ValueAction(6))),
      new u.b_2("nr", new SettingsPagesHolder(
       new ActionTask(0, AspectControl.instance, AspectControl.class, "noiseReduction", "noiseReduction()I", 0, 0, 27),
       new ValueAction(7),
       new ValueAction(8))),
      new u.b_2("aspect", new SettingsPagesHolder(
       new ActionTask(0, AspectControl.instance, AspectControl.class, "aspectWire", "aspectWire()I", 0, 0, 29),
       new ValueAction(9),
       new LambdaFunction(14))),
      new u.b_2("aspectUi", new SettingsPagesHolder(
       new SettingsValueSupplier(16),
       new LambdaFunction(16),
       new LambdaFunction(17))),
      new u.b_2("hdmiRange", new SettingsPagesHolder(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "hdmiRange", "hdmiRange()I", 0, 0, 0),
       new LambdaFunction(18),
       new LambdaFunction(19))),
      new u.b_2("gamma", new SettingsPagesHolder(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "gammaLevel", "gammaLevel()I", 0, 0, 1),
       new LambdaFunction(20),
       new LambdaFunction(21))),
      new u.b_2("localContrast", new SettingsPagesHolder(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "localContrast", "localContrast()I", 0, 0, 2),
       new LambdaFunction(22),
       new LambdaFunction(24))),
      new u.b_2("dynContrast", createToggleItem(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "dynamicContrast", "dynamicContrast()Z", 0, 0, 3),
       new LambdaFunction(25))),
      new u.b_2("aiContrast", createToggleItem(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "aiContrast", "aiContrast()Z", 0, 0, 4),
       new LambdaFunction(26))),
      new u.b_2("superRes", createToggleItem(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "superResolution", "superResolution()Z", 0, 0, 5),
       new LambdaFunction(27))),
      new u.b_2("hdrTone", createToggleItem(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "hdrToneMapping", "hdrToneMapping()Z", 0, 0, 6),
       new LambdaFunction(28))),
      new u.b_2("colorOpt", createToggleItem(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "colorOptimization", "colorOptimization()Z", 0, 0, 7),
       new LambdaFunction(29))),
      new u.b_2("earc", createToggleItem(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "earc", "earc()Z", 0, 0, 8),
       new SettingAction(0))),
      new u.b_2("cecWake", createToggleItem(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "cecWakeUp", "cecWakeUp()Z", 0, 0, 9),
       new SettingAction(1))),
      new u.b_2("cec", createToggleItem(
       new ReflectiveCallable(0, CommonCheck.INSTANCE, CommonCheck.class, "cecEnabled", "cecEnabled()Z", 0, 0, 10),
       new SettingAction(2))),
      new u.b_2("iris", new SettingsPagesHolder(
       new ReflectiveCallable(0, TvControl.instance, TvControl.class, "irisLevel", "irisLevel()I", 0, 0, 11),
       new SettingAction(3),
       new SettingAction(4))),
      new u.b_2("lumens", new SettingsPagesHolder(
       new ReflectiveCallable(0, DisplayControl.instance, DisplayControl.class, "lumensLevel", "lumensLevel()I", 0, 0, 12),
       new SettingAction(5),
       new SettingAction(7))),
      new u.b_2("ambient", createToggleItem(
       new ReflectiveCallable(0, DisplayControl.instance, DisplayControl.class, "ambientAdapt", "ambientAdapt()Z", 0, 0, 13),
       new SettingAction(8))),
      new u.b_2("lumensMode", new SettingsPagesHolder(
       new ReflectiveCallable(0, DisplayControl.instance, DisplayControl.class, "lumensMode", "lumensMode()I", 0, 0, 14),
       new SettingAction(9),
       new SettingAction(10))),
      new u.b_2("antiRbe", createToggleItem(
       new ReflectiveCallable(0, DisplayControl.instance, DisplayControl.class, "antiRainbow", "antiRainbow()Z", 0, 0, 15),
       new SettingAction(11))),
      new u.b_2("dynBlack", createToggleItem(
       new ReflectiveCallable(0, DisplayControl.instance, DisplayControl.class, "dynamicBlack", "dynamicBlack()Z", 0, 0, 16),
       new SettingAction(12))),
      new u.b_2("obstacle", createToggleItem(
       new ReflectiveCallable(0, ProjectorFocusControl.instance, ProjectorFocusControl.class, "obstacleAvoid", "obstacleAvoid()Z", 0, 0, 17),
       new SettingAction(14))),
      new u.b_2("smartFocus", createToggleItem(
       new ReflectiveCallable(0, ProjectorFocusControl.instance, ProjectorFocusControl.class, "smartFocus", "smartFocus()Z", 0, 0, 18),
       new SettingAction(15))),
      new u.b_2("realtimeKst", createToggleItem(
       new ReflectiveCallable(0, MotionDetectionControl.instance, MotionDetectionControl.class, "realtimeKeystone", "realtimeKeystone()Z", 0, 0, 19),
       new SettingAction(16))),
      new u.b_2("bootKst", createToggleItem(
       new ReflectiveCallable(0, FactoryControl.instance, FactoryControl.class, "bootKeystone", "bootKeystone()Z", 0, 0, 20),
       new SettingAction(17))),
      new u.b_2("powerOnAc", createToggleItem(
       new ReflectiveCallable(0, FactoryControl.instance, FactoryControl.class, "powerOnWithAc", "powerOnWithAc()Z", 0, 0, 21),
       new SettingAction(19))),
      new u.b_2("soundEffect", new SettingsPagesHolder(
       new ReflectiveCallable(0, AudioManagerClient.instance, AudioManagerClient.class, "soundEffect", "soundEffect()I", 0, 0, 22),
       new SettingAction(20),
       new SettingAction(21))),
      new u.b_2("drc", new SettingsPagesHolder(
       new ReflectiveCallable(0, AudioManagerClient.instance, AudioManagerClient.class, "dtsDrc", "dtsDrc()I", 0, 0, 23),
       new SettingAction(22),
       new SettingAction(23))),
      new u.b_2("ac4de", new SettingsPagesHolder(
       new ReflectiveCallable(0, AudioManagerClient.instance, AudioManagerClient.class, "dialogueEnhance", "dialogueEnhance()I", 0, 0, 24),
       new SettingAction(25),
       new SettingAction(26))),
      new u.b_2("switchMode", new SettingsPagesHolder(
       new ReflectiveCallable(0, AudioManagerClient.instance, AudioManagerClient.class, "switchMode", "switchMode()I", 0, 0, 25),
       new SettingAction(27),
       new SettingAction(28))),
      new u.b_2("hdmiAuto", createToggleItem(
       new ReflectiveCallable(0, SystemControl.instance, SystemControl.class, "hdmiAutoSwitch", "hdmiAutoSwitch()Z", 0, 0, 26),
       new SettingAction(29))),
      new u.b_2("bootMusic", createToggleItem(
       new ReflectiveCallable(0, SystemControl.instance, SystemControl.class, "bootMusic", "bootMusic()Z", 0, 0, 27),
       new ValueAction(0))),
    };
    // The table is passed on in a single call after every entry is built. An exception while
    // constructing any entry therefore aborts initialization of SettingsMenu, and the JVM reports
    // it as an ExceptionInInitializerError.
    v.t_2.I(items);
  }

  /**
   * Builds a boolean item from the given getter source and handler. The third part is always a
   * fresh ValueAction(5), so every toggle shares that behavior while holding its own instance.
   */
  public static SettingsPagesHolder createToggleItem(i0.a_2 supplier, i0.l_2 handler) {
    return new SettingsPagesHolder(supplier, handler, new ValueAction(5));
  }

}
