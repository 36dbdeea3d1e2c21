/*
 * Checks Ed25519 signatures in two ways: verifyRaw does the curve arithmetic itself with
 * BigInteger values modulo fieldPrime, and verifyWithJdk hands the key and signature to the
 * platform's provider. verifyRaw decodes points with decodePoint, multiplies them with
 * scalarMultiply, which is built on addPoints, and compares the results with pointsEqual. Points
 * are ExtendedPoint values in projective coordinates. The constants are computed once at class
 * load, in dependency order, and basePoint only on first use.
 */
package app.license;

import kotlin.Lazy;
import app.settings.DiagSupplier;
import app.setup.SetupUtilsKt;
import app.util.ByteUtils;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.NoSuchElementException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.LazyKt;

public abstract class Ed25519 {
    /**
     * Produced by the DiagSupplier on the first getValue() call and reused after that; verifyRaw
     * casts it to ExtendedPoint and multiplies it by s.
     */
    public static final Lazy basePoint;
    public static final BigInteger curveD;
    public static final ExtendedPoint identityPoint;
    public static final BigInteger one;
    public static final BigInteger sqrtExponent;
    public static final BigInteger sqrtMinusOne;
    public static final BigInteger two;
    public static final BigInteger zero;

    public static final BigInteger eight;
    public static final BigInteger fieldPrime;
    public static final BigInteger groupOrder;

    static {
        BigInteger zeroValue = BigInteger.ZERO;

        zero = zeroValue;
        BigInteger oneValue = BigInteger.ONE;
        one = oneValue;
        BigInteger twoValue = BigInteger.valueOf(2);

        two = twoValue;
        BigInteger eightValue = BigInteger.valueOf(8);

        eight = eightValue;
        // fieldPrime = 2^255 − 19 is assigned first because curveD, sqrtMinusOne and sqrtExponent
        // below are all computed from it.
        BigInteger shiftLeft = oneValue.shiftLeft(255);
        Intrinsics.checkNotNullExpressionValue(shiftLeft, "shiftLeft(...)");
        BigInteger prime = shiftLeft.subtract(BigInteger.valueOf(19));
        Intrinsics.checkNotNullExpressionValue(prime, "subtract(...)");
        fieldPrime = prime;
        BigInteger shiftLeft252 = oneValue.shiftLeft(252);
        Intrinsics.checkNotNullExpressionValue(shiftLeft252, "shiftLeft(...)");
        // groupOrder = 2^252 plus this decimal constant; verifyRaw rejects s values at or above it
        // and reduces the hash modulo it.
        BigInteger order = shiftLeft252.add(new BigInteger("27742317777372353535851937790883648493"));
        Intrinsics.checkNotNullExpressionValue(order, "add(...)");
        groupOrder = order;
        // curveD = −121665 · 121666⁻¹ reduced mod p; the inverse exists because 121666 is nonzero
        // and smaller than the prime p.
        BigInteger minus121665 = BigInteger.valueOf(-121665);
        Intrinsics.checkNotNullExpressionValue(minus121665, "valueOf(...)");
        BigInteger inverse121666 = BigInteger.valueOf(121666).modInverse(prime);
        Intrinsics.checkNotNullExpressionValue(inverse121666, "modInverse(...)");
        BigInteger dProduct = minus121665.multiply(inverse121666);
        Intrinsics.checkNotNullExpressionValue(dProduct, "multiply(...)");
        curveD = dProduct.mod(prime);
        BigInteger primeMinusOne = prime.subtract(oneValue);
        Intrinsics.checkNotNullExpressionValue(primeMinusOne, "subtract(...)");
        BigInteger four = BigInteger.valueOf(4);
        Intrinsics.checkNotNullExpressionValue(four, "valueOf(...)");
        BigInteger quarterExponent = primeMinusOne.divide(four);
        Intrinsics.checkNotNullExpressionValue(quarterExponent, "divide(...)");
        // sqrtMinusOne = 2^((p−1)/4) mod p; decodePoint multiplies its first square-root candidate
        // by this when that candidate fails.
        sqrtMinusOne = twoValue.modPow(quarterExponent, prime);
        BigInteger three = BigInteger.valueOf(3);
        Intrinsics.checkNotNullExpressionValue(three, "valueOf(...)");
        BigInteger primePlusThree = prime.add(three);
        Intrinsics.checkNotNullExpressionValue(primePlusThree, "add(...)");
        Intrinsics.checkNotNullExpressionValue(eightValue, "eight");
        // sqrtExponent = (p+3)/8; the division is exact because p ≡ 5 (mod 8), so p+3 is a
        // multiple of 8.
        BigInteger exponent = primePlusThree.divide(eightValue);
        Intrinsics.checkNotNullExpressionValue(exponent, "divide(...)");
        sqrtExponent = exponent;
        Intrinsics.checkNotNullExpressionValue(zeroValue, "zero");
        // identityPoint (x=0, y=1, z=1, t=0) is where scalarMultiply starts and what verifyRaw
        // compares against to find small-order points.
        ExtendedPoint originExtendedPoint = new ExtendedPoint(zeroValue, oneValue, oneValue, zeroValue);
        identityPoint = originExtendedPoint;
        Lazy runnerLazyValue = LazyKt.lazy(new DiagSupplier(8));
        basePoint = runnerLazyValue;
    }

    /**
     * Adds two points without any inversion: A=(y1−x1)(y2−x2), B=(y1+x1)(y2+x2), C=2d·t1·t2,
     * D=2·z1·z2, then E=B−A, F=D−C, G=D+C, H=B+A give x=E·F, y=G·H, z=F·G, t=E·H, each reduced mod
     * p. scalarMultiply also passes the same point twice to double it, so this one formula serves
     * both cases.
     */
    public static ExtendedPoint addPoints(ExtendedPoint p, ExtendedPoint q) {
        BigInteger A = p.y.subtract(p.x);
        Intrinsics.checkNotNullExpressionValue(A, "subtract(...)");
        BigInteger qa = q.y.subtract(q.x);
        Intrinsics.checkNotNullExpressionValue(qa, "subtract(...)");
        BigInteger A2 = A.multiply(qa);
        Intrinsics.checkNotNullExpressionValue(A2, "multiply(...)");
        BigInteger A3 = A2.mod(fieldPrime);
        BigInteger B = p.y.add(p.x);
        Intrinsics.checkNotNullExpressionValue(B, "add(...)");
        BigInteger qb = q.y.add(q.x);
        Intrinsics.checkNotNullExpressionValue(qb, "add(...)");
        BigInteger B2 = B.multiply(qb);
        Intrinsics.checkNotNullExpressionValue(B2, "multiply(...)");
        BigInteger B3 = B2.mod(fieldPrime);
        BigInteger C = two;
        Intrinsics.checkNotNullExpressionValue(C, "two");
        BigInteger d = curveD;
        Intrinsics.checkNotNullExpressionValue(d, "d");
        BigInteger C2 = C.multiply(d);
        Intrinsics.checkNotNullExpressionValue(C2, "multiply(...)");
        BigInteger C3 = C2.multiply(p.t);
        Intrinsics.checkNotNullExpressionValue(C3, "multiply(...)");
        BigInteger C4 = C3.multiply(q.t);
        Intrinsics.checkNotNullExpressionValue(C4, "multiply(...)");
        BigInteger C5 = C4.mod(fieldPrime);
        BigInteger D = two;
        BigInteger D2 = D.multiply(p.z);
        Intrinsics.checkNotNullExpressionValue(D2, "multiply(...)");
        BigInteger D3 = D2.multiply(q.z);
        Intrinsics.checkNotNullExpressionValue(D3, "multiply(...)");
        BigInteger D4 = D3.mod(fieldPrime);
        Intrinsics.checkNotNull(B3);
        Intrinsics.checkNotNull(A3);
        // E, F, G and H are not reduced and may be negative; the final mod calls still land in [0,
        // p) because BigInteger.mod never returns a negative value.
        BigInteger E = B3.subtract(A3);
        Intrinsics.checkNotNullExpressionValue(E, "subtract(...)");
        Intrinsics.checkNotNull(D4);
        Intrinsics.checkNotNull(C5);
        BigInteger F = D4.subtract(C5);
        Intrinsics.checkNotNullExpressionValue(F, "subtract(...)");
        BigInteger G = D4.add(C5);
        Intrinsics.checkNotNullExpressionValue(G, "add(...)");
        BigInteger H = B3.add(A3);
        Intrinsics.checkNotNullExpressionValue(H, "add(...)");
        BigInteger X = E.multiply(F);
        Intrinsics.checkNotNullExpressionValue(X, "multiply(...)");
        BigInteger mod = X.mod(fieldPrime);
        Intrinsics.checkNotNullExpressionValue(mod, "mod(...)");
        BigInteger Y = G.multiply(H);
        Intrinsics.checkNotNullExpressionValue(Y, "multiply(...)");
        BigInteger mod2 = Y.mod(fieldPrime);
        Intrinsics.checkNotNullExpressionValue(mod2, "mod(...)");
        BigInteger Z = F.multiply(G);
        Intrinsics.checkNotNullExpressionValue(Z, "multiply(...)");
        BigInteger mod3 = Z.mod(fieldPrime);
        Intrinsics.checkNotNullExpressionValue(mod3, "mod(...)");
        BigInteger T = E.multiply(H);
        Intrinsics.checkNotNullExpressionValue(T, "multiply(...)");
        BigInteger mod4 = T.mod(fieldPrime);
        Intrinsics.checkNotNullExpressionValue(mod4, "mod(...)");
        return new ExtendedPoint(mod, mod2, mod3, mod4);
    }

    /**
     * Turns a 32-byte little-endian encoding into a point: the low 255 bits are y, the top bit
     * selects the parity of x, and x is recovered from x² = (y²−1)/(d·y²+1). Returns null for any
     * encoding that does not give a curve point.
     */
    public static ExtendedPoint decodePoint(byte[] compressedPoint) {
        int MSB;
        if (compressedPoint.length != 0) {
            // The sign bit is the top bit of the last byte.
            MSB = (compressedPoint[compressedPoint.length - 1] & 128) != 0 ? 1 : 0;
            // Works on a copy, so clearing the sign bit below leaves the caller's array unchanged.
            compressedPoint = Arrays.copyOf(compressedPoint, compressedPoint.length);
            Intrinsics.checkNotNullExpressionValue(compressedPoint, "copyOf(...)");
            compressedPoint[31] = (byte) (compressedPoint[31] & Byte.MAX_VALUE);

            BigInteger y = bytesToBigInteger(compressedPoint);
            // A y of p or more is a non-canonical encoding and is rejected.
            if (y.compareTo(fieldPrime) >= 0) {
                return null;
            }
            BigInteger yy = y.multiply(y);
            Intrinsics.checkNotNullExpressionValue(yy, "multiply(...)");
            BigInteger y2 = yy.mod(fieldPrime);
            BigInteger d = curveD;
            Intrinsics.checkNotNullExpressionValue(d, "d");
            Intrinsics.checkNotNull(y2);
            BigInteger y2d = d.multiply(y2);
            Intrinsics.checkNotNullExpressionValue(y2d, "multiply(...)");
            BigInteger one2 = one;
            Intrinsics.checkNotNullExpressionValue(one2, "one");
            BigInteger v = y2d.add(one2);
            Intrinsics.checkNotNullExpressionValue(v, "add(...)");
            BigInteger v2 = v.mod(fieldPrime);
            // When d·y²+1 ≡ 0 it has no inverse, so no x exists for this y.
            if (Intrinsics.areEqual(v2, zero)) {
                return null;
            }
            BigInteger u = y2.subtract(one2);
            Intrinsics.checkNotNullExpressionValue(u, "subtract(...)");
            BigInteger v2Inv = v2.modInverse(fieldPrime);
            Intrinsics.checkNotNullExpressionValue(v2Inv, "modInverse(...)");
            BigInteger ratioProduct = u.multiply(v2Inv);
            Intrinsics.checkNotNullExpressionValue(ratioProduct, "multiply(...)");
            BigInteger ratio = ratioProduct.mod(fieldPrime);
            // The first root candidate is x = ratio^((p+3)/8); if its square misses ratio,
            // multiplying by sqrtMinusOne gives the second candidate.
            BigInteger x = ratio.modPow(sqrtExponent, fieldPrime);
            Intrinsics.checkNotNull(x);
            BigInteger x2 = x.multiply(x);
            Intrinsics.checkNotNullExpressionValue(x2, "multiply(...)");
            if (!Intrinsics.areEqual(x2.mod(fieldPrime), ratio)) {
                BigInteger x3 = x.multiply(sqrtMinusOne);
                Intrinsics.checkNotNullExpressionValue(x3, "multiply(...)");
                x = x3.mod(fieldPrime);
            }
            Intrinsics.checkNotNull(x);
            BigInteger x4 = x.multiply(x);
            Intrinsics.checkNotNullExpressionValue(x4, "multiply(...)");
            // If neither candidate squares to ratio, ratio has no square root and y is not on the
            // curve.
            if (!Intrinsics.areEqual(x4.mod(fieldPrime), ratio)) {
                return null;
            }
            // x = 0 has no distinct negative, so an encoding with x = 0 and the sign bit set is
            // rejected.
            if (Intrinsics.areEqual(x, zero) && MSB != 0) {
                return null;
            }
            // Picks the root whose low bit matches the sign bit; for nonzero x, p − x has the
            // opposite parity because p is odd.
            if (x.testBit(0) != (MSB != 0)) {
                BigInteger negated = fieldPrime.subtract(x);
                Intrinsics.checkNotNullExpressionValue(negated, "subtract(...)");
                x = negated;
            }
            BigInteger xy = x.multiply(y);
            Intrinsics.checkNotNullExpressionValue(xy, "multiply(...)");
            BigInteger t = xy.mod(fieldPrime);
            Intrinsics.checkNotNullExpressionValue(t, "mod(...)");
            // The result is affine with z = 1, so t is just x·y mod p.
            return new ExtendedPoint(x, y, one2, t);
        }
        // An empty array throws NoSuchElementException instead of returning null.
        throw new NoSuchElementException("Array is empty.");
    }

    /**
     * Double-and-add from the top bit down: each step doubles the accumulator and adds point when
     * the bit is set. For scalar 5 (binary 101) it goes identity→P, then doubles to 2P with bit 1
     * clear, then doubles to 4P and adds to reach 5P. A zero scalar has bitLength 0, so the loop
     * never runs and identityPoint is returned.
     */
    public static ExtendedPoint scalarMultiply(ExtendedPoint point, BigInteger scalar) {
        int bitIndex = scalar.bitLength() - 1;

        BigInteger k = scalar;

        ExtendedPoint P = point;

        // double-and-add from the most significant bit
        ExtendedPoint result = identityPoint;
        while (-1 < bitIndex) {
            result = addPoints(result, result);
            if (k.testBit(bitIndex)) {
                result = addPoints(result, P);
            }
            --bitIndex;
        }
        return result;
    }

    public static boolean verifyRaw(byte[] publicKey, byte[] message, byte[] signature) throws NoSuchAlgorithmException {
        // Only a 32-byte key and a 64-byte signature are accepted; any other length returns false
        // without throwing.
        if (publicKey.length != 32 || signature.length != 64) {
            return false;
        }
        // The first 32 signature bytes encode the point R and the last 32 the little-endian scalar
        // s.
        byte[] r = ByteUtils.copyOfRange(signature, 0, 32);

        BigInteger s = bytesToBigInteger(ByteUtils.copyOfRange(signature, 32, 64));
        // An s at or above groupOrder is rejected as non-canonical.
        if (s.compareTo(groupOrder) >= 0) {
            return false;
        }
        ExtendedPoint point = decodePoint(publicKey);
        if (point == null) {
            return false;
        }

        ExtendedPoint point2 = decodePoint(r);
        if (point2 == null) {
            return false;
        }

        BigInteger eight = Ed25519.eight;
        Intrinsics.checkNotNullExpressionValue(eight, "eight");

        ExtendedPoint scaledKey = scalarMultiply(point, eight);

        // reject points of small order
        ExtendedPoint identityPoint2 = identityPoint;
        // If 8·A or 8·R is the identity, that point's order divides 8, so it is rejected before
        // any hashing.
        if (pointsEqual(scaledKey, identityPoint2) || pointsEqual(scalarMultiply(point2, eight), identityPoint2)) {
            return false;
        }
        // The hash input is R, then the public key, then the message, in that order.
        MessageDigest digest = MessageDigest.getInstance("SHA-512");
        digest.update(r);
        digest.update(publicKey);
        digest.update(message);

        byte[] digestBytes = digest.digest();
        ExtendedPoint sB = scalarMultiply((ExtendedPoint) basePoint.getValue(), s);
        Intrinsics.checkNotNull(digestBytes);
        // The 64-byte digest is read little-endian and reduced mod groupOrder to give h.
        BigInteger hramMod = bytesToBigInteger(digestBytes).mod(groupOrder);
        Intrinsics.checkNotNullExpressionValue(hramMod, "mod(...)");
        // Accepts exactly when s·B equals R + h·A. The comparison uses pointsEqual because the two
        // sides may have different z.
        return pointsEqual(sB, addPoints(point2, scalarMultiply(point, hramMod)));
    }

    /**
     * Compares two points without inversions by checking x1·z2 ≡ x2·z1 and y1·z2 ≡ y2·z1 mod p; t
     * is not compared. For example, (0,1,1,0) and (0,2,2,0) give 0·2−0·1 = 0 and 1·2−2·1 = 0, so
     * they are equal.
     */
    public static boolean pointsEqual(ExtendedPoint p, ExtendedPoint q) {
        BigInteger X1xZ2 = p.x.multiply(q.z);
        Intrinsics.checkNotNullExpressionValue(X1xZ2, "multiply(...)");
        BigInteger X2xZ1 = q.x.multiply(p.z);
        Intrinsics.checkNotNullExpressionValue(X2xZ1, "multiply(...)");
        BigInteger xDiff = X1xZ2.subtract(X2xZ1);
        Intrinsics.checkNotNullExpressionValue(xDiff, "subtract(...)");
        if (!Intrinsics.areEqual(xDiff.mod(fieldPrime), zero)) {
            return false;
        }
        BigInteger Y1xZ2 = p.y.multiply(q.z);
        Intrinsics.checkNotNullExpressionValue(Y1xZ2, "multiply(...)");
        BigInteger Y2xZ1 = q.y.multiply(p.z);
        Intrinsics.checkNotNullExpressionValue(Y2xZ1, "multiply(...)");
        BigInteger yDiff = Y1xZ2.subtract(Y2xZ1);
        Intrinsics.checkNotNullExpressionValue(yDiff, "subtract(...)");
        return Intrinsics.areEqual(yDiff.mod(fieldPrime), zero);
    }

    /**
     * Verifies through the platform's KeyFactory and Signature for the "Ed25519" algorithm. A
     * missing algorithm or a key spec the factory rejects comes back as one of the declared
     * exceptions, not as false.
     */
    public static boolean verifyWithJdk(byte[] publicKey, byte[] message, byte[] signature) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        // A fixed hex prefix goes before the raw key bytes so that X509EncodedKeySpec receives an
        // encoded key structure rather than bare key bytes.
        byte[] derHeader = SetupUtilsKt.hexToBytes("302a300506032b6570032100");
        byte[] result = Arrays.copyOf(derHeader, derHeader.length + publicKey.length);
        System.arraycopy(publicKey, 0, result, derHeader.length, publicKey.length);
        Intrinsics.checkNotNull(result);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(result);
        KeyFactory keyFactory = KeyFactory.getInstance("Ed25519");
        PublicKey generatePublic = keyFactory.generatePublic(keySpec);

        Signature instance = Signature.getInstance("Ed25519");

        instance.initVerify(generatePublic);
        instance.update(message);
        return instance.verify(signature);
    }

    // reads the bytes as an unsigned little-endian number
    public static BigInteger bytesToBigInteger(byte[] bytes) {
        // Reverses the bytes into big-endian order and passes signum 1, so the value is never
        // negative; for example, {0x01, 0x02} becomes {0x02, 0x01} = 513.
        if (bytes.length != 0) {
            int length = bytes.length;
            byte[] bigEndian = new byte[length];
            int i = 0;
            int lastIndex = bytes.length - 1;
            if (0 <= lastIndex) {
                do {
                    bigEndian[(lastIndex - i)] = bytes[i];
                    if (i == lastIndex) {
                        break;
                    }
                    i++;
                } while (true);
            }
            bytes = bigEndian;
        }
        // An empty array skips the reversal and yields zero.
        return new BigInteger(1, bytes);
    }
}
