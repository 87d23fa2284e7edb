package com.lannono.sdk.internal;

/**
 * Expands two {@code int}s into an array of four {@code long}s.
 */
public final class KeyExpander {

    static long[] expandSeed(int seed0, int seed1) {

        final long[] result = new long[4];

        result[0] = (seed1 & 0xFFFFFFFFL) | ((seed0 & 0xFFFFFFFFL) << 32);
        for (int i = 1; i < 4; ++i) {
            result[i] = 1812433253L * (result[i - 1] ^ (result[i - 1] >> 30)) + i;

        }
        return result;
    }

}
