package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.incremental.IncrementalManager;

import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in (host): lets Robolectric's package manager read an APK file's signer, as the device does
 * when the app asks getPackageArchiveInfo for GET_SIGNING_CERTIFICATES. Given as shadows in the
 * tests' and the start's @Config.
 */
public final class ApkSignatures {

    private ApkSignatures() {
    }

    /**
     * The platform maps the APK into a java.nio.DirectByteBuffer to check its signature digests,
     * which the JVM doesn't let Android's code build; answering "incremental file" makes it read the
     * same bytes with pread instead.
     */
    @Implements(value = IncrementalManager.class, isInAndroidSdk = false)
    public static class Digests {
        @Implementation
        protected static boolean isIncrementalFileFd(FileDescriptor fd) {
            return true;
        }
    }

    /**
     * Robolectric's SigningInfo answers only signers given to it by a test; one the parser built
     * from an APK answers from the APK's signing details, as on the device.
     */
    @Implements(SigningInfo.class)
    public static class Signers extends ShadowSigningInfo {
        @RealObject
        private SigningInfo real;

        @Override
        @Implementation
        protected Signature[] getApkContentsSigners() {
            Signature[] given = super.getApkContentsSigners();
            return given != null ? given : reflector(Real.class, real).getApkContentsSigners();
        }

        @Override
        @Implementation
        protected boolean hasMultipleSigners() {
            return super.getApkContentsSigners() != null ? super.hasMultipleSigners() : reflector(Real.class, real).hasMultipleSigners();
        }

        @Override
        @Implementation
        protected Signature[] getSigningCertificateHistory() {
            return super.getApkContentsSigners() != null ? super.getSigningCertificateHistory()
                    : reflector(Real.class, real).getSigningCertificateHistory();
        }

        @ForType(SigningInfo.class)
        interface Real {
            @Direct
            Signature[] getApkContentsSigners();

            @Direct
            boolean hasMultipleSigners();

            @Direct
            Signature[] getSigningCertificateHistory();
        }
    }
}
