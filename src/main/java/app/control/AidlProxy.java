/*
 * Wraps a remote binder and its interface name, and sends OEM method calls to it. Every call first
 * resolves the method's transaction code through resolveMethod. That step checks that the method
 * belongs to this interface and takes a code from the method's known code, a package-reported stub
 * code or nothing; a missing code throws. The invoke methods then write the interface token, let a
 * mapper write arguments or read the reply, and transact synchronously. They rethrow any exception
 * the service wrote into the reply and return both parcels to the pool.
 */
package app.control;

import android.os.IBinder;
import android.os.Parcel;

import callbacks.Mapper;
import checks.NullChecks;
import app.util.CollectionUtils;
import app.settings2.RemoteConfigStore;
import app.regex.StringHelper;
import app.settings.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

public final class AidlProxy {
    /**
     * The store's primary slot holds the IBinder and its secondary slot the interface name string,
     * as the casts below use them.
     */
    public final RemoteConfigStore binder;
    /**
     * Checked against DeviceModels.trustedHashes in resolveMethod; the one-argument constructor
     * leaves it null.
     */
    public final String descriptor;

    public AidlProxy(RemoteConfigStore binder) {
        this.binder = binder;
        this.descriptor = null;
    }

    /**
     * The mapper reads the reply after the exception header, and its result is returned; no
     * arguments are written, so only the token is sent.
     */
    public static Object invokeWithResult(AidlProxy aidlProxy, OemMethod oemMethod, Mapper mapper) {
        try {
            NullChecks.checkParameter(oemMethod, "method");
            RemoteConfigStore store = aidlProxy.binder;
            int code = aidlProxy.getTransactionCode(oemMethod);
            Parcel data = Parcel.obtain();
            NullChecks.checkExpression(data, "obtain(...)");
            Parcel reply = Parcel.obtain();
            NullChecks.checkExpression(reply, "obtain(...)");
            try {
                data.writeInterfaceToken((String) store.secondary);
                // Flags 0 makes the call synchronous, so the reply is filled before it is read; a
                // false result means the remote side did not handle this code.
                if (!((IBinder) store.primary).transact(code, data, reply, 0)) {
                    String message = (String) store.secondary + " did not implement transaction " + code;
                    throw new IllegalStateException(message);
                }
                // Throws the exception the service wrote into the reply header, if any, before any
                // payload is read.
                reply.readException();
                return mapper.invoke(reply);
            } finally {
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable t) {
            // Any Throwable, including a checked RemoteException, leaves unwrapped and unchanged.
            throw sneakyThrow(t);
        }
    }

    public AidlProxy(RemoteConfigStore binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    /**
     * The mapper writes the arguments after the token; the first int after the reply header
     * becomes the result, with any nonzero value meaning true.
     */
    public final boolean invokeForBoolean(OemMethod oemMethod, Mapper mapper) {
        try {
            NullChecks.checkParameter(oemMethod, "method");
            int code = getTransactionCode(oemMethod);
            RemoteConfigStore store = this.binder;
            String interfaceName = (String) store.secondary;
            Parcel data = Parcel.obtain();
            NullChecks.checkExpression(data, "obtain(...)");
            Parcel reply = Parcel.obtain();
            NullChecks.checkExpression(reply, "obtain(...)");
            try {
                data.writeInterfaceToken(interfaceName);
                mapper.invoke(data);
                if (!((IBinder) store.primary).transact(code, data, reply, 0)) {
                    String message = interfaceName + " did not implement transaction " + code;
                    throw new IllegalStateException(message);
                }
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Sends the method with only the interface token and returns what follows the reply's
     * exception header as raw bytes, for methods whose reply the diagnostics show undecoded.
     */
    public final byte[] call(OemMethod oemMethod) {
        try {
            NullChecks.checkParameter(oemMethod, "method");
            int code = getTransactionCode(oemMethod);
            RemoteConfigStore store = this.binder;
            String interfaceName = (String) store.secondary;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(interfaceName);
                if (!((IBinder) store.primary).transact(code, data, reply, 0)) {
                    throw new IllegalStateException(interfaceName + " did not implement transaction " + code);
                }
                reply.readException();
                // The payload is read word by word (a parcel is 4-byte aligned, little-endian),
                // which gives the same bytes as the wire without marshalling the whole parcel.
                ByteBuffer bytes = ByteBuffer.allocate(reply.dataAvail() & ~3).order(ByteOrder.LITTLE_ENDIAN);
                while (bytes.remaining() >= 4) bytes.putInt(reply.readInt());
                return bytes.array();
            } finally {
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Passes the resolved code and the mapper to the store's transactForInt, so token writing and
     * the reply format are left to that method.
     */
    public final int invokeForInt(OemMethod oemMethod, Mapper mapper) {
        NullChecks.checkParameter(oemMethod, "method");
        return this.binder.transactForInt(getTransactionCode(oemMethod), mapper);
    }

    /**
     * Takes the same steps as invokeForBoolean but reads nothing after the exception header.
     */
    public final void invokeVoid(OemMethod oemMethod, Mapper mapper) {
        try {
            NullChecks.checkParameter(oemMethod, "method");
            int code = getTransactionCode(oemMethod);
            RemoteConfigStore store = this.binder;
            String interfaceName = (String) store.secondary;
            Parcel data = Parcel.obtain();
            NullChecks.checkExpression(data, "obtain(...)");
            Parcel reply = Parcel.obtain();
            NullChecks.checkExpression(reply, "obtain(...)");
            try {
                data.writeInterfaceToken(interfaceName);
                mapper.invoke(data);
                if (!((IBinder) store.primary).transact(code, data, reply, 0)) {
                    String message = interfaceName + " did not implement transaction " + code;
                    throw new IllegalStateException(message);
                }
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * A null code in the selection means no source applied, and the message names the method
     * through getFullName followed by "unavailable".
     */
    public final int getTransactionCode(OemMethod oemMethod) {
        Integer num = resolveMethod(oemMethod).code;
        if (num != null) {
            return num.intValue();
        }
        throw new IllegalStateException((oemMethod.getFullName() + " unavailable").toString());
    }

    /**
     * Resolves each method in turn and throws on the first one without a code; an empty argument
     * list passes.
     */
    public final void checkAvailable(OemMethod... oemMethodArr) {
        for (OemMethod oemMethod : oemMethodArr) {
            getTransactionCode(oemMethod);
        }
    }

    /**
     * Throws first if the method's descriptor differs from this binder's interface name, so a
     * method from another spec is never sent here.
     */
    public final SelectionInfo resolveMethod(OemMethod oemMethod) {
        StubCode mismatchedStub;
        NullChecks.checkParameter(oemMethod, "method");
        if (!NullChecks.areEqual(oemMethod.descriptor, (String) this.binder.secondary)) {
            throw new IllegalStateException(Util.concat3(oemMethod.getFullName(), " does not belong to ", (String) this.binder.secondary).toString());
        }
        boolean startsWith = StringHelper.startsWith((String) this.binder.secondary, "xgimi.hardware.gmpf.");
        PackageWatcher packageWatcher = PackageWatcher.instance;
        // When there is no current resolution, the watcher's fallback supplies the code table.
        Resolution load = PackageWatcher.current();
        if (load == null) {
            load = packageWatcher.fallback();
        }
        // The table is keyed by OemMethod, so the descriptor, name and known code must all match
        // for a stub code to be found.
        StubCode stubCode = (StubCode) ((Map) load.codes).get(oemMethod);
        String warning = null;
        // Trusted hardware builds use the known code, then a stub-reported code, then the legacy fallback.
        if (startsWith && CollectionUtils.contains(DeviceModels.trustedHashes, this.descriptor)) {
            if (stubCode != null) {
                // On a trusted hardware interface the known code always wins, and a differing stub
                // code only adds a warning: for example, stub 5 against known 2 gives "<package>
                // gives 5; using known code 2".
                if (stubCode.code != oemMethod.knownCode) {
                    mismatchedStub = stubCode;
                } else {
                    mismatchedStub = null;
                }
                if (mismatchedStub != null) {
                    warning = mismatchedStub.packageName + " gives " + mismatchedStub.code + "; using known code " + oemMethod.knownCode;
                }
            }
            return new SelectionInfo(Integer.valueOf(oemMethod.knownCode), MatchKind.KNOWN_HASH, stubCode, warning);
        } else if (stubCode != null) {
            // Outside the trusted case, a stub-reported code is used as it is.
            return new SelectionInfo(Integer.valueOf(stubCode.code), MatchKind.STUB, stubCode, 8);
        } else if (!startsWith && ((Boolean) DeviceDetection.legacyXgimi.getValue()).booleanValue()) {
            // Without a stub code, only non-hardware interfaces on a device with the legacy flag
            // set fall back to the known code.
            return new SelectionInfo(Integer.valueOf(oemMethod.knownCode), MatchKind.LEGACY_XGIMI, null, 12);
        } else {
            // No source applies, so the code is null, and getTransactionCode turns that into an
            // unavailable error.
            return new SelectionInfo(null, null, null, 14);
        }
    }

    // Rethrows checked binder exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because the cast to T is unchecked, a checked Throwable escapes without being declared;
        // the return type exists only so callers can write throw.
        throw (T) thrown;
    }
}
