/*
 * Encrypts or decrypts one 64-bit block, given as two 32-bit halves, with bfN Feistel rounds and
 * writes the two output halves into rv. For decryption the same loop runs after pBox is reversed
 * in place, and pBox is reversed back before the result is written.
 */
package com.lannono.sdk.internal;

/**
 * Blowfish block processing: a Feistel cipher using key-dependent S-Boxes.
 */
final public class BlockCipher {

    public static void encryptBlock(int left, int right, boolean encrypting, int bfN, int[] pBox, int[][] sBox, int[] rv) {
        // pBox is changed in place during a decrypt call and is only restored at the end of that
        // call.
        if (!encrypting) {
            reverseArray(pBox);
        }

        int ta, tb;

        ta = left;
        tb = right;

        int idx = 0;
        while (idx < bfN) {
            ta ^= pBox[idx];
            tb ^= feistelRound(ta, sBox);

            int t = ta;
            ta = tb;
            tb = t;

            idx++;
        }

        // The last two pBox entries whiten the halves after the loop. With 18 entries and bfN 16,
        // these are indices 16 and 17.
        ta ^= pBox[pBox.length - 2];
        tb ^= pBox[pBox.length - 1];

        if (!encrypting) {
            reverseArray(pBox);
        }

        // The halves are written swapped, which cancels the swap made in the final loop pass.
        rv[0] = tb;
        rv[1] = ta;
    }

    private static int feistelRound(int x, int[][] sBox) {
        int a = sBox[0][x >>> 24];
        int b = sBox[1][x >>> 16 & 0xff];
        int c = sBox[2][x >>> 8 & 0xff];
        int d = sBox[3][x & 0xff];

        // Each byte of x, most significant first, picks an entry from one S-box. For example, x =
        // 0x01020304 reads sBox[0][1], sBox[1][2], sBox[2][3] and sBox[3][4].
        return ((a + b) ^ c) + d;
    }

    private static void reverseArray(int[] pBox) {
        // With an odd length, the middle entry stays where it is.
        int num = pBox.length / 2;

        for (int x = 0; x < num; ++x) {
            int t = pBox[x];

            pBox[x] = pBox[pBox.length - x - 1];
            pBox[pBox.length - x - 1] = t;
        }
    }
}
