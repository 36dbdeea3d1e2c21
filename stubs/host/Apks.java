package host;

import com.android.apksig.ApkSigner;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Stand-in (host): builds the small APKs that the stand-in servers hand out. The manifest is
 * compiled by aapt against the device's framework resources, a native library entry names the CPU,
 * and apksig signs the file with the stand-in's key (stubs/host/stand-in.p12), which is no app
 * maker's key: the store's signer pins refuse it.
 */
public final class Apks {
    private Apks() {
    }

    /** An APK named fileName for packageName at the given version and minimum SDK, for the ABI. */
    public static File build(String fileName, String packageName, long versionCode, String versionName, int minSdk, String abi)
            throws Exception {
        File dir = Files.createTempDirectory("apk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + packageName + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionName + "\">"
                + "<uses-sdk android:minSdkVersion=\"" + minSdk + "\" android:targetSdkVersion=\"34\"/><application/></manifest>");
        File raw = new File(dir, "raw");
        File library = new File(raw, "lib/" + abi + "/libmain.so");
        library.getParentFile().mkdirs();
        Files.write(library.toPath(), new byte[64]);
        File unsigned = new File(dir, "unsigned.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", unsigned.getPath(), raw.getPath())
                .inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed for " + fileName);
        KeyStore keys = Servers.keys();
        ApkSigner.SignerConfig signer = new ApkSigner.SignerConfig.Builder("stand-in",
                (PrivateKey) keys.getKey("stand-in", Servers.PASSWORD), List.of((X509Certificate) keys.getCertificate("stand-in"))).build();
        File apk = new File(dir, fileName);
        new ApkSigner.Builder(List.of(signer)).setInputApk(unsigned).setOutputApk(apk).setMinSdkVersion(minSdk).build().sign();
        return apk;
    }

    /** The stand-in's signing certificate. */
    public static X509Certificate certificate() throws Exception {
        return (X509Certificate) Servers.keys().getCertificate("stand-in");
    }
}
