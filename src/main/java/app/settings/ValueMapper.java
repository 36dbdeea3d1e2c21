/*
 * Implements two roles in one class. As a Transformer it checks a signature over byte arrays
 * through the Ed25519 helpers, picking a verifier by Android API level. As a Mapper, the kind
 * fixed at construction selects one single-argument conversion. These include writes to projector
 * services through AidlProxy that throw when a value is rejected, Parcel reply readers and empty
 * writers, hex formatting of bytes, and label or sort-key extractors. Setter kinds return Unit and
 * report failure as IllegalStateException or as ErrorCodeException carrying a string resource.
 */
package app.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcel;

import kotlin.jvm.internal.Intrinsics;
import app.common.LanguageApp;
import app.control.AidlProxy;
import app.control.DisplayControl;
import app.control.DisplayManagerCodes;
import app.control.ErrorCodeException;
import app.control.GameProperties;
import app.control.MotionDetectionCodes;
import app.control.MotionDetectionControl;
import app.control.OemMethod;
import app.control.ProjectorFocusCodes;
import app.control.ProjectorFocusControl;
import app.control.ServiceConnector;
import app.control.ServiceManagerLookup;
import app.control.TvControl;
import app.control.TvManagerCodes;
import kotlin.Unit;
import app.melsavik.BackdropStyle;
import app.melsavik.LookConfig;
import app.license.Ed25519;
import app.regex.MatchGroups;
import app.regex.RegexMatchResult;
import app.regex.StringUtils;
import app.setup.SetupUtilsKt;
import app.settings2.InputSource;
import callbacks.Mapper;
import callbacks.Transformer;
import io.quavero.app.R;
import io.quavero.app.locale.AppLanguageActivity;
import privileged.ShellController;

import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The kind selects the invoke branch only; transform ignores it.
 */
public final class ValueMapper implements Mapper, Transformer {
	public final int kind;
	public ValueMapper(int arg) {
		this.kind = arg;
	}

	@Override
	public Object transform(Object message, Serializable key, Serializable signature) throws NoSuchAlgorithmException {
		// All three arguments must be byte arrays, or a ClassCastException is thrown before
		// verification starts.
		byte[] messageBytes = (byte[]) message;
		byte[] keyBytes = (byte[]) key;
		byte[] signatureBytes = (byte[]) signature;
		boolean verified;
		// Below API 33 verifyRaw is used; otherwise verifyWithJdk, falling back to verifyRaw if it throws
		if (Build.VERSION.SDK_INT < 33) {
			verified = Ed25519.verifyRaw(messageBytes, keyBytes, signatureBytes);
		} else {
			try {
				verified = Ed25519.verifyWithJdk(messageBytes, keyBytes, signatureBytes);
			} catch (GeneralSecurityException e) {
				verified = Ed25519.verifyRaw(messageBytes, keyBytes, signatureBytes);
			}
		}
		// Returned as a boxed Boolean.
		return verified;
	}
	
	@Override
	public Object invoke(Object arg) {
		switch (this.kind) {
			case 0:
				// Kind 0 sends the iris level as the sole int argument of setIrisLevel after
				// requireOwnerAndService, and does no read-back.
				int level = ((Integer) arg).intValue();
				AidlProxy tvManager = TvControl.getTvManager();
				ServiceConnector.requireOwnerAndService();
				TvManagerCodes codes = TvControl.codes;
				int[] levels = {level};
				SetupUtilsKt.invokeAidlVoid( tvManager, TvManagerCodes.setIrisLevel, levels[0]);
				return Unit.INSTANCE;
			case 1:
				int temperature = ((Integer) arg).intValue();
				LinkedHashMap labelResIds = OemSettings.labelResIds;
				// isNotModelTen must hold; otherwise the picture-mode ErrorCodeException is thrown
				// before the display manager is touched.
				if (!(OemSettings.isNotModelTen())) {
					throw new ErrorCodeException( "Picture mode unavailable or AI-controlled", R.string.cat_picture_mode_unavailable_or_ai);
				}
				AidlProxy displayManager = DisplayControl.getDisplayManager();
				SetupUtilsKt.invokeIntArgs( displayManager, DisplayManagerCodes.setDlpLumensMode, temperature);
				// The write counts only if lumensMode then reports the same value. For example,
				// writing 2 and reading back 1 throws "Color temperature rejected".
				if (!(DisplayControl.lumensMode() == temperature)) {
					throw new IllegalStateException("Color temperature rejected");
				}
				return Unit.INSTANCE;
			case 2:
				Context context3 = (Context) arg;
				Intrinsics.checkNotNullParameter(context3, "it");
				// Kind 2 asks the vendor system UI package's service to start a focus run, with
				// the extras type=1 and from="setting".
				Intent focusIntent = new Intent("com.xgimi.systemui.action.AF_AK").setPackage("com.xgimi.systemui").putExtra("type", 1).putExtra("from", "setting");
				Intrinsics.checkNotNullExpressionValue(focusIntent, "putExtra(...)");
				ComponentName component;
				try {
					// startService throws a RuntimeException when the platform refuses the start,
					// and returns null when no matching service exists. Both cases become the same
					// localized cat_focus_unavailable error, and the first keeps the cause.
					component = context3.startService(focusIntent);
				} catch (RuntimeException e) {
					throw new IllegalStateException(context3.getString(R.string.cat_focus_unavailable), e);
				}
				if (component == null) {
					String string = context3.getString(R.string.cat_focus_unavailable);
					Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
					throw new IllegalStateException(string.toString());
				}
				return Unit.INSTANCE;
			case 3:
				boolean smartFocus = ((Boolean) arg).booleanValue();
				AidlProxy focusManager3 = ProjectorFocusControl.getFocusManager();
				ServiceConnector.requireOwnerAndService();
				ParcelWriter setter3 = new ParcelWriter( smartFocus, 3);
				// Kind 3 applies the flag to two services in order. If the focus manager accepts
				// but the motion manager rejects, the first change stays applied and the exception
				// names the second.
				if (!(focusManager3.invokeForBoolean( ProjectorFocusCodes.setPowerOnAFUseDistance, setter3))) {
					throw new IllegalStateException("Smart focus rejected");
				}
				AidlProxy motionManager = MotionDetectionControl.getMotionManager();
				ServiceConnector.requireOwnerAndService();
				ParcelWriter setter4 = new ParcelWriter( smartFocus, 6);
				if (!(motionManager.invokeForBoolean( MotionDetectionCodes.setAngTriggerAF, setter4))) {
					throw new IllegalStateException("Focus movement trigger rejected");
				}
				return Unit.INSTANCE;
			case 4:
				Boolean allm = (Boolean) arg;
				int allmValue = allm.booleanValue() ? 1 : 0;
				Number number;
				// The service is looked up by name, so a missing service gives null here instead
				// of throwing. ValueMapper(25) serves as a writer that sends no arguments.
				AidlProxy tvService = ServiceManagerLookup.getService("IGmTvManager");
				if (tvService != null) {
					number = tvService.invokeForInt( TvManagerCodes.getCurrentInputSource, new ValueMapper(25));
				} else {
					number = null;
				}
				// ALLM can only be set on inputs 1 to 3 while the game mode is 2
				boolean gameModeReady = false;
				if (number != null) {
					int intValue = number.intValue();
					// For example, input 2 with game mode 2 passes, while input 4, game mode 1, or
					// an unreadable input ends in the ErrorCodeException below.
					if (1 <= intValue && intValue < 4) {
						gameModeReady = true;
					}
					if (gameModeReady) {
						if (DisplayControl.getGameMode() == 2) {
							gameModeReady = true;
						}
						else {
							gameModeReady = false;
						}
					}
					else {
						gameModeReady = false;
					}
				}
				if (!gameModeReady) {
					throw new ErrorCodeException("Set HDMI game enhancement to Auto", R.string.cat_game_set_auto);
				}
				TvControl tvControl2 = TvControl.instance;
				AidlProxy tvManager2 = TvControl.getTvManager();
				ServiceConnector.requireOwnerAndService();
				// Both the getter and the setter must be available before writing. After
				// setAndVerify accepts the value, verifyReadBack receives the requested value and
				// an ActionTask bound to TvControl.allm under the label "ALLM".
				tvManager2.checkAvailable(new OemMethod[]{TvManagerCodes.getAllmEnableState, TvManagerCodes.setAllmEnable});
				if (!(SetupUtilsKt.setAndVerify( tvManager2, TvManagerCodes.setAllmEnable, allmValue))) {
					throw new IllegalStateException("ALLM rejected");
				}
				SetupUtilsKt.verifyReadBack( allm, "ALLM", new ActionTask( 0, tvControl2, TvControl.class, "allm", "allm()Z", 0, 0, 14));
				return Unit.INSTANCE;
			case 5:
				boolean accTrigger = ((Boolean) arg).booleanValue();
				AidlProxy motionManager2 = MotionDetectionControl.getMotionManager();
				ServiceConnector.requireOwnerAndService();
				ParcelWriter setter = new ParcelWriter( accTrigger, 5);
				if (!(motionManager2.invokeForBoolean( MotionDetectionCodes.setAccTriggerAK, setter))) {
					throw new IllegalStateException("Check failed.");
				}
				return Unit.INSTANCE;
			case 6:
				boolean screenAdaptive = ((Boolean) arg).booleanValue();
				// Kinds 6 and 7 keep curtain adaptation from being on while screen adaptation is
				// off. Turning screen adaptation off first turns curtain adaptation off, and kind
				// 7 turns screen adaptation on before enabling curtain adaptation.
				if (!screenAdaptive) {
					AidlProxy focusManager12 = ProjectorFocusControl.getFocusManager();
					SetupUtilsKt.invokeBoolean( focusManager12, ProjectorFocusCodes.setProjCurtainAdp, false);
				}
				AidlProxy focusManager13 = ProjectorFocusControl.getFocusManager();
				SetupUtilsKt.invokeBoolean( focusManager13, ProjectorFocusCodes.setProjScreenAdp, screenAdaptive);
				return Unit.INSTANCE;
			case 7:
				boolean curtainAdaptive = ((Boolean) arg).booleanValue();
				if (curtainAdaptive) {
					AidlProxy focusManager14 = ProjectorFocusControl.getFocusManager();
					SetupUtilsKt.invokeBoolean( focusManager14, ProjectorFocusCodes.setProjScreenAdp, true);
				}
				AidlProxy focusManager15 = ProjectorFocusControl.getFocusManager();
				SetupUtilsKt.invokeBoolean( focusManager15, ProjectorFocusCodes.setProjCurtainAdp, curtainAdaptive);
				return Unit.INSTANCE;
			case 8:
				int putMode = ((Integer) arg).intValue();
				// Kind 8 writes the put mode only once auto reverse is off. If disabling fails, it
				// throws and the mode is left unchanged.
				if (MotionDetectionControl.autoReverse()) {
					AidlProxy motionManager3 = MotionDetectionControl.getMotionManager();
					ServiceConnector.requireOwnerAndService();
					ParcelWriter setter2 = new ParcelWriter( false, 4);
					if (!(motionManager3.invokeForBoolean( MotionDetectionCodes.setAutoReverse, setter2))) {
						throw new ErrorCodeException("Automatic orientation could not be disabled", R.string.cat_orientation_disable_failed);
					}
				}
				AidlProxy displayManager8 = DisplayControl.getDisplayManager();
				SetupUtilsKt.invokeIntArgs( displayManager8, DisplayManagerCodes.setProjectorPutMode, putMode);
				return Unit.INSTANCE;
			case 9:
				boolean autoReverse = ((Boolean) arg).booleanValue();
				AidlProxy motionManager4 = MotionDetectionControl.getMotionManager();
				ServiceConnector.requireOwnerAndService();
				ParcelWriter setter5 = new ParcelWriter( autoReverse, 4);
				if (!(motionManager4.invokeForBoolean( MotionDetectionCodes.setAutoReverse, setter5))) {
					throw new IllegalStateException("Check failed.");
				}
				return Unit.INSTANCE;
			case 10:
				boolean alEnabled = ((Boolean) arg).booleanValue();
				AidlProxy displayManager10 = DisplayControl.getDisplayManager();
				ServiceConnector.requireOwnerAndService();
				ParcelWriter setter6 = new ParcelWriter( alEnabled, 2);
				// The int result is discarded, so this kind never reports a rejection.
				displayManager10.invokeForInt( DisplayManagerCodes.setALOnOff, setter6);
				return Unit.INSTANCE;
			case 11:
				// Kind 11 returns the decimal text of the int, for example 42 becomes "42".
				return String.valueOf(((Integer) arg).intValue());
			case 12:
				InputSource source = (InputSource) arg;
				Intrinsics.checkNotNullParameter(source, "it");
				Integer port = TvInputRepository.parseHdmiPort( source.id);
				// Ids that do not parse to an HDMI port get Integer.MAX_VALUE. Used as a sort key,
				// that orders them after every parsed port: HDMI 1, HDMI 2, then the rest.
				return port == null ? Integer.valueOf(Integer.MAX_VALUE) : port;
			case 13:
				InputSource labelSource = (InputSource) arg;
				Intrinsics.checkNotNullParameter(labelSource, "it");
				return labelSource.label;
			case 14:
				// Kinds 14 and 25 write nothing to the Parcel. They serve as empty argument
				// writers for calls that take no input, as kind 4 does with kind 25.
				Intrinsics.checkNotNullParameter((Parcel) arg, "<this>");
				return Unit.INSTANCE;
			case 15:
				byte b = (Byte) arg;
				// Formatter renders a negative Byte as unsigned two-digit hex, so -1 gives "ff"
				// and 10 gives "0a". Kinds 15 and 19 therefore match kinds 21 and 27, which mask
				// with 255 instead.
				return String.format( Locale.ROOT, "%02x", new Object[]{Byte.valueOf(b)});
			case 17:
				LanguageApp languageApp = (LanguageApp) arg;
				Intrinsics.checkNotNullParameter(languageApp, "it");
				// Joins the label and the package name with a newline between them.
				return Util.concat3( languageApp.label, "\n", languageApp.pkg);
			case 18:
				final LookConfig lookConfig = (LookConfig) arg;
				Intrinsics.checkNotNullParameter(lookConfig, "it");
				// Returns a new LookConfig whose backdrop style is forced to USER.
				return LookConfig.copy(lookConfig, null, BackdropStyle.USER, 0, 0, false, 29);
			case 19:
				byte octet = (Byte) arg;
				return String.format( Locale.ROOT, "%02x", new Object[]{Byte.valueOf(octet)});
			case 20:
				Parcel byteReply = (Parcel) arg;
				Intrinsics.checkNotNullParameter(byteReply, "$this$call");
				// readByte is sign-extended on widening, so a reply byte 0xFF becomes -1.
				return (int) byteReply.readByte();
			case 21:
				byte rawByte = (Byte) arg;
				return String.format("%02x", new Object[]{Integer.valueOf(rawByte & 255)});
			case 22:
				OemMethod method = (OemMethod) arg;
				Intrinsics.checkNotNullParameter(method, "it");
				return method.name;
			case 23:
				OemMethod method2 = (OemMethod) arg;
				Intrinsics.checkNotNullParameter(method2, "it");
				return method2.name;
			case 24:
				Parcel reply = (Parcel) arg;
				Intrinsics.checkNotNullParameter(reply, "$this$call");
				// The order of the checks matters: the 24-byte check runs before either read, and
				// both leading ints must be 1.
				if ((reply.dataAvail() < 24 || reply.readInt() != 1 || reply.readInt() != 1)) {
					throw new IllegalStateException("No game mode properties");
				}
				int size = reply.readInt();
				// For example, with 24 bytes available, 12 remain after the first three ints. A
				// size of 16 passes because 16 - 4 = 12 is not above 12, and the three property
				// ints then consume those 12 bytes.
				if (size < 16 || size - 4 > reply.dataAvail()) {
					throw new IllegalStateException("Invalid game mode properties");
				}
				return new GameProperties(reply.readInt(), reply.readInt(), reply.readInt());
			case 25:
				Intrinsics.checkNotNullParameter((Parcel) arg, "<this>");
				return Unit.INSTANCE;
			case 26:
				OemMethod method3 = (OemMethod) arg;
				Intrinsics.checkNotNullParameter(method3, "it");
				return method3.getFullName();
			case 27:
				byte dataByte = (Byte) arg;
				return String.format("%02x", new Object[]{Integer.valueOf(dataByte & 255)});
			case 28:
				String tag = (String) arg;
				Intrinsics.checkNotNullParameter(tag, "it");
				// Trims the tag before normalizing it.
				return ShellController.normalizeLocaleTag( StringUtils.trim(tag).toString());
			default:
				break;
		}
		// Kinds without their own case, including 16 and any above 28, arrive here and need a
		// MatchResult. Group 1 is returned, so the pattern must have a capturing group or get
		// throws.
		kotlin.text.MatchResult match = (kotlin.text.MatchResult) arg;
		Intrinsics.checkNotNullParameter(match, "it");
		return (String) match.getGroupValues().get(
			1);
	}

	/**
	 * Builds the kind-12 mapper, which yields the HDMI port sort key.
	 */
	public ValueMapper(TvInputRepository repository) {
		this.kind = 12;
	}
}
