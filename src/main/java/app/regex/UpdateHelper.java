/*
 * Checks, copies and installs downloaded update packages, parses update metadata, switches the
 * device time zone with rollback, and also holds small list, range, string and QR-encoding
 * helpers. installUpdate checks size first, then the SHA-256 hash via verifyDigest and
 * copyVerified, then the package's name, signers, version and minimum SDK via validateApkPackage.
 * applySnapshotUpdate runs the same hash check while copying into a target stream and a temporary
 * snapshot, then deletes the source and installs the snapshot. parseRelease turns a JSON reply
 * into an UpdateRelease only when every field passes its range check. Most failures surface as
 * CodedException carrying a string resource id.
 */
package app.regex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.UserHandle;
import android.provider.Settings;

import app.settings.DiagSupplier;
import app.settings.DispatchCallback;
import app.settings.DispatchTask2;
import app.settings.HomeSupport;
import app.settings.ScreenSpec;
import app.settings.SettingsCommand;
import app.settings.SettingsLoader;

import app.setup.SetupUtilsKt;

import io.quavero.app.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.update.UpdateRelease;
import app.update.UpdateRequest;

import app.installer.CodedException;
import app.installer.DownloadJob;

import app.callbacks.ReflectiveCallable;
import app.callbacks.ValueAction;

import callbacks.Action;
import callbacks.Mapper;
import callbacks.Transformer;

import kotlin.Pair;
import kotlin.Result.Failure;
import app.core.ResultHolder;
import kotlin.Unit;

import privileged.ConnectionState;
import privileged.OwnerOnlyException;
import privileged.PrivilegedShell;
import privileged.ShellController;
import privileged.Status;

import checks.NullChecks;

import util.bits.BitBuffer;
import util.bits.IndexUtil;
import util.bits.QrCode;
import util.bits.QrMode;
import util.bits.QrSegment;
import util.bits.ValueRangeException;

import app.util.ByteUtils;
import app.util.CollectionUtils;
import java.util.Collection;

import kotlin.collections.builders.ListBuilder;

import kotlin.text.StringsKt;

import compat.SuppressedAccess;

import kotlin.concurrent.ThreadsKt;

public abstract class UpdateHelper {
   /**
    * Runs action on a new non-daemon thread and uses name unless the defaults mask clears it.
    */
   public static void startNamedThread(String name, Action action, int defaults) {
      // bit 8 of the defaults mask means no name was given
      if ((defaults & 8) != 0) {
         name = null;
      }

      // Kotlin's thread() is called with start=false and priority -1, so the name can be set
      // before the thread runs.
      Thread thread = ThreadsKt.thread(false, false, null, null, -1, action);
      if (name != null) {
         thread.setName(name);
      }

      // The thread is started only here, once naming is done, and the method does not wait for it.
      thread.start();
   }

   /**
    * A Kotlin Result is stored as the raw value or a Failure wrapper, so only the Failure case
    * throws, rethrowing its stored exception unchanged.
    */
   public static final void throwIfFailure(Object result) {
      if (result instanceof Failure) {
         throw rethrow(((Failure)result).exception);
      }
   }

   public static final Pair newRequest(String title, ScreenSpec spec) {
      return new Pair(title, spec);
   }

   /**
    * Formats number as unsigned hexadecimal; -1 becomes ffffffff because the mask widens it to
    * 4294967295 before formatting.
    */
   public static final String toUnsignedHex(int number) {
      SetupUtilsKt.checkRadix(16);
      long value = number & 0xffffffffL;
      if (value >= 0L) {
         SetupUtilsKt.checkRadix(16);
         String text = Long.toString(value, 16);
         NullChecks.checkNotNullExpressionValue(text, "toString(...)");
         return text;
      }

      long radix = 16;
      long quotient = (value >>> 1) / radix << 1;
      long remainder = value - quotient * radix;
      if (remainder >= radix) {
         remainder -= radix;
         quotient += 1L;
      }

      SetupUtilsKt.checkRadix(16);
      String high = Long.toString(quotient, 16);
      NullChecks.checkNotNullExpressionValue(high, "toString(...)");
      SetupUtilsKt.checkRadix(16);
      String low = Long.toString(remainder, 16);
      NullChecks.checkNotNullExpressionValue(low, "toString(...)");
      return high.concat(low);
   }

   /** The same checks for a file that no download job can cancel (the hash-checked snapshot). */
   public static void installUpdate(Context context, File file, UpdateRelease release) {
      // An unused DownloadJob is passed, so the job's cancellation checks inside the four-argument
      // overload have nothing to react to; checked exceptions are rethrown unwrapped.
      try {
         installUpdate(context, file, release, new DownloadJob());
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * The order is size, hash, package contents, with a cancellation check after the copy and after
    * validation; a file of the wrong length is rejected before any hashing work.
    */
   public static void installUpdate(Context context, File file, UpdateRelease release, DownloadJob job) throws IOException, NoSuchAlgorithmException {
      NullChecks.checkNotNullParameter(context, "context");
      NullChecks.checkNotNullParameter(release, "release");
      if (file.length() != release.size) {
         throw new CodedException(R.string.update_wrong_size);
      }

      FileInputStream stream = new FileInputStream(file);
      try {
         // The ReflectiveCallable is bound to the job's check method and serves as the per-chunk
         // cancellation hook in copyVerified.
         verifyDigest(stream, release, new ReflectiveCallable(0, job, DownloadJob.class, "check", "check()V", 0, 0, 28));
      } catch (Throwable error) {
         // Rethrows the original error after closing the stream, so a close failure is attached as
         // suppressed instead of hiding the cause.
         try {
            throw error;
         } finally {
            SetupUtilsKt.closeSuppressed(stream, error);
         }
      }

      stream.close();
      job.throwIfCancelled();
      validateApkPackage(context, file, release);
      job.throwIfCancelled();
   }

   /**
    * Matcher.find(from) resets the matcher and searches from that index, so earlier state is
    * discarded; returns null when nothing matches.
    */
   public static final RegexMatchResult findMatch(Matcher matcher, int from, CharSequence input) {
      if (!matcher.find(from)) {
         return null;
      }

      return new RegexMatchResult(matcher, input);
   }

   /**
    * Prints length elements starting at offset as "[a, b]", writing "(this Collection)" for an
    * element that is self so a collection holding itself does not recurse; the capacity guess is
    * three chars per element plus brackets.
    */
   public static final String joinElements(Object[] array, int offset, int length, Collection self) {
      StringBuilder builder = new StringBuilder(length * 3 + 2);
      builder.append("[");

      for (int index = 0; index < length; index++) {
         if (index > 0) {
            builder.append(", ");
         }

         Object element = array[offset + index];
         if (element == self) {
            builder.append("(this Collection)");
         } else {
            builder.append(element);
         }
      }

      String result = builder.append("]").toString();
      NullChecks.checkNotNullExpressionValue(result, "toString(...)");
      return result;
   }

   /**
    * Records suppressed on exception unless both are the same object, which addSuppressed would
    * reject.
    */
   public static void addSuppressedSafely(Throwable exception, Throwable suppressed) {
      try {
         NullChecks.checkNotNullParameter(exception, "<this>");
         if (exception != suppressed) {
            Integer sdkInt = Integer.valueOf(Build.VERSION.SDK_INT);
            // Below SDK 19 the method is reached by reflection; when that cached Method is null
            // nothing is recorded.
            if (sdkInt != null && sdkInt.intValue() < 19) {
               Method addSuppressed = SuppressedAccess.addSuppressedMethod;
               if (addSuppressed != null) {
                  addSuppressed.invoke(exception, suppressed);
                  return;
               }
            } else {
               exception.addSuppressed(suppressed);
            }
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * A given transform decides the text; otherwise null and CharSequence go in directly
    * (StringBuilder writes null as "null"), Character as a single char, and anything else through
    * toString.
    */
   public static void appendValue(StringBuilder builder, Object value, Mapper transform) {
      if (transform != null) {
         builder.append((CharSequence)transform.invoke(value));
      } else {
         boolean isText;
         if (value != null) {
            isText = value instanceof CharSequence;
         } else {
            isText = true;
         }

         if (!isText) {
            if (value instanceof Character) {
               builder.append(((Character)value).charValue());
            } else {
               builder.append((CharSequence)value.toString());
            }
         } else {
            builder.append((CharSequence)value);
         }

      }
   }

   public static boolean isAutoTimeZoneEnabled(Context context) {
      NullChecks.checkNotNullParameter(context, "context");
      // A missing setting reads as 0, so the result is false unless the global value is nonzero.
      return Settings.Global.getInt(context.getContentResolver(), "auto_time_zone", 0) != 0;
   }

   public static ListBuilder finishBuffer(List list) {
      // Kotlin's ListBuilder.build: the list becomes read-only, and an empty one is replaced by a
      // shared empty list, so callers should not expect the same instance back.
      return (ListBuilder) ((ListBuilder) list).build();
   }

   /**
    * Accepts 0 <= fromIndex <= toIndex <= size; bounds outside the list give
    * IndexOutOfBoundsException, while reversed bounds inside it give IllegalArgumentException.
    */
   public static void checkRangeBounds(int fromIndex, int toIndex, int size) {
      if (fromIndex >= 0 && toIndex <= size) {
         if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
         }
      } else {
         throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
      }
   }

   public static final void checkSizeAndStep(int size, int step) {
      if (size <= 0 || step <= 0) {
         String message;
         // The shorter message is used when size equals step, e.g. size 0 and step 0 gives "size 0
         // must be greater than zero.", while size 3 and step -1 names both.
         if (size != step) {
            message = "Both size " + size + " and step " + step + " must be greater than zero.";
         } else {
            message = "size " + size + " must be greater than zero.";
         }

         throw new IllegalArgumentException(message.toString());
      }
   }

   /**
    * Copies source into the stream from openTarget and into a temporary snapshot in the same
    * directory while hashing, hands the target stream to finishTarget, deletes source, installs
    * the snapshot, then compares versions and calls onDone; the snapshot is deleted on success and
    * on failure.
    */
   public static void applySnapshotUpdate(File source, UpdateRelease release, DispatchTask2 openTarget, SettingsCommand finishTarget, DispatchCallback install, SettingsLoader installedVersion, DispatchTask2 onDone) throws IOException, NoSuchAlgorithmException {
      try {
         NullChecks.checkNotNullParameter(source, "source");
         NullChecks.checkNotNullParameter(release, "release");
         File snapshot = File.createTempFile("cinders-self-update-snapshot-", ".apk", source.getParentFile());
         try {
            FileInputStream input = new FileInputStream(source);
            try {
               Closeable target = (Closeable)openTarget.invoke();
               try {
                  OutputStream targetStream = (OutputStream)target;
                  NullChecks.checkNotNull(snapshot);
                  FileOutputStream snapshotStream = new FileOutputStream(snapshot);
                  try {
                     // copies the download into the target and the snapshot while checking its hash
                     verifyDigest(input, release, new DiagSupplier(7), targetStream, snapshotStream);
                  } catch (Throwable error) {
                     try {
                        throw error;
                     } finally {
                        SetupUtilsKt.closeSuppressed(snapshotStream, error);
                     }
                  }

                  // The snapshot is closed before finishTarget and install run, so its bytes are
                  // complete when the installer reads it.
                  snapshotStream.close();
                  finishTarget.invoke(targetStream);
               } catch (Throwable error) {
                  try {
                     throw error;
                  } finally {
                     SetupUtilsKt.closeSuppressed(target, error);
                  }
               }

               target.close();
            } catch (Throwable error) {
               try {
                  throw error;
               } finally {
                  SetupUtilsKt.closeSuppressed(input, error);
               }
            }

            input.close();
            // Failing to delete counts as an error only if the file is still there.
            if (!source.delete() && source.exists()) {
               throw new CodedException(R.string.apps_store_download_save, new Object[0]);
            }

            install.invoke(snapshot);
            // Throws update_wrong_version unless release.code is above the number installedVersion
            // reports at this point, which is after install has run.
            if (release.code <= ((Number)installedVersion.invoke()).longValue()) {
               throw new CodedException(R.string.update_wrong_version, new Object[0]);
            }

            onDone.invoke();
         } catch (Throwable error) {
            // Removes the snapshot on every failure path before propagating the error.
            snapshot.delete();
            throw error;
         }

         snapshot.delete();
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * Orders null before any value; two nulls or the same instance compare as 0 without calling
    * compareTo.
    */
   public static int compareNullable(Comparable first, Comparable second) {
      if (first == second) {
         return 0;
      } else if (first == null) {
         return -1;
      } else {
         return second == null ? 1 : first.compareTo(second);
      }
   }

   /**
    * Streams input through a 64 KiB buffer, calling checkCancelled before each read and passing
    * each chunk with its length and running total to consumer; the stream must end at exactly
    * expectedSize bytes.
    */
   public static void copyVerified(InputStream input, long expectedSize, Action checkCancelled, Transformer consumer) throws IOException, NoSuchAlgorithmException {
      byte[] buffer = new byte[65536];
      long total = 0L;

      while(true) {
         checkCancelled.invoke();
         // reads one byte past the expected size so that an oversized stream is noticed
         int read = input.read(buffer, 0, (int)Math.min(65536L, expectedSize - total + 1L));
         if (read < 0) {
            // A stream that ends early, for example at 99 of 100 bytes, is rejected here.
            if (total != expectedSize) {
               throw new CodedException(R.string.update_wrong_size);
            }

            return;
         }

         total += (long)read;
         if (total > expectedSize) {
            throw new CodedException(R.string.update_wrong_size);
         }

         // The consumer sees only chunks that keep the total within expectedSize, so oversized
         // data never reaches the outputs.
         consumer.transform(buffer, read, total);
      }
   }

   public static final void checkToIndex(int toIndex, int size) {
      if (toIndex > size) {
         throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
      }
   }

   /**
    * Hashes the stream with SHA-256 while the DispatchCallback writer hands each chunk to outputs
    * and the digest; with no outputs it only hashes.
    */
   public static void verifyDigest(FileInputStream input, UpdateRelease release, Action checkCancelled, OutputStream... outputs) throws IOException, NoSuchAlgorithmException {
      NullChecks.checkNotNullParameter(release, "release");
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      DispatchCallback writer = new DispatchCallback(outputs, digest, 19);
      copyVerified((InputStream)input, release.size, checkCancelled, (Transformer)writer);
      byte[] hash = digest.digest();
      NullChecks.checkNotNullExpressionValue(hash, "digest(...)");
      // The digest is turned into text with ByteUtils.formatBytes and compared with
      // release.sha256, which parseRelease has lowercased; a mismatch throws only after the whole
      // stream has already been written to every output.
      if (!NullChecks.areEqual(ByteUtils.formatBytes(hash, new ValueAction(10)), release.sha256)) {
         throw new CodedException(R.string.update_wrong_hash);
      }
   }

   public static ListBuilder createBuffer() {
      // A Kotlin ListBuilder with initial capacity 10, mutable until finishBuffer builds it.
      return new ListBuilder(10);
   }

   /**
    * Builds a QR code for url as one segment in the densest mode whose character set fits the
    * whole text, then picks the smallest version from 1 to 40 that holds it; an empty string gives
    * no segments and fits version 1.
    */
   public static final QrCode encodeQrCode(String url) {
      NullChecks.checkNotNullParameter(url, "url");
      Pattern numericPattern = QrSegment.NUMERIC_PATTERN;
      ArrayList segments = new ArrayList<>();
      int errorLevel = 2;
      int bitIndex = 0;
      if (!url.equals("")) {
         Pattern numeric = QrSegment.NUMERIC_PATTERN;
         if (numeric.matcher(url).matches()) {
            if (!numeric.matcher(url).matches()) {
               throw new IllegalArgumentException("String contains non-numeric characters");
            }

            BitBuffer buffer = new BitBuffer();
            int end;
            // Digits go in groups of three using count*3+1 bits: 3 digits take 10 bits, 2 take 7
            // and 1 takes 4, so "12345" becomes 123 in 10 bits and 45 in 7.
            for (int start = 0; start < url.length(); start = end) {
               int count = Math.min(url.length() - start, 3);
               end = start + count;
               buffer.append(Integer.parseInt(url.subSequence(start, end).toString()), count * 3 + 1);
            }

            segments.add(new QrSegment(QrMode.NUMERIC, url.length(), buffer));
         } else {
            Pattern alphanumeric = QrSegment.ALPHANUMERIC_PATTERN;
            if (alphanumeric.matcher(url).matches()) {
               if (!alphanumeric.matcher(url).matches()) {
                  throw new IllegalArgumentException("String contains unencodable characters in alphanumeric mode");
               }

               BitBuffer buffer = new BitBuffer();
               int index;
               // Pairs of characters are packed as first*45+second in 11 bits, using each
               // character's position in the 45-character alphanumeric table; for "AB" that is
               // 10*45+11 = 461.
               for (index = 0; index <= url.length() - 2; index += 2) {
                  int high = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:".indexOf(url.charAt(index)) * 45;
                  buffer.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:".indexOf(url.charAt(index + 1)) + high, 11);
               }

               // An odd final character takes 6 bits on its own.
               if (index < url.length()) {
                  buffer.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:".indexOf(url.charAt(index)), 6);
               }

               segments.add(new QrSegment(QrMode.ALPHANUMERIC, url.length(), buffer));
            } else {
               // Any other text is stored as UTF-8 bytes at 8 bits each, and the count field holds
               // the byte count rather than the character count.
               byte[] bytes = url.toString().getBytes(StandardCharsets.UTF_8);
               Objects.requireNonNull(bytes);
               BitBuffer buffer = new BitBuffer();
               for (byte value : bytes) {
                  buffer.append(value & 255, 8);
               }

               segments.add(new QrSegment(QrMode.BYTE, bytes.length, buffer));
            }
         }
      }

      // tries each version until the data fits
      int version = 1;
      while (true) {
         // Fit is first tested against the capacity at error level 2; a higher level is chosen
         // afterwards only if the data still fits.
         int capacityBits = QrCode.getNumDataCodewords(version, 2) * 8;
         Pattern segmentPattern = QrSegment.NUMERIC_PATTERN;
         int size = segments.size();
         long total = 0L;
         int index = 0;
         int usedBits;
         while (true) {
            if (index >= size) {
               usedBits = (int)total;
               break;
            }

            QrSegment segment = (QrSegment)segments.get(index);
            index++;
            Objects.requireNonNull(segment);
            // (version + 7) / 17 maps versions 1-9 to 0, 10-26 to 1 and 27-40 to 2, selecting the
            // width of the character count field for that version range.
            int countBits = segment.mode.charCountBits[(version + 7) / 17];
            // A count that does not fit its field, or a running total above Integer.MAX_VALUE,
            // marks the segments as too long for this version with -1.
            if (segment.charCount < 1 << countBits) {
               // Each segment costs 4 mode bits, the count field and its data bits.
               total += countBits + 4L + segment.data.length;
               if (total <= 2147483647L) {
                  continue;
               }
            }

            usedBits = -1;
            break;
         }

         if (usedBits != -1 && usedBits <= capacityBits) {
            int[] levels = new int[4];
            System.arraycopy(IndexUtil.VALUES, 0, levels, 0, 4);
            // Walks IndexUtil.VALUES in array order and keeps the last level whose capacity still
            // holds usedBits, so errorLevel can end on a different level than the starting 2.
            for (int level : levels) {
               if (usedBits <= QrCode.getNumDataCodewords(version, level) * 8) {
                  errorLevel = level;
               }
            }

            BitBuffer buffer = new BitBuffer();
            int segmentCount = segments.size();
            int segmentIndex = 0;
            while (segmentIndex < segmentCount) {
               QrSegment segment = (QrSegment)segments.get(segmentIndex);
               segmentIndex++;
               // Each segment is written as 4 mode bits, the count in the version's field width,
               // then its data bits copied one at a time.
               buffer.append(segment.mode.modeBits, 4);
               buffer.append(segment.charCount, segment.mode.charCountBits[(version + 7) / 17]);
               BitBuffer data = segment.data;
               Objects.requireNonNull(data);
               if (Integer.MAX_VALUE - buffer.length < data.length) {
                  throw new IllegalStateException("Maximum length reached");
               }

               int dataIndex = 0;
               while (dataIndex < data.length) {
                  buffer.bits.set(buffer.length, data.bits.get(dataIndex));
                  dataIndex++;
                  buffer.length++;
               }
            }

            int dataCapacity = QrCode.getNumDataCodewords(version, errorLevel) * 8;
            // Adds up to four zero bits as terminator, fewer if capacity is nearly reached.
            buffer.append(0, Math.min(4, dataCapacity - buffer.length));
            // Pads to a byte boundary: a 45-bit buffer gets (8 - 5) % 8 = 3 zeros and becomes 48.
            buffer.append(0, (8 - buffer.length % 8) % 8);
            int padByte = 236;
            int length;
            while (true) {
               length = buffer.length;
               if (length >= dataCapacity) {
                  break;
               }

               // Fills the rest with alternating pad bytes, since 236 ^ 0xfd = 17 and 17 ^ 0xfd =
               // 236.
               buffer.append(padByte, 8);
               padByte ^= 0xfd;
            }

            byte[] codewords = new byte[length / 8];
            while (true) {
               int bitLength = buffer.length;
               if (bitIndex >= bitLength) {
                  return new QrCode(codewords, version, errorLevel);
               }

               int byteIndex = bitIndex >>> 3;
               byte current = codewords[byteIndex];
               if (bitIndex < 0 || bitIndex >= bitLength) {
                  break;
               }

               // Bits are packed most significant first, so bit 0 lands in bit 7 of byte 0 and bit
               // 9 in bit 6 of byte 1.
               codewords[byteIndex] = (byte)((buffer.bits.get(bitIndex) ? 1 : 0) << 7 - (bitIndex & 7) | current);
               bitIndex++;
            }

            throw new IndexOutOfBoundsException();
         }

         // Version 40 is the last one tried; the message gives bit counts when the data was
         // measurable and "Segment too long" when a count field overflowed.
         if (version >= 40) {
            String message = usedBits != -1
                    ? String.format("Data length = %d bits, Max capacity = %d bits", Integer.valueOf(usedBits),
                    Integer.valueOf(capacityBits)) : "Segment too long";
            throw new ValueRangeException(message);
         }

         version++;
      }
   }

   /**
    * Compares the downloaded archive with the installed app and with release, throwing a
    * CodedException whose string names the first failed check: package name, then signers, then
    * version, then SDK.
    */
   public static void validateApkPackage(Context context, File file, UpdateRelease release) {
      try {
         NullChecks.checkNotNullParameter(context, "context");
         NullChecks.checkNotNullParameter(file, "file");
         NullChecks.checkNotNullParameter(release, "release");
         PackageInfo installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 134217728);
         NullChecks.checkNotNullExpressionValue(installed, "getPackageInfo(...)");
         PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 134217728);
         // A file the package manager cannot parse, or one without application info, is rejected
         // as invalid.
         if (archive == null) {
            throw new CodedException(R.string.update_invalid_apk);
         }

         ApplicationInfo applicationInfo = archive.applicationInfo;
         if (applicationInfo == null) {
            throw new CodedException(R.string.update_invalid_apk);
         }

         int minSdk = applicationInfo.minSdkVersion;
         String packageName = context.getPackageName();
         NullChecks.checkNotNullExpressionValue(packageName, "getPackageName(...)");
         long installedVersion = installed.getLongVersionCode();
         Set installedSigners = getSignerHashes(installed);
         String archivePackageName = archive.packageName;
         NullChecks.checkNotNullExpressionValue(archivePackageName, "packageName");
         long archiveVersion = archive.getLongVersionCode();
         String archiveVersionName = archive.versionName;
         Set archiveSigners = getSignerHashes(archive);
         int sdkInt = Build.VERSION.SDK_INT;

         Integer error;
         if (!packageName.equals(archivePackageName)) {
            error = R.string.update_wrong_package;
         } else if (!installedSigners.isEmpty() && installedSigners.equals(archiveSigners)) {
            // The archive must be newer than the installed app and carry exactly the version code
            // and version name the release declared.
            if (archiveVersion > installedVersion && archiveVersion == release.code
                    && NullChecks.areEqual(archiveVersionName, release.version)) {
               // The archive's minSdkVersion must equal the declared minSdk and not exceed the
               // running SDK level.
               if (minSdk == release.minSdk && minSdk <= sdkInt) {
                  error = null;
               } else {
                  error = R.string.update_incompatible;
               }
            } else {
               error = R.string.update_wrong_version;
            }
         } else {
            error = R.string.update_wrong_signer;
         }

         if (error != null) {
            throw new CodedException(error.intValue());
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * Returns the index of the first element equal to value, or appends value and returns its new
    * index, which is the old size; an empty list gives 0.
    */
   public static final int indexOrAdd(ArrayList list, String value) {
      int index = list.indexOf(value);
      Integer found = index;
      if (index < 0) {
         found = null;
      }

      if (found != null) {
         return found;
      }

      int size = list.size();
      list.add(value);
      return size;
   }

   public static List toSingletonList(Object value) {
      // The returned list is immutable and holds exactly this one element, which may be null.
      List list = Collections.singletonList(value);
      NullChecks.checkNotNullExpressionValue(list, "singletonList(...)");
      return list;
   }

   /**
    * Returns null when "available" is false and throws for any value other than true; otherwise
    * every field is range-checked before an UpdateRelease is built.
    */
   public static UpdateRelease parseRelease(String json, UpdateRequest request) throws URISyntaxException, JSONException, CodedException {
      JSONObject object = new JSONObject(json);
      if (NullChecks.areEqual(object.get("available"), Boolean.FALSE)) {
         return null;
      }

      if (!NullChecks.areEqual(object.get("available"), Boolean.TRUE)) {
         throw new IllegalArgumentException("Failed requirement.");
      }

      long code = getLongField(object, "code");
      String url = object.getString("url");
      NullChecks.checkNotNullExpressionValue(url, "getString(...)");
      // The URL is checked before any other field, so a bad link fails with update_check_failed
      // even when other fields are also invalid.
      URI uri = validateDownloadUri(url);
      String version = object.getString("version");
      String sha256 = object.getString("sha256");
      NullChecks.checkNotNullExpressionValue(sha256, "getString(...)");
      // Lowercasing lets an uppercase hex hash pass the pattern check and later match the digest
      // text.
      String hash = sha256.toLowerCase(Locale.ROOT);
      NullChecks.checkNotNullExpressionValue(hash, "toLowerCase(...)");
      long size = getLongField(object, "size");
      long minSdk = getLongField(object, "min_sdk");
      String notes = object.getString("notes");
      long rollout = getLongField(object, "rollout");
      // The code must exceed the requester's current code and stay below 2^31, so code 5 is
      // accepted for request.code 4 and rejected for 5.
      if (request.code + 1L <= code && code < 2147483648L) {
         NullChecks.checkNotNull(version);
         if (!StringsKt.isBlank(version) && version.length() <= 100) {
            Pattern pattern = Pattern.compile("[0-9a-f]{64}");
            NullChecks.checkNotNullExpressionValue(pattern, "compile(...)");
            // size may run from 1 to 2^31 and minSdk from 1 to 2^31 - 1; minSdk is later cast to
            // int.
            if (!pattern.matcher(hash).matches() || 1L > size || size >= 2147483649L || 1L > minSdk || minSdk >= 2147483648L) {
               throw new IllegalArgumentException("Failed requirement.");
            }

            // rollout must be 1 to 100 and above request.bucket: with rollout 25 a bucket of 24
            // gets the release and a bucket of 25 does not.
            if (notes.length() > 32768 || 1L > rollout || rollout >= 101L || request.bucket >= rollout) {
               throw new IllegalArgumentException("Failed requirement.");
            }

            String link = uri.toString();
            NullChecks.checkNotNullExpressionValue(link, "toString(...)");
            // published_at must be an ISO-8601 instant such as one ending in Z, or Instant.parse
            // throws.
            Instant published = Instant.parse(object.getString("published_at"));
            NullChecks.checkNotNullExpressionValue(published, "parse(...)");
            return new UpdateRelease(version, code, link, hash, size, (int)minSdk, notes, published, (int)rollout);
         }
      }

      throw new IllegalArgumentException("Failed requirement.");
   }

   /**
    * Accepts only JSON integers stored as Integer or Long; a decimal, a string or null throws
    * IllegalStateException naming key.
    */
   public static final long getLongField(JSONObject object, String key) throws JSONException {
      Object value = object.get(key);
      if (value instanceof Integer) {
         return ((Number)value).intValue();
      } else if (value instanceof Long) {
         return ((Number)value).longValue();
      } else {
         throw new IllegalStateException("Expected integer: ".concat(key).toString());
      }
   }

   /**
    * Accepts only an https URI on one fixed host with no explicit port or port 443, no user info
    * and no fragment; everything else fails with update_check_failed.
    */
   public static URI validateDownloadUri(String link) throws URISyntaxException, CodedException {
      URI uri = new URI(link);
      String scheme = uri.getScheme();
      boolean isKnownHost = false;
      boolean isHttps = false;
      if (scheme != null) {
         isHttps = scheme.equalsIgnoreCase("https");
      }

      if (isHttps) {
         String host = uri.getHost();
         if (host != null) {
            isKnownHost = host.equalsIgnoreCase("updates.example");
         }

         if (isKnownHost && ByteUtils.asList(new Integer[]{-1, 443}).contains(uri.getPort()) && uri.getRawUserInfo() == null && uri.getRawFragment() == null) {
            String authority = uri.getRawAuthority();
            // an authority ending in ':' carries an empty port
            if (authority == null || authority.length() <= 0 || !SetupUtilsKt.charEquals(authority.charAt(StringsKt.getLastIndex(authority)), ':', false)) {
               return uri;
            }
         }
      }

      throw new CodedException(R.string.update_check_failed);
   }

   public static final void clearRange(Object[] array, int fromIndex, int toIndex) {
      NullChecks.checkNotNullParameter(array, "<this>");

      // Sets array[fromIndex] through array[toIndex - 1] to null; equal or reversed bounds leave
      // the array unchanged.
      while(fromIndex < toIndex) {
         array[fromIndex] = null;
         ++fromIndex;
      }

   }

   public static void setAutoTimeZone(Context context, boolean enabled) {
      NullChecks.checkNotNullParameter(context, "context");
      // HomeSupport.grantSecureSettings is called before writing the global setting.
      HomeSupport.grantSecureSettings(context);
      // A false return from putInt means the write was refused; a successful write that reads back
      // differently is reported with the separate verify message.
      if (Settings.Global.putInt(context.getContentResolver(), "auto_time_zone", enabled ? 1 : 0)) {
         if (isAutoTimeZoneEnabled(context) != enabled) {
            String message = context.getString(R.string.setup_time_auto_verify);
            NullChecks.checkNotNullExpressionValue(message, "getString(...)");
            throw new IllegalStateException(message.toString());
         }
      } else {
         String message = context.getString(R.string.setup_time_auto_denied);
         NullChecks.checkNotNullExpressionValue(message, "getString(...)");
         throw new IllegalStateException(message.toString());
      }
   }

   public static Set toSingletonSet(Object value) {
      // The returned set is immutable and holds exactly this one element.
      Set set = Collections.singleton(value);
      NullChecks.checkNotNullExpressionValue(set, "singleton(...)");
      return set;
   }

   /**
    * Sets the device time zone through the privileged shell, turning off automatic time zone first
    * if it was on; when that fails it restores the previous zone and automatic setting before
    * rethrowing.
    */
   public static void setTimeZoneWithRollback(Context context, String zoneId) {
      Object autoResult = Unit.INSTANCE;
      NullChecks.checkNotNullParameter(context, "context");
      NullChecks.checkNotNullParameter(zoneId, "zoneId");
      // Only the user that uid 0 maps to, user 0, may change the zone; other users get
      // OwnerOnlyException.
      if (!NullChecks.areEqual(android.os.Process.myUserHandle(), UserHandle.getUserHandleForUid(0))) {
         String message = context.getString(R.string.review_owner_only);
         NullChecks.checkNotNullExpressionValue(message, "getString(...)");
         throw new OwnerOnlyException(message);
      }

      // Validates zoneId before touching any setting; an unknown id throws here and nothing
      // changes.
      ZoneId.of(zoneId);
      PrivilegedShell shell = PrivilegedShell.INSTANCE;
      shell.init(context);
      Status status = shell.checkConnection();
      // Any connection state other than CONNECTED stops the call with a message built from the
      // status.
      if (status.state != ConnectionState.CONNECTED) {
         String message = SetupUtilsKt.describeStatus(context, status).toString();
         throw new IllegalStateException(message);
      }

      // The automatic setting and current zone are captured before changing anything so the
      // rollback can restore them.
      boolean autoEnabled = isAutoTimeZoneEnabled(context);
      String previousZone = ZoneId.systemDefault().getId();
      NullChecks.checkNotNullExpressionValue(previousZone, "getId(...)");
      try {
         if (autoEnabled) {
            setAutoTimeZone(context, false);
         }

         ShellController.INSTANCE.setTimeZone(zoneId);
      } catch (Exception error) {
         // restore the previous zone and the automatic setting before reporting the failure
         Object restoreResult;
         try {
            String currentZone = ZoneId.systemDefault().getId();
            NullChecks.checkNotNullExpressionValue(currentZone, "getId(...)");
            // The old zone is written back only if the system zone actually changed.
            if (!currentZone.equals(previousZone)) {
               ShellController.INSTANCE.setTimeZone(previousZone);
            }

            // autoResult still holds Unit at this point, so reusing it marks the zone restore as
            // successful.
            restoreResult = autoResult;
         } catch (Throwable restoreError) {
            restoreResult = new Failure(restoreError);
         }

         // A zone restore error takes priority over an automatic-setting restore error in the
         // message.
         Throwable rollbackError = ResultHolder.exceptionOrNull(restoreResult);
         // Automatic time zone is switched back on only if it was on at the start.
         if (autoEnabled) {
            try {
               setAutoTimeZone(context, true);
            } catch (Throwable autoError) {
               autoResult = new Failure(autoError);
            }
         }

         Throwable autoError = ResultHolder.exceptionOrNull(autoResult);
         if (rollbackError == null) {
            rollbackError = autoError;
         }

         if (rollbackError != null) {
            // When rollback also fails, the message carries both error messages and the original
            // error stays as the cause.
            String message = context.getString(R.string.setup_time_rollback_failed, error.getMessage(), rollbackError.getMessage());
            throw new IllegalStateException(message, error);
         }

         // A clean rollback rethrows the original exception unchanged.
         throw error;
      }
   }

   /**
    * Hashes each APK content signer with SHA-256 and returns the formatted hashes as a set, so
    * duplicate signers collapse; missing signing info gives an empty set.
    */
   public static Set getSignerHashes(PackageInfo info) throws IOException, NoSuchAlgorithmException {
      SigningInfo signingInfo = info.signingInfo;
      Signature[] signers;
      if (signingInfo != null) {
         signers = signingInfo.getApkContentsSigners();
      } else {
         signers = null;
      }

      if (signers == null) {
         signers = new Signature[0];
      }

      ArrayList hashes = new ArrayList<>(signers.length);
      int count = signers.length;

      for(int index = 0; index < count; ++index) {
         byte[] hash = MessageDigest.getInstance("SHA-256").digest(signers[index].toByteArray());
         NullChecks.checkNotNullExpressionValue(hash, "digest(...)");
         hashes.add(ByteUtils.formatBytes(hash, new ValueAction(10)));
      }

      return CollectionUtils.toSet(hashes);
   }

   // Throws a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is unchecked, so the Throwable leaves as it is, even a checked one; the
      // RuntimeException return type is never produced and only lets callers write throw
      // rethrow(e).
      throw (T) thrown;
   }
}
