/*
 * Flips selected bytes in place by XOR with one key, choosing each byte by the matching bit of a
 * 64-bit mask.
 */
package com.lannono.sdk.internal;

public final class ByteMasker {

    public static void xorMasked(byte[] bytes, byte xorKey, long mask) {

        final int length = bytes.length;

        for (int i = 0; i < length; i++) {

            // Java takes long shift counts modulo 64, so byte 64 tests mask bit 0 again.
            long pos = 1L << i;

            if ((pos & mask) != 0L) {

                bytes[i] = (byte)(bytes[i] ^ xorKey);
            }
        }
    }
}
