package host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.media.tv.ITvInputManager;
import android.media.tv.TvInputInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the projector (not the app's code): its vendor services, which are not rebuilt here,
 * and what the app checks of the device. {@link #install()} (once per Robolectric application,
 * before the app's activity starts) registers
 * <ul>
 * <li>the HAL binders "xgimi.hardware.gmpf.&lt;Name&gt;/default" of every hardware code table in the
 * app's app.control.FeatureRegistry, in Robolectric's service manager;</li>
 * <li>the bound vendor service com.xgimi.xgimiservice, whose root interface hands out the
 * sub-interfaces its getX methods name (IGimiVideo, IGimiAudio, IGimiCommon);</li>
 * <li>the ro.xgimi.* properties, the vendor packages (services, launcher entries, the vendor home)
 * and a few ordinary TV apps in the package manager, and HDMI inputs in the TV input manager;</li>
 * </ul>
 * and starts the adbd and servers stand-ins. Every binder checks the interface token, answers the
 * interface hash (transaction 16777214) with the trusted hash the app knows
 * (app.control.DeviceModels.trustedHashes) and the codes of the app's own code tables, acting by the
 * method's name on one device {@link #state}: get/is read the value kept under the property (the
 * name without its verb and a State/Status/Enable(d) ending) and the int arguments; any other
 * method (set, toggle, switch, enable ...) keeps its last argument there, keyed by the others, and
 * answers 1. Values start as a projector at its home screen (no HDMI source) would show them.
 */
public final class Device {
    /** AIDL interface hash transaction of a stable AIDL service. */
    private static final int HASH = 16777214;
    private static final String SERVICE_PACKAGE = "com.xgimi.xgimiservice";
    private static final String SERVICE_ACTION = "com.xgimi.xgimiservice.services.XgimiServices";
    private static final String TV_INPUT_PACKAGE = "com.xgimi.tvinput";
    /** The device's state: property, then the int keys, '/'-joined (e.g. "PictureItem/2"). */
    public static final Map<String, Integer> state = Collections.synchronizedMap(new HashMap<>());
    /** Values before anything is written; by full key, else by property. */
    private static final Map<String, Integer> DEFAULTS = new HashMap<>();
    /** Writes the device applies to another property than their own name says. */
    private static final Map<String, String> ALIASES = Map.of("ZoomMode", "VideoArcType", "3D", "Current3DFormat");
    /** Writers that take a string: the device keeps the string's index. */
    private static final Map<String, List<String>> STRING_ARGUMENTS = Map.of("setAudioDataFormat",
            List.of("AUDIO_DATA_FORMAT_PCM", "AUDIO_DATA_FORMAT_RAW", "AUDIO_DATA_FORMAT_AUTO"));
    /** One binder per interface, by simple name (IGmTvManager, IGimiService ...). */
    private static final Map<String, Service> services = new LinkedHashMap<>();
    private static final List<TvInputInfo> inputs = new ArrayList<>();
    private static String trustedHash;
    private static Application installedFor;

    static {
        Object[][] defaults = {{"IrisLevel", 20}, {"DlpLumensLevel", 10}, {"PictureMode", 1}, {"VideoArcType", 1},
                {"PictureItem", 50}, {"DispColorSpace", 4}, {"GameModeState", 1}, {"Current3DFormat", 1},
                {"3DFormatSupported", 1}, {"Soundeffect", 20}, {"AudioDeviceConnected/0", 1}, {"HdmiCecControl", 1},
                {"SignalStable", 1}, {"SystemTemperature", 42}, {"CurrentXgimiApiVersion", 8}, {"EdidVersion", 2}};
        for (Object[] entry : defaults) DEFAULTS.put((String) entry[0], (Integer) entry[1]);
    }

    private Device() {
    }

    public static synchronized void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (app == installedFor) return;
        installedFor = app;
        state.clear();
        properties();
        // A TV starts out of touch mode (its input is a remote): rows take focus from the start.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // System settings every Android device has: key tones on, the screen off after 10 minutes.
        android.provider.Settings.System.putInt(app.getContentResolver(), "sound_effects_enabled", 1);
        android.provider.Settings.System.putInt(app.getContentResolver(), "screen_off_timeout", 600_000);
        packages(app);
        // The device grants the normal permissions the manifest asks for when the app is installed.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.RECEIVE_BOOT_COMPLETED,
                android.Manifest.permission.QUERY_ALL_PACKAGES, android.Manifest.permission.REQUEST_DELETE_PACKAGES,
                android.Manifest.permission.HIDE_OVERLAY_WINDOWS);
        try {
            interfaces();
        } catch (ClassNotFoundException missing) {
            System.out.println("Device: no vendor interfaces, the app's code tables are not built (" + missing.getMessage() + ")");
        }
        for (Service service : services.values()) {
            if (service.hardware) register(service.descriptor + "/default", service);
        }
        bindVendorService(app);
        tvInputs(app);
        // The system's screensaver as a device leaves the factory: AOSP's default dream, on.
        android.provider.Settings.Secure.putString(app.getContentResolver(), "screensaver_components", "com.android.dreams.basic/com.android.dreams.basic.Colors");
        android.provider.Settings.Secure.putString(app.getContentResolver(), "screensaver_enabled", "1");
        // A TV offers the HOME role: the system's role dialog lets the user pick the home app.
        Shadows.shadowOf(app.getSystemService(android.app.role.RoleManager.class)).addAvailableRole(android.app.role.RoleManager.ROLE_HOME);
        Adbd.start();
        Servers.reset();
        Adbd.refused.clear();
        Servers.start();
    }

    private static void properties() {
        ShadowSystemProperties.override("ro.boot.xgimi.modelname", "G0171");
        ShadowSystemProperties.override("ro.xgimi.modelname", "G0171");
        ShadowSystemProperties.override("ro.xgimi.product.name", "projector");
        ShadowSystemProperties.override("ro.xgimi.gmui.version", "6.0.1");
        ShadowSystemProperties.override("ro.adb.secure", "1");
    }

    /** Vendor apps (system), their services, the vendor home and a few ordinary TV apps. */
    private static void packages(Application app) {
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        // The app starts without install access (Robolectric keeps this flag from test to test).
        pm.setCanRequestPackageInstalls(false);
        // The app as installed here is signed with the stand-in's key (host.Apks), not its maker's.
        PackageInfo own = pm.getInternalMutablePackageInfo(app.getPackageName());
        own.signingInfo = Shadow.newInstanceOf(android.content.pm.SigningInfo.class);
        try {
            Shadows.shadowOf(own.signingInfo).setSignatures(new android.content.pm.Signature[] {
                    new android.content.pm.Signature(Apks.certificate().getEncoded())});
        } catch (Exception unreadable) {
            throw new IllegalStateException(unreadable);
        }
        String leanback = Intent.CATEGORY_LEANBACK_LAUNCHER;
        String[][] apps = {
                {SERVICE_PACKAGE, "Vendor service", null}, {TV_INPUT_PACKAGE, "TV inputs", null},
                {"com.xgimi.home", "Home", Intent.CATEGORY_HOME}, {"com.android.newsettings", "Settings", leanback},
                {"com.xgimi.filemanager", "Files", leanback}, {"com.xgimi.newappmarket", "App store", leanback},
                {"com.xgimi.manager", "Manager", leanback}, {"com.xgimi.upgrade", "System update", leanback},
                {"com.xgimi.user", "Account", leanback}, {"com.xgimi.wirelessscreen", "Screen mirroring", leanback},
                {"com.xgimi.vcontrol", "Phone control", leanback}, {"com.xgimi.instruction30", "Guide", leanback},
                {"com.xgimi.doubanfm", "Radio", leanback}, {"com.xgimi.atmosphere", "Ambience", leanback},
                {"com.xgimi.karaokesdk", "Karaoke", leanback}, {"com.xgimi.stream.video", "Media player", leanback},
                {"com.xgimi.msgcenter", "Messages", leanback}, {"com.xgimi.adservice", "Ads", null},
                {"com.xgimi.bugreportsender", "Bug reports", null}, {"com.xgimi.datareporter", "Usage data", null},
                {"com.xgimi.duertts", "Voice", null}, {"com.xgimi.skinmanager", "Themes", null},
                {"com.example.player", "Player", leanback}, {"com.example.music", "Music", leanback},
                {"com.example.browser", "Browser", leanback}, {"com.example.weather", "Weather", leanback}};
        for (String[] entry : apps) {
            String name = entry[0];
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionName = "1.0";
            info.firstInstallTime = info.lastUpdateTime = 1_700_000_000_000L;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.nonLocalizedLabel = entry[1];
            info.applicationInfo.sourceDir = "/system/app/" + name + "/" + name + ".apk";
            info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED
                    | (name.startsWith("com.example.") ? 0 : ApplicationInfo.FLAG_SYSTEM);
            pm.installPackage(info);
            if (entry[2] != null) {
                ComponentName activity = new ComponentName(name, name + ".MainActivity");
                pm.addActivityIfNotPresent(activity);
                IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
                filter.addCategory(entry[2]);
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                pm.addIntentFilterForActivity(activity, filter);
            }
        }
        ComponentName service = new ComponentName(SERVICE_PACKAGE, SERVICE_ACTION);
        pm.addServiceIfNotPresent(service);
        pm.addIntentFilterForService(service, new IntentFilter(SERVICE_ACTION));
    }

    /** One binder per code table of the app, with the table's codes. */
    private static void interfaces() throws ReflectiveOperationException {
        trustedHash = (String) ((Iterable<?>) Class.forName("app.control.DeviceModels").getField("trustedHashes").get(null))
                .iterator().next();
        for (Object spec : (List<?>) Class.forName("app.control.FeatureRegistry").getField("features").get(null)) {
            String descriptor = (String) spec.getClass().getField("descriptor").get(spec);
            String name = descriptor.substring(descriptor.lastIndexOf('.') + 1);
            Service service = services.computeIfAbsent(name, key -> new Service(descriptor));
            service.hardware = spec.getClass().getField("hardware").getBoolean(spec);
            for (Object method : (List<?>) spec.getClass().getField("methods").get(spec)) {
                service.methods.put(method.getClass().getField("knownCode").getInt(method),
                        (String) method.getClass().getField("name").get(method));
            }
        }
    }

    /**
     * Robolectric's service manager hands out a fresh Binder holding the registered interface; the
     * app transacts on the binder itself, so the entry is pointed at the stand-in binder.
     */
    private static void register(String name, Service service) throws ReflectiveOperationException {
        ShadowServiceManager.addBinderService(name, IInterface.class, service);
        Object entry = ((Map<?, ?>) field(ShadowServiceManager.class, "binderServices").get(null)).get(name);
        field(entry.getClass(), "cachedBinder").set(entry, service);
    }

    private static void bindVendorService(Application app) throws ReflectiveOperationException {
        ComponentName component = new ComponentName(SERVICE_PACKAGE, SERVICE_ACTION);
        Service root = services.get("IGimiService");
        if (root == null) return;
        // LocalizeApplication binds in onCreate, before the host's code runs: Robolectric's answer
        // to that bind (its default then: no component, no binder) still waits on the main looper,
        // and is pointed at the vendor service here. Later binds get the new default.
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        Object pending = field(ShadowInstrumentation.class, "defaultServiceConnectionData").get(instrumentation);
        field(pending.getClass(), "componentNameForBindService").set(pending, component);
        field(pending.getClass(), "binderForBindService").set(pending, root);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(component, root);
    }

    /** HDMI 1 to 3 as hardware inputs of the vendor's TV input package; a CEC player on HDMI 1. */
    private static void tvInputs(Application app) throws ReflectiveOperationException {
        Constructor<TvInputInfo> create = TvInputInfo.class.getDeclaredConstructor(ResolveInfo.class, String.class, int.class,
                boolean.class, CharSequence.class, int.class, android.graphics.drawable.Icon.class,
                android.graphics.drawable.Icon.class, android.graphics.drawable.Icon.class, String.class, boolean.class,
                boolean.class, int.class, android.hardware.hdmi.HdmiDeviceInfo.class, boolean.class, int.class,
                String.class, android.os.Bundle.class);
        create.setAccessible(true);
        inputs.clear();
        Map<String, Integer> states = new HashMap<>();
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        for (int port = 1; port <= 3; port++) {
            ComponentName component = new ComponentName(TV_INPUT_PACKAGE, TV_INPUT_PACKAGE + ".Hdmi" + port + "TvInputService");
            ServiceInfo service = pm.addServiceIfNotPresent(component);
            service.permission = android.Manifest.permission.BIND_TV_INPUT;
            ResolveInfo resolve = new ResolveInfo();
            resolve.serviceInfo = service;
            String id = component.flattenToShortString() + "/HW" + port;
            inputs.add(create.newInstance(resolve, id, TvInputInfo.TYPE_HDMI, true, "HDMI " + port, 0, null, null, null,
                    null, false, false, 0, null, false, 0, null, null));
            states.put(id, port == 1 ? 0 : 2);
            if (port == 1) {
                String player = component.flattenToShortString() + "/HDMI100004";
                inputs.add(create.newInstance(resolve, player, TvInputInfo.TYPE_HDMI, false, "Media player", 0, null, null,
                        null, null, false, false, 0, null, false, 0, id, null));
                states.put(player, 0);
            }
        }
        IInterface manager = (IInterface) Proxy.newProxyInstance(ITvInputManager.class.getClassLoader(),
                new Class<?>[]{ITvInputManager.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getTvInputList":
                            return new ArrayList<>(inputs);
                        case "getTvInputInfo":
                            return inputs.stream().filter(info -> info.getId().equals(args[0])).findFirst().orElse(null);
                        case "getTvInputState":
                            return states.getOrDefault((String) args[0], 2);
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return "TV input manager stand-in";
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? false : type.isPrimitive() && type != void.class ? 0 : null;
                    }
                });
        ShadowServiceManager.addBinderService(android.content.Context.TV_INPUT_SERVICE, ITvInputManager.class, manager);
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** "getAllmEnableState" and "setAllmEnable" both name the property "Allm". */
    static String property(String method) {
        String property = method.replaceFirst("^(get|is|set|toggle|switch|enable)(?=[A-Z0-9])", "")
                .replaceFirst("(Status|State)$", "").replaceFirst("Enabled?$", "");
        return ALIASES.getOrDefault(property, property);
    }

    static int read(String key) {
        Integer value = state.get(key);
        if (value != null) return value;
        return DEFAULTS.getOrDefault(key, DEFAULTS.getOrDefault(key.split("/")[0], 0));
    }

    static String key(String property, List<Integer> keys) {
        StringBuilder key = new StringBuilder(property);
        for (int value : keys) key.append('/').append(value);
        return key.toString();
    }

    /** One vendor interface: answers the codes of the app's code table for its descriptor. */
    static final class Service extends Binder implements IInterface {
        final String descriptor;
        final Map<Integer, String> methods = new HashMap<>();
        boolean hardware;

        Service(String descriptor) {
            this.descriptor = descriptor;
            attachInterface(this, descriptor);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String name = code == HASH ? "" : methods.get(code);
            if (name == null) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(descriptor);
            List<Integer> args = new ArrayList<>();
            if (STRING_ARGUMENTS.containsKey(name)) args.add(STRING_ARGUMENTS.get(name).indexOf(data.readString()));
            while (data.dataAvail() >= 4) args.add(data.readInt());
            reply.writeNoException();
            if (code == HASH) {
                reply.writeString(trustedHash);
            } else {
                answer(name, args, reply);
            }
            return true;
        }

        private static void answer(String name, List<Integer> args, Parcel reply) {
            Service sub = name.startsWith("get") ? services.get("I" + name.substring(3)) : null;
            String property = property(name);
            if (sub != null) {
                reply.writeStrongBinder(sub);
            } else if (name.equals("getGameModeProp")) {
                // Two present flags, the size (counting itself), then state, type and option.
                for (int value : new int[]{1, 1, 16, read("GameModeState"), read("GameModeType"), read("GameModeOption")}) {
                    reply.writeInt(value);
                }
            } else if (name.startsWith("get") || name.startsWith("is")) {
                reply.writeInt(read(key(property, args)));
            } else {
                List<Integer> keys = args.isEmpty() ? args : args.subList(0, args.size() - 1);
                if (property.equals("DispColorSpace")) {
                    // The colour space switches for the current source and picture mode.
                    keys = Arrays.asList(read("CurrentInputSource"), read("PictureMode"));
                }
                state.put(key(property, keys), args.isEmpty() ? 1 : args.get(args.size() - 1));
                reply.writeInt(1);
            }
        }
    }
}
