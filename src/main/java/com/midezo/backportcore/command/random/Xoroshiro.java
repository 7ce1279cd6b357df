/*
 * Generates numbers from a two-long state for the named random sequences. forSequence builds that
 * state from a seed and an optional id. nextLong advances it, and nextInt(int) turns 32-bit draws
 * into an evenly spread bounded value. lo and hi are package-visible so RandomSequences can save
 * them and rebuild a generator through the constructor.
 */
package com.midezo.backportcore.command.random;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Xoroshiro128++ generator for named /random sequences. */
public final class Xoroshiro {

    static final long GOLDEN_RATIO_64 = 0x9E3779B97F4A7C15L;
    static final long SILVER_RATIO_64 = 0x6A09E667F3BCC909L;

    long lo;
    long hi;

    public Xoroshiro(long lo, long hi) {
        this.lo = lo;
        this.hi = hi;
        if ((lo | hi) == 0) {
            this.lo = GOLDEN_RATIO_64;
            this.hi = SILVER_RATIO_64;
        }
    }

    static long mixStafford13(long v) {
        v = (v ^ v >>> 30) * -4658895280553007687L;
        v = (v ^ v >>> 27) * -7723592293110705685L;
        return v ^ v >>> 31;
    }

    public static Xoroshiro forSequence(long seed, String idOrNull) {
        // hi is lo plus the second constant, so the two words differ before mixing.
        long lo = seed ^ SILVER_RATIO_64;
        long hi = lo + GOLDEN_RATIO_64;
        if (idOrNull != null) {
            byte[] b;
            try {
                // The id's 16-byte MD5 digest is split into two big-endian longs that are XORed
                // into lo and hi, so the id changes the starting state.
                b = MessageDigest.getInstance("MD5").digest(idOrNull.getBytes(StandardCharsets.UTF_8));
            } catch (NoSuchAlgorithmException e) {
                // Every Java platform must provide MD5, so this is not an expected path.
                throw new IllegalStateException(e);
            }
            lo ^= bytes(b, 0);
            hi ^= bytes(b, 8);
        }
        return new Xoroshiro(mixStafford13(lo), mixStafford13(hi));
    }

    private static long bytes(byte[] b, int from) {
        long v = 0L;
        // b[from] ends in the top byte; masking with 0xFF stops negative bytes from sign-extending
        // over the higher bits.
        for (int i = 0; i < 8; i++) v = v << 8 | b[from + i] & 0xFFL;
        return v;
    }

    public long nextLong() {
        long i = lo, j = hi;
        // The output is taken from the old state before the words are updated.
        long k = Long.rotateLeft(i + j, 17) + i;
        j ^= i;
        lo = Long.rotateLeft(i, 49) ^ j ^ (j << 21);
        hi = Long.rotateLeft(j, 28);
        return k;
    }

    public int nextInt() {
        // Keeps the low 32 bits of nextLong.
        return (int) nextLong();
    }

    /** Bias-free bounded draw. */
    public int nextInt(int bound) {
        // A 32-bit unsigned draw is multiplied by bound; the top 32 bits are the result and the
        // low 32 bits decide rejection.
        long i = (long) nextInt() & 0xFFFFFFFFL;
        long j = i * bound;
        long k = j & 0xFFFFFFFFL;
        // l is always below bound, so it only needs computing when k is below bound.
        if (k < bound) {
            // l is 2^32 mod bound, and draws with k below it are redrawn so every result is
            // equally likely; e.g. bound 6 gives 4294967296 mod 6 = 4.
            int l = Integer.remainderUnsigned(~bound + 1, bound);
            while (k < l) {
                i = (long) nextInt() & 0xFFFFFFFFL;
                j = i * bound;
                k = j & 0xFFFFFFFFL;
            }
        }
        return (int) (j >> 32);
    }

}
