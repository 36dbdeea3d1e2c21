/*
 * Holds the process-wide current LookConfig and persists changes through a RemoteConfigStore
 * backed by the "launcher_look" preferences.
 */
package app.melsavik;

import android.content.Context;
import android.content.SharedPreferences;

import app.settings2.RemoteConfigStore;

import callbacks.Mapper;

import kotlin.jvm.internal.Intrinsics;

public final class LookStore {
    public static final LookStore INSTANCE = new LookStore();
    /**
     * Volatile, so readers on any thread see the config last published by update without locking.
     */
    public static volatile LookConfig current = new LookConfig();

    public static RemoteConfigStore createStore(Context context) {
        SharedPreferences sp = context.getSharedPreferences("launcher_look", 0);
        return new RemoteConfigStore(new PrefsReader(sp, 1), new PrefsWriter(sp, context, 1));
    }

    /**
     * Loads the stored config, applies the mapper and saves the result. It then reloads from the
     * store, so current reflects what was persisted rather than the mapper's own object.
     * Synchronized so concurrent updates cannot interleave their loads and saves.
     */
    public synchronized void update(Context context, Mapper mut) {
        Intrinsics.checkNotNullParameter(context, "context");
        RemoteConfigStore store = createStore(context);
        LookConfig updated = (LookConfig) mut.invoke(store.loadLookConfig());
        store.saveLookConfig(updated);
        current = store.loadLookConfig();
    }
}
