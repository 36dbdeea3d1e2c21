/*
 * Holds two untyped slots whose contents depend on the constructor, and each method casts them to
 * the types it needs. The binder constructor serves the two transact helpers, which send a request
 * that starts with an interface token and read back a string or an int. The reader-writer
 * constructor serves loadLookConfig and saveLookConfig, which round-trip a LookConfig through a
 * '|'-separated string. Calling a method on a store built by a different constructor fails with
 * ClassCastException.
 */
package app.settings2;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;

import app.callbacks.SettingsValueSupplier;
import app.installer.DownloadJob;
import app.melsavik.BackdropStyle;
import app.melsavik.BlurLevel;
import app.melsavik.LookConfig;
import app.melsavik.PrefsReader;
import app.melsavik.PrefsWriter;
import app.setup.SetupUtilsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import app.util.CollectionUtils;
import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;
import app.regex.StringUtils;
import app.collections.ArrayIterator;
import kotlin.enums.EnumEntries;

public final class RemoteConfigStore {
    public final Object primary;
    public Object secondary;

    public RemoteConfigStore(IBinder binder, String descriptor) {
        this.primary = binder;
        this.secondary = descriptor;
    }

    public RemoteConfigStore(SettingsValueSupplier supplier) {
        this.primary = supplier;
    }

    public RemoteConfigStore(Context mContext) {
        DownloadJob job = new DownloadJob();
        this.primary = mContext;
        this.secondary = job;
    }

    public RemoteConfigStore(PrefsReader prefsReader, PrefsWriter prefsWriter) {
        this.primary = prefsReader;
        this.secondary = prefsWriter;
    }

    /**
     * Static form of the string call. It writes only the interface token, so the remote method
     * receives no arguments. Every exception, including a remote one raised by readException,
     * leaves unchanged through rethrow.
     */
    public static String transactForString(RemoteConfigStore remoteConfigStore, int code) {
        try {
            String descriptor = (String) remoteConfigStore.secondary;
            Parcel parcel = Parcel.obtain();
            Intrinsics.checkNotNullExpressionValue(parcel, "obtain(...)");
            Parcel reply = Parcel.obtain();
            Intrinsics.checkNotNullExpressionValue(reply, "obtain(...)");
            try {
                parcel.writeInterfaceToken(descriptor);
                // Flags 0 makes a blocking two-way call. A false return means the remote side did
                // not handle this code, and it is turned into IllegalStateException.
                if (!((IBinder) remoteConfigStore.primary).transact(code, parcel, reply, 0)) {
                    throw new IllegalStateException((descriptor + " did not implement transaction " + code).toString());
                }
                // readException must run before the result is read: it throws if the remote side
                // wrote an exception, and otherwise moves past the reply header.
                reply.readException();
                return reply.readString();
            } finally {
                parcel.recycle();
                reply.recycle();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public int transactForInt(int code, callbacks.Mapper writeArguments) {
        try {
            String descriptor = (String) this.secondary;
            Parcel parcel = Parcel.obtain();
            Intrinsics.checkNotNullExpressionValue(parcel, "obtain(...)");
            Parcel reply = Parcel.obtain();
            Intrinsics.checkNotNullExpressionValue(reply, "obtain(...)");
            try {
                parcel.writeInterfaceToken(descriptor);
                // The token has to come first, so the callback writes the arguments after it and
                // before transact.
                writeArguments.invoke(parcel);
                if (!((IBinder) this.primary).transact(code, parcel, reply, 0)) {
                    throw new IllegalStateException((descriptor + " did not implement transaction " + code).toString());
                }
                reply.readException();
                return reply.readInt();
            } finally {
                parcel.recycle();
                reply.recycle();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public LookConfig loadLookConfig() {
        BlurLevel fallbackTheme = BlurLevel.EMBER;
        Intrinsics.checkNotNullParameter(fallbackTheme, "theme");
        String raw = (String) ((PrefsReader) this.primary).invoke();
        Boolean parsedFlag = null;
        boolean flag = false;
        List parts;
        if (raw != null) {
            parts = StringUtils.split(raw, new char[]{'|'}, 0, 6);
        } else {
            parts = null;
        }
        // A null stored string gives an empty part list, so every field below falls back to its
        // default.
        if (parts == null) {
            parts = EmptyList.INSTANCE;
        }

        EnumEntries themes = BlurLevel.entries;
        ArrayIterator themeIterator = new ArrayIterator(2, themes);
        Object themeMatch;
        // Scans the BlurLevel entries for one whose name equals part 0 exactly. getOrNull yields
        // null when the part is missing, no name equals null, so the loop ends with null and EMBER
        // is used.
        do {
            if (!themeIterator.hasNext()) {
                themeMatch = null;
                break;
            }
            themeMatch = themeIterator.next();
        } while (!Intrinsics.areEqual(((BlurLevel) themeMatch).name(), CollectionsKt.getOrNull(parts, 0)));
        BlurLevel storedTheme = (BlurLevel) themeMatch;
        BlurLevel theme = storedTheme == null ? fallbackTheme : storedTheme;

        EnumEntries backdrops = BackdropStyle.entries;
        ArrayIterator backdropIterator = new ArrayIterator(2, backdrops);
        Object backdropMatch;
        do {
            if (!backdropIterator.hasNext()) {
                backdropMatch = null;
                break;
            }
            backdropMatch = backdropIterator.next();
        } while (!Intrinsics.areEqual(((BackdropStyle) backdropMatch).name(), CollectionsKt.getOrNull(parts, 1)));
        BackdropStyle storedBackdrop = (BackdropStyle) backdropMatch;
        // Uses the same exact-name match on part 1, with GRADIENT as the fallback.
        BackdropStyle backdrop = storedBackdrop == null ? BackdropStyle.GRADIENT : storedBackdrop;

        String alphaText = (String) CollectionsKt.getOrNull(parts, 2);
        Integer alphaValue;
        int backdropAlpha;
        // Missing or non-numeric text gives 40, and a parsed number goes through clamp with bounds
        // 25 and 80. Example: 'x|y|abc' yields EMBER, GRADIENT, 40, hue 0 and flag false.
        if (alphaText != null && (alphaValue = StringsKt.toIntOrNull(alphaText)) != null) {
            backdropAlpha = SetupUtilsKt.clamp(alphaValue, 25, 80);
        } else {
            backdropAlpha = 40;
        }

        String hueText = (String) CollectionsKt.getOrNull(parts, 3);
        Integer hueValue;
        int colorEffectHue;
        // Hue uses the same rule with bounds 0 and 3 and default 0.
        if (hueText != null && (hueValue = StringsKt.toIntOrNull(hueText)) != null) {
            colorEffectHue = SetupUtilsKt.clamp(hueValue, 0, 3);
        } else {
            colorEffectHue = 0;
        }

        String flagText = (String) CollectionsKt.getOrNull(parts, 4);
        if (flagText != null) {
            // Only the exact lowercase words count, so 'TRUE' or '1' leave flag false.
            if (flagText.equals("true")) {
                parsedFlag = Boolean.TRUE;
            } else if (flagText.equals("false")) {
                parsedFlag = Boolean.FALSE;
            }
            if (parsedFlag != null) {
                flag = parsedFlag;
            }
        }

        return new LookConfig(theme, backdrop, backdropAlpha, colorEffectHue, flag);
    }

    public void saveLookConfig(LookConfig config) {
        // Needs the reader-writer constructor, since secondary is cast to PrefsWriter. Theme,
        // image, dim, blur and drift are written at positions 0 to 4, which loadLookConfig reads
        // back, so the two orders must change together.
        Intrinsics.checkNotNullParameter(config, "config");

        ((PrefsWriter) this.secondary).invoke(CollectionUtils.joinToString(ArraysKt.asList(new Object[]{config.theme.name(), config.image.name(), config.dim, config.blur, config.drift}), "|", null, null, null, 62));
    }

    // Rethrows checked exceptions such as RemoteException without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as it is.
        // The RuntimeException return type only lets callers write throw rethrow(...), so the
        // compiler sees that path end.
        throw (T) thrown;
    }
}
