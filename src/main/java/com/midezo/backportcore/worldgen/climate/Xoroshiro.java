package com.midezo.backportcore.worldgen.climate;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Xoroshiro128++ random source, with a positional factory that forks independent
 * streams by position or by name.
 */
final class Xoroshiro {

    private static final long GOLDEN_RATIO_64 = 0x9E3779B97F4A7C15L;
    private static final long SILVER_RATIO_64 = 0x6A09E667F3BCC909L;

    // Both are exact powers of two.
    private static final float FLOAT_UNIT = 0x1p-24f;
    private static final double DOUBLE_UNIT = 0x1p-53;

    private long lo;
    private long hi;

    public Xoroshiro(long lo, long hi) {
        this.lo = lo;
        this.hi = hi;
        // An all-zero state would only ever produce zeros.
        if ((lo | hi) == 0) {
            this.lo = GOLDEN_RATIO_64;
            this.hi = SILVER_RATIO_64;
        }
    }

    /** Seeds both halves from one long through the Stafford mix. */
    public static Xoroshiro ofSeed(long seed) {
        // The second half is seeded from the same xored value plus the golden ratio constant.
        return new Xoroshiro(
                mixStafford13(seed ^ SILVER_RATIO_64),
                mixStafford13((seed ^ SILVER_RATIO_64) + GOLDEN_RATIO_64));
    }

    /** Stafford variant 13, the finalizer {@code lo/hi} go through on seeding. */
    private static long mixStafford13(long v) {
        v = (v ^ v >>> 30) * -0x40A7B892E31B1A47L;
        v = (v ^ v >>> 27) * -0x6B2FB644ECCEEE15L;
        return v ^ v >>> 31;
    }

    public long nextLong() {
        long lo = this.lo;
        long hi = this.hi;
        // The output comes from the state before this step's update.
        long l = Long.rotateLeft(lo + hi, 17) + lo;
        hi ^= lo;
        this.lo = Long.rotateLeft(lo, 49) ^ hi ^ (hi << 21);
        this.hi = Long.rotateLeft(hi, 28);
        return l;
    }

    public int nextInt() { return (int) nextLong(); }

    /** Bounded int by Lemire's multiply-and-mask. */
    public int nextInt(int bound) {
        // bound must be positive. The high 32 bits of the 64-bit product fall in [0, bound).
        long m = (nextInt() & 0xFFFFFFFFL) * bound;
        long leftover = m & 0xFFFFFFFFL;

        // The threshold, 2^32 mod bound, is below bound. Only a leftover under bound can need
        // rejection, so the remainder is computed just then.
        if (leftover < bound) {
            // ~bound + 1 is -bound, so the unsigned remainder is 2^32 mod bound. For bound 3 it is
            // 1.
            int threshold = Integer.remainderUnsigned(~bound + 1, bound);
            while (leftover < threshold) {
                m = (nextInt() & 0xFFFFFFFFL) * bound;
                leftover = m & 0xFFFFFFFFL;
            }
        }

        return (int) (m >> 32);
    }

    /**
     * The top 24 bits times 2^-24 give [0, 1).
     */
    public float nextFloat() { return (nextLong() >>> 40) * FLOAT_UNIT; }
    /**
     * The top 53 bits times 2^-53 give [0, 1).
     */
    public double nextDouble() { return (nextLong() >>> 11) * DOUBLE_UNIT; }

    /** Discards {@code count} longs. */
    public void skip(int count) { for (int i = 0; i < count; i++) nextLong(); }

    /** A positional factory seeded from the next two longs. */
    public Positional forkPositional() { return new Positional(nextLong(), nextLong()); }

    /** Hash of a block position. */
    public static long positionSeed(int x, int y, int z) {
        // x is multiplied in int and can wrap before widening, unlike z. Changing this changes
        // every position seed.
        long l = (long) (x * 3129871) ^ (long) z * 116129781L ^ (long) y;
        l = l * l * 42317861L + l * 11L;
        // The arithmetic shift keeps the sign.
        return l >> 16;
    }

    /** @see #forkPositional() */
    public static final class Positional {
        public final long seedLo;
        public final long seedHi;

        public Positional(long seedLo, long seedHi) {
            this.seedLo = seedLo;
            this.seedHi = seedHi;
        }

        public Xoroshiro at(int x, int y, int z) {
            long l = positionSeed(x, y, z);
            // Only the low half mixes in the position.
            return new Xoroshiro(l ^ seedLo, seedHi);
        }

        /** MD5 the name, read the two halves. */
        public Xoroshiro fromHashOf(String name) {
            byte[] hash;
            try {
                hash = MessageDigest.getInstance("MD5").digest(name.getBytes(StandardCharsets.UTF_8));
            } catch (NoSuchAlgorithmException e) {
                // Every Java platform must provide MD5, so this is not expected.
                throw new IllegalStateException(e);
            }
            // Bytes 0..7 feed lo and bytes 8..15 feed hi, each xored with the factory seed.
            return new Xoroshiro(bytes(hash, 0) ^ seedLo, bytes(hash, 8) ^ seedHi);
        }

        private static long bytes(byte[] b, int i) {
            long v = 0;
            // Big-endian. & 0xFF stops a negative byte from sign-extending over the bits already
            // read.
            for (int j = 0; j < 8; j++) v = (v << 8) | (b[i + j] & 0xFF);
            return v;
        }
    }
}
