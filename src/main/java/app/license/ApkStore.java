/*
 * Fetches release APKs into a cache directory and checks a downloaded archive before it is
 * installed. download streams a release into a uniquely named .part file, applying a 2 GiB cap and
 * free-space margins before and during the copy, then renames the finished file after its SHA-256
 * hex digest. inspectPackage reads that file through the PackageManager and rejects it for a wrong
 * package name, unpinned signers, a too-high SDK level, no matching ARM code, an installed copy
 * signed by other keys, or a lower version code than the installed one. The single target field
 * holds a different kind of object for each role, so an instance serves only the methods whose
 * cast fits it.
 */
package app.license;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import app.checksum.Checksums;
import app.installer.AppStoreHelper;
import app.installer.CodedException;
import app.installer.DownloadJob;
import app.installer.DownloadWriteFunction;
import app.installer.InvalidVersionException;
import app.installer.StoreApp;
import app.installer.StoreRelease;
import app.installer.VerifiedApk;
import kotlin.text.StringsKt;
import app.regex.StringUtils;
import app.regex.UpdateHelper;
import app.sequences.ConstrainedSequence;
import app.sequences.TransformingSequence;
import app.sequences.MultiSource;
import app.settings.ActionTask;
import app.setup.SetupUtilsKt;
import app.util.ByteUtils;
import app.util.CollectionUtils;
import kotlin.collections.EmptySet;
import kotlin.collections.CollectionsKt;
import callbacks.Mapper;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.sequences.FilteringSequence;
import privileged.LambdaFunction;

import io.quavero.app.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The meaning of target depends on the caller: download and the constructor below use it as the
 * cache directory (File), inspectPackage as a PackageManager, and isGrantExpired as an ActionTask
 * whose result is the current time.
 */
public final class ApkStore {

    /**
     * Set once by a constructor and cast by each method, so calling a method on an instance built
     * with another kind of target fails with ClassCastException.
     */
    public final Object target;

    public ApkStore(final Object target) {
        super();
        this.target = target;
    }

    /**
     * Per-chunk write step that the plain read loop in download calls after each read; the Ref
     * holders carry the running total, the next space-check threshold and the last reported
     * percent across calls. totalWritten must already include bytesRead. The space check runs only
     * once the total reaches nextCheck, which starts at 0, so the first chunk is always checked,
     * and the threshold then moves one MiB past the current total. Progress is reported only when
     * the integer percent changes: 3,500,000 of 7,000,000 bytes gives 50.
     */
    public static final void copyChunk(final Ref.LongRef written, final Ref.LongRef nextCheck, final ApkStore store,
            final BufferedOutputStream writer, final long expectedSize, final Ref.IntRef lastPercent,
            final Mapper progress, final byte[] buffer, final int bytesRead, final long totalWritten) throws IOException {

        // Stored first so that the next threshold below is counted from the total that includes
        // this chunk.
        written.element = totalWritten;

        // re-check the free space after every further megabyte
        if (totalWritten >= nextCheck.element) {
            // At least 32 MiB must stay free in the cache directory; the check comes before the
            // write, so a failure leaves the .part file without this chunk.
            if (((File) store.target).getUsableSpace() < (32 * 1024 * 1024)) {
                throw new CodedException(R.string.apps_store_download_space, new Object[0]);
            }
            nextCheck.element = written.element + (1024 * 1024);
        }

        writer.write(buffer, 0, bytesRead);

        // -1 when the size is unknown
        final int percent = expectedSize > 0 ? Math.min((int) (written.element * 100 / expectedSize), 100) : -1;

        // Percent is clamped at 100, and with an unknown size the first chunk reports -1 once and
        // no further updates follow.
        if (percent != lastPercent.element) {
            lastPercent.element = percent;
            progress.invoke(percent);
        }

    }

    /**
     * Decides whether a package's signers are allowed by the store app's pins by comparing hex
     * SHA-256 digests of the certificates with store.pins. A package without signing info or
     * without current signers never matches. With one signer, the current certificate or any
     * certificate in its rotation history may be pinned; with several signers, each current signer
     * must be pinned and history is ignored. Example: a single signer rotated from key A to key B
     * still matches when the pins hold only A's digest.
     */
    public static boolean signaturesMatch(final PackageInfo pkg, StoreApp store) throws IOException, NoSuchAlgorithmException {
        SigningInfo info = pkg.signingInfo;
        if (info != null) {
            final Set<String> current = ApkStore.sha256Digests(info.getApkContentsSigners());
            final Set<String> rotation =
                    info.hasMultipleSigners() ? EmptySet.INSTANCE : ApkStore.sha256Digests(info.getSigningCertificateHistory());
            final boolean isMultiSigner = info.hasMultipleSigners();
            final Set pins = store.pins;
            if (!current.isEmpty()) {
                if (!isMultiSigner) {
                    if (current.size() == 1) {
                        // the signer itself or one of its earlier certificates has to be pinned
                        for (final String digest : current) {
                            if (pins.contains(digest)) {
                                return true;
                            }
                        }
                        if (rotation.isEmpty()) {
                            return false;
                        }
                        Iterator<String> iterator = rotation.iterator();
                        while (iterator.hasNext()) {
                            if (pins.contains(iterator.next())) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return false;
                }
                // with several signers every one of them has to be pinned
                Iterator<String> iterator = current.iterator();
                while (iterator.hasNext()) {
                    if (!pins.contains(iterator.next())) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Hashes each certificate's encoded bytes with a fresh SHA-256 instance and turns each digest
     * into hex through ByteUtils.toHex. A null array yields an empty set, and identical
     * certificates collapse into one entry because the result is a set.
     */
    public static final Set sha256Digests(Signature[] list) throws IOException, NoSuchAlgorithmException {

        ArrayList<String> lst = new ArrayList<String>(list == null ? 0 : list.length);

        if (list == null) {
            list = new Signature[0];
        }

        for (final Signature signature : list) {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            final byte[] array = digest.digest(signature.toByteArray());
            lst.add(ByteUtils.toHex(array, new LambdaFunction(9)));
        }

        return CollectionUtils.toSet(lst);
    }

    /**
     * A grant without expiresAt never expires. A grant with one has expired from the exact expiry
     * instant on.
     */
    public boolean isGrantExpired(final Grant grant) {
        final Number expiresAt = grant.expiresAt;
        if (expiresAt != null) {
            final long longValue = expiresAt.longValue();
            // The task's result is cast to Number, so it must return a numeric time in the same
            // unit as expiresAt.
            if (((Number) ((ActionTask) this.target).invoke()).longValue() >= longValue) {
                return true;
            }
        }
        return false;
    }

    /**
     * Downloads the release into the cache directory and returns the file named after its SHA-256
     * hex digest. The size cap and free-space rule are applied twice: first to the catalog size,
     * then to the length actually used, which is the catalog size on the proxy path and otherwise
     * a positive Content-Length with the catalog size as fallback. Free space must cover twice the
     * length plus 32 MiB, so a 100 MiB release needs 232 MiB. Any exception deletes the partial
     * and final files, and a cancellation found at that point replaces the original error.
     */
    public File download(final String name, StoreRelease storeRelease, DownloadJob dwld, boolean proxy,
            final Mapper progress) throws IOException, NoSuchAlgorithmException {

        long expectedSize = storeRelease.size;
        final File dir = (File) this.target;
        // A random UUID keeps concurrent downloads of the same name from sharing one temporary
        // file.
        final File tmpFile = new File(dir, name + '-' + UUID.randomUUID() + ".part");

        String hex;
        File output = null;
        HttpURLConnection connection0 = null;
        try {
            dwld.throwIfCancelled();
            // The long literal turns the product into a long before it can overflow int.
            if (expectedSize > (2 * 1024 * 1024 * 1024L)) {
                throw new CodedException(R.string.apps_store_apk_large, new Object[0]);
            }
            // An unknown catalog size (zero or less) skips this early check; the check on the
            // header length and the per-megabyte checks in copyChunk remain.
            if (expectedSize > 0) {
                if (dir.getUsableSpace() < ((2 * expectedSize) + ((long) (32 * 1024 * 1024)))) {
                    throw new CodedException(R.string.apps_store_download_space, new Object[0]);
                }
            }

            HttpURLConnection connection = AppStoreHelper.openConnection(storeRelease.url, dwld, proxy, true);
            connection0 = connection;

            Long header = null;
            long length;

            // On the proxy path the catalog size is taken as the length, and the header is instead
            // compared against it strictly further down.
            if (proxy) {
                length = expectedSize;
            } else {
                final Long number = connection.getContentLengthLong();
                header = number;
                // An unknown length arrives as -1, so any non-positive value falls back to the
                // catalog size.
                if (number <= 0L) {
                    header = null;
                }
                Long result;
                if (header != null) {
                    result = header.longValue();
                } else {
                    result = expectedSize;
                }
                length = result;
            }

            if (length > 2 * 1024 * 1024 * 1024L) {
                throw new CodedException(R.string.apps_store_apk_large, new Object[0]);
            }
            // A length of zero or less means no size is known, so the copy proceeds and relies on
            // the per-megabyte checks in copyChunk.
            if (length <= 0 || dir.getUsableSpace() >= ((2 * length) + ((long) (32 * 1024 * 1024)))) {

                final Ref.LongRef written = new Ref.LongRef();
                final Ref.IntRef lastPercent = new Ref.IntRef();
                // -2 differs from every value copyChunk can compute, including -1, so the first
                // chunk always reports progress.
                lastPercent.element = -2;
                final Ref.LongRef nextCheck = new Ref.LongRef();

                InputStream reader;
                if (proxy) {
                    // Unlike the direct path, a Content-Length that is present must parse and
                    // equal the catalog size exactly; a missing header is accepted.
                    final String header2 = connection.getHeaderField("Content-Length");
                    if (header2 != null) {
                        final Long number2 = StringsKt.toLongOrNull(StringUtils.trim(header2).toString());
                        if (number2 == null || number2.longValue() != expectedSize) {
                            throw new CodedException(R.string.update_wrong_size, new Object[0]);
                        }
                    }

                    reader = connection.getInputStream();
                } else {
                    reader = connection.getInputStream();
                }

                Throwable readerFailure = null;
                try {
                    final BufferedOutputStream osw = new BufferedOutputStream(new FileOutputStream(tmpFile), 8 * 1024);
                    Throwable writerFailure = null;
                    try {
                        if (proxy) {
                            // reference to DownloadJob.check()
                            final ActionTask ch = new ActionTask(0x0, dwld, DownloadJob.class, "check", "check()V", 0x0, 0x0,
                                    0x15);
                            UpdateHelper.copyVerified(reader, expectedSize, ch,
                                    new DownloadWriteFunction(written, nextCheck, this, osw, length, lastPercent, progress));
                        } else {
                            final byte[] buffer = new byte[64 * 1024];
                            while (true) {
                                // Cancellation is checked before every read, so a cancelled job
                                // stops before its next 64 KiB chunk.
                                dwld.throwIfCancelled();
                                final int bytesRead = reader.read(buffer);
                                if (bytesRead < 0) {
                                    break;
                                }
                                final long total = written.element + bytesRead;
                                // Rejects the stream before writing once it runs past the 2 GiB
                                // cap or a known length: with length 1,000 and 960 already
                                // written, a 64-byte read gives 1,024 and fails.
                                if (total > 2 * 1024 * 1024 * 1024L || (length > 0 && total > length)) {
                                    throw new CodedException(R.string.apps_store_unexpected_size, new Object[0]);
                                }
                                copyChunk(written, nextCheck, this, osw, length, lastPercent, progress, buffer, bytesRead,
                                        total);
                            }
                        }
                    } catch (Throwable throwable) {
                        writerFailure = throwable;
                        throw throwable;
                    } finally {
                        SetupUtilsKt.closeSuppressed(osw, writerFailure);
                    }
                } catch (Throwable throwable) {
                    readerFailure = throwable;
                    throw throwable;
                } finally {
                    SetupUtilsKt.closeSuppressed(reader, readerFailure);
                }

                dwld.throwIfCancelled();
                // A download counts as complete only if something was written and the total equals
                // both the used length and the catalog size whenever each is positive.
                if (written.element == 0
                        || (length > 0 && written.element != length)
                        || (expectedSize > 0 && written.element != expectedSize)) {
                    throw new CodedException(R.string.apps_store_download_incomplete, new Object[0]);
                }

                // The name is the hash of what was written, so it is taken only now.
                hex = Checksums.sha256Hex(tmpFile);
                output = new File(dir, hex + ".apk");
                if (!tmpFile.renameTo(output)) {
                    throw new CodedException(R.string.apps_store_download_save, new Object[0]);
                }
            } else {
                throw new CodedException(R.string.apps_store_download_space, new Object[0]);
            }

        } catch (Exception e) {
            // Runs for every Exception, including the coded ones above; output is non-null only
            // once the hash is known.
            tmpFile.delete();
            if (output != null) output.delete();
            dwld.throwIfCancelled();
            throw e;
        } finally {
            // The connection is released on success and failure alike.
            if (connection0 != null) {
                connection0.disconnect();
            }
        }
        return output;
    }

    /**
     * Checks a downloaded APK in this order: parseable archive, package name, signer pins, SDK
     * level from both the manifest and the store entry, ARM code for the device, installed signer,
     * version code. Each failure throws a CodedException with its own message, except a downgrade,
     * which throws InvalidVersionException. The result holds the version name, or the version code
     * as text when there is none, the version code, and whether an installed copy was found.
     */
    public VerifiedApk inspectPackage(final File file, final StoreApp app) throws IOException, NoSuchAlgorithmException {
        final String pkgName = app.packageName;

        PackageManager pkgManager = (PackageManager) this.target;
        // A null result means the file could not be read as a package.
        final PackageInfo pkg = pkgManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
        if (pkg == null) {
            throw new CodedException(R.string.apps_store_invalid_signed, new Object[0]);
        }
        if (!Intrinsics.areEqual(pkg.packageName, pkgName)) {
            throw new CodedException(R.string.apps_store_wrong_package, new Object[0]);
        }
        if (!ApkStore.signaturesMatch(pkg, app)) {
            throw new CodedException(R.string.apps_store_wrong_signature, new Object[0]);
        }
        final ApplicationInfo appInfo = pkg.applicationInfo;
        if (appInfo == null) {
            throw new CodedException(R.string.apps_store_unknown_sdk, new Object[0]);
        }
        if (appInfo.minSdkVersion > Build.VERSION.SDK_INT || app.minSdk > Build.VERSION.SDK_INT) {
            throw new CodedException(R.string.apps_store_newer_android, new Object[0]);
        }
        final Set<String> deviceAbis = ByteUtils.asSet(Build.SUPPORTED_ABIS);

        final Set<String> armAbis = ByteUtils.asSet(new String[]{"armeabi-v7a", "armeabi"});
        // Keeps only the device's 32-bit ARM ABIs, in device order; on a device without them the
        // set is empty.
        LinkedHashSet<String> lst = new LinkedHashSet<String>(deviceAbis);
        lst.retainAll(armAbis);
        final ZipFile zip = new ZipFile(file);
        Throwable failure = null;
        try {
            final Enumeration<? extends ZipEntry> entries = zip.entries();
            final Iterator source = CollectionsKt.iterator(entries);
            final MultiSource mltSource = new MultiSource(0, source);
            final ConstrainedSequence flat = new ConstrainedSequence(mltSource);
            final LambdaFunction predicate = new LambdaFunction(0x7);
            final FilteringSequence filtered = new FilteringSequence(flat, false, predicate);
            // some entry of the APK has to match one of the device's ARM ABIs
            if (!SetupUtilsKt.containsAnyInSequence(new TransformingSequence(filtered, new LambdaFunction(0x8), 1), lst)) {
                throw new CodedException(R.string.apps_store_wrong_cpu);
            }
        } catch (Throwable throwable) {
            failure = throwable;
            throw throwable;
        } finally {
            SetupUtilsKt.closeSuppressed(zip, failure);
        }

        Long installedVersion = null;
        PackageInfo installedPackage = null;
        // A package that is not installed is not an error: installedPackage stays null and the key
        // and version checks are skipped.
        try {
            installedPackage = pkgManager.getPackageInfo(pkgName, PackageManager.GET_SIGNING_CERTIFICATES);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (installedPackage != null && !ApkStore.signaturesMatch(installedPackage, app)) {
            throw new CodedException(R.string.apps_store_wrong_installed_key, new Object[0]);
        }
        final long longVersionCode = pkg.getLongVersionCode();
        if (installedPackage != null) {
            installedVersion = installedPackage.getLongVersionCode();
        }

        if (installedVersion != null) {
            final long installedCode = (long) installedVersion;
            // An equal version code passes, so the same version can be reinstalled; only a lower
            // one is refused.
            if (longVersionCode < installedCode) {
                throw new InvalidVersionException();
            }
        }
        final String verName = pkg.versionName;

        return new VerifiedApk(verName != null ? verName : String.valueOf(pkg.getLongVersionCode()), pkg.getLongVersionCode(),
                (installedPackage != null) ? true : false);
    }

    public ApkStore(final Context context) {
        super();
        // An existing folder is reused, since mkdirs leaves it as it is.
        final File dir = new File(context.getCacheDir(), "store-apks");
        dir.mkdirs();
        this.target = dir;
    }
}
