package privileged;

import java.security.interfaces.RSAPrivateCrtKey;

/**
 * The app's RSA-2048 key for the device's adbd, as loaded or created by DispatchTask2 kind 7.
 */
public final class AdbIdentity {
    /**
     * Guards loading and creating the key file, so two callers never write different keys.
     */
    public static final Object lock = new Object();

    public final RSAPrivateCrtKey key;

    public AdbIdentity(RSAPrivateCrtKey key) {
        this.key = key;
    }
}
