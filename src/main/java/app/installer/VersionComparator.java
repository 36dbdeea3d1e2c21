/*
 * A comparator-style function over two pairs that compares the version strings in their second
 * slots part by part as BigIntegers. It returns the first non-zero comparison, or 0 when all parts
 * match.
 */
package app.installer;

import app.setup.SetupUtilsKt;

import java.math.BigInteger;
import java.util.List;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

/**
 * Compares two pairs by the version parts of their second element.
 */
public final class VersionComparator implements kotlin.jvm.functions.Function2 {

    @Override
    public final Object invoke(Object a, Object b) {
        Pair aRow = (Pair) a;
        Pair bRow = (Pair) b;
        String available = (String) aRow.getSecond();
        String installed = (String) bRow.getSecond();
        List availableParts = SetupUtilsKt.versionNumbers(available);
        List installedParts = SetupUtilsKt.versionNumbers(installed);
        // Shorter part lists are padded with zero, so parts [1, 2] and [1, 2, 0] compare equal,
        // while [1, 10] ranks above [1, 9] because parts compare as numbers.
        int max = Math.max(availableParts.size(), installedParts.size());
        int result = 0;
        for (int i = 0; i < max; i++) {
            // A missing part counts as zero.
            BigInteger left = (BigInteger) CollectionsKt.getOrNull(availableParts, i);
            if (left == null) {
                left = BigInteger.ZERO;
            }
            BigInteger right = (BigInteger) CollectionsKt.getOrNull(installedParts, i);
            if (right == null) {
                right = BigInteger.ZERO;
            }
            // BigInteger keeps very long numeric parts from overflowing.
            int comparison = left.compareTo(right);
            if (comparison != 0) {
                // compareTo gives -1, 0 or 1, so a positive result means the first pair's version
                // is the higher one.
                result = comparison;
                break;
            }
        }
        return result;
    }
}
