/*
 * Passes one 64-bit block through a 16-round Feistel network, keyed by an 18-entry subkey array
 * and four 256-entry substitution tables.
 */
package com.lannono.sdk.internal;

public final class BlowfishCipher {

    public static int[] processBlock(final char[] block, final int[] subkeys, final boolean encrypt) {
        // Each char holds 16 unsigned bits, so two chars pack into one 32-bit half. The block
        // array is overwritten with the output.
        int left = (block[0] << 16) + block[1];
        int right = (block[2] << 16) + block[3];
        // Decryption runs the subkeys in reverse order
        if (!encrypt) {
            // The caller's subkey array is reversed in place and reversed back before returning,
            // so its contents change during the call.
            reverseArray(subkeys);
        }
        int round = 0;
        while (round < 16) {
            final int mixed = left ^ subkeys[round];
            final int feistel = feistelF(mixed);
            final int previousRight = right;
            ++round;
            right = mixed;
            left = (feistel ^ previousRight);
        }
        final int outRight = left ^ subkeys[16];
        final int outLeft = right ^ subkeys[17];
        final int[] result = {outLeft, outRight};
        block[0] = (char)(outLeft >>> 16);
        block[1] = (char) outLeft;
        block[2] = (char)(outRight >>> 16);
        block[3] = (char) outRight;
        if (!encrypt) {
            reverseArray(subkeys);
        }
        return result;
    }

    public static int feistelF(final int value) {
        final int[][] sBoxes = BlowfishTables.tables.sBoxes;
        // + binds tighter than ^, so this computes ((S0 + S1) ^ S2) + S3. The shift >>> 24 needs
        // no mask because an unsigned shift already yields 0 to 255.
        return (sBoxes[0][value >>> 24] + sBoxes[1][value >>> 16 & 0xFF] ^ sBoxes[2][value >>> 8 & 0xFF]) + sBoxes[3][value & 0xFF];
    }

    public static void reverseArray(final int[] values) {
        for (int i = 0; i < values.length / 2; ++i) {
            final int tmp = values[i];
            values[i] = values[values.length - i - 1];
            values[values.length - i - 1] = tmp;
        }
    }
}
