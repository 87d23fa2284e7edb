/*
 * Builds the AES tables once at class load and turns a 16-byte key into round keys laid out for
 * decryption. The static block fills the S-box, its inverse, four rotated inverse-mix tables and
 * the round constants. expandKey then runs the forward key expansion and hands the words to
 * buildRoundKeys, which reverses their order and passes every inner round key through the inverse
 * column mix. The tables are static state that only the static block writes.
 */
package com.lannono.sdk.internal;

public final class AesCipher {
    /**
     * Holds S(x) for each byte x; entry 0 is set by hand because 0 has no inverse in the field.
     */
    private static byte[] SBOX = new byte[256];
    static final byte[] INV_SBOX = new byte[256];
    /**
     * T0 to T3 are indexed by S(x) and hold the inverse column mix of byte x, so a lookup through
     * SBOX first undoes the substitution; T1, T2 and T3 are T0 rotated right by 8, 16 and 24 bits.
     */
    static final int[] T0 = new int[256];
    static final int[] T1 = new int[256];
    static final int[] T2 = new int[256];
    static final int[] T3 = new int[256];
    /**
     * RCON[j] holds the j-th round constant in the top byte, and its ten entries limit expansion
     * to ten rounds.
     */
    private static int[] RCON = new int[10];

    /**
     * Nr must be 1 to 10: RCON has ten entries, and Nr 0 makes buildRoundKeys index below zero.
     * For Nr 10 this fills 44 words, four for each of the eleven round keys.
     */
    static int[] expandKey(byte[] key, int Nr) {
        if (key.length != 16) {
            throw new IllegalArgumentException();
        } else {
            int Nw = (Nr + 1) * 4;
            int[] w = new int[Nw];
            int i = 0;
            int temp = 0;

            for (int pos = 0; i < 4; ++i) {
                // Packs four key bytes big-endian; the first byte needs no mask because its
                // sign-extended bits are shifted out past bit 31.
                w[i] = key[pos] << 24 | (255 & key[pos + 1]) << 16 | (255 & key[pos + 2]) << 8 | 255 & key[pos + 3];
                pos += 4;
            }

            for(i = 4; i < Nw; ++i) {
                int w_i_1 = w[i - 1];
                if (i % 4 == 0) {
                    // Every fourth word is rotated left by one byte and substituted: the byte in
                    // bits 16 to 23 moves to the top and the top byte moves to the bottom.
                    temp = SBOX[w_i_1 >>> 16 & 255] << 24 | (SBOX[w_i_1 >>> 8 & 255] & 255) << 16 | (SBOX[w_i_1 & 255] & 255) << 8 | SBOX[w_i_1 >>> 24] & 255;
                    // Word i uses constant (i-4)/4, so i=4 takes RCON[0] and i=40 takes RCON[9].
                    temp ^= RCON[(i - 4) / 4];
                    w_i_1 = temp;
                }

                temp = w[i - 4];
                // Each word is the previous word, transformed when i is a multiple of 4, XOR the
                // word four positions back.
                w[i] = w_i_1 ^ temp;
            }

            return buildRoundKeys(key, w, Nr);
        }
    }

    // Builds the S-box, its inverse, the inverse-mix tables and the round constants.
    static {
        byte p = 1;
        byte q = 1;

        while (true) {
            // p steps through the powers of 3, q through their inverses.
            p = (byte) (((p & 128) != 0 ? 27 : 0) ^ (p << 1 ^ p));
            // These shifts divide q by 3; the XOR with 9 when the top bit is set finishes the
            // step, so q stays the inverse of p.
            byte m = (byte) (q ^ q << 1);
            m = (byte) (m ^ m << 2);
            m = (byte) (m ^ m << 4);
            q = (byte) (m ^ ((m & 128) != 0 ? 9 : 0));
            int i = p & 255;
            int k = q & 255;
            // The affine step: q XOR 0x63 (99) XOR q rotated left by 1, 2, 3 and 4 bits.
            SBOX[i] = (byte) (q ^ 99 ^ (k << 1 | k >> 7) ^ (k << 2 | k >> 6) ^ (k << 3 | k >> 5) ^ (k >> 4 | k << 4));
            // 3 generates all 255 nonzero bytes, so p comes back to 1 only after visiting each of
            // them once, and the loop stops there.
            if (i == 1) {
                SBOX[0] = 99;

                for (int x = 0; x < 256; ++x) {
                    int s = SBOX[x] & 255;
                    // Inverts the permutation: INV_SBOX[S(x)] = x.
                    INV_SBOX[s] = (byte) x;
                    // x2, x4 and x8 are x times 2, 4 and 8, each reduced by 0x11B (283) when it
                    // reaches 256.
                    int x2 = x << 1;
                    if (x2 >= 256) {
                        x2 ^= 283;
                    }
                    int x4 = x2 << 1;
                    if (x4 >= 256) {
                        x4 ^= 283;
                    }
                    int x8 = x4 << 1;
                    if (x8 >= 256) {
                        x8 ^= 283;
                    }
                    int x9 = x8 ^ x;
                    // Packs the inverse-mix column of x: bytes 14x, 9x, 13x and 11x from high to
                    // low, since 14 = 2+4+8, 13 = 9+4 and 11 = 9+2.
                    int l = (x2 ^ (x4 ^ x8)) << 24 | x9 << 16 | (x9 ^ x4) << 8 | x9 ^ x2;
                    T0[s] = l;
                    T1[s] = l >>> 8 | l << 24;
                    T2[s] = l >>> 16 | l << 16;
                    T3[s] = l << 8 | l >>> 24;
                }

                // RCON[0] is 1 in the top byte, 0x01000000.
                RCON[0] = 16777216;
                int r = 1;

                for (int j = 1; j < 10; ++j) {
                    // Doubling in the field: after 128 comes 256 XOR 283 = 27, so RCON[8] is 27
                    // and RCON[9] is 54, each shifted into the top byte.
                    r <<= 1;
                    if (r >= 256) {
                        r ^= 283;
                    }
                    RCON[j] = r << 24;
                }

                break;
            }
        }

    }

    public static byte[][] newByteMatrix(int r) {
        byte[][] M = new byte[4][];

        for(int row = 0; row < 4; ++row) {
            int rr = r >>> (row << 3);
            M[row] = new byte[(byte)(256 >>> 24 & 255)];
        }

        return M;
    }

    // Reverses the key schedule and applies the inverse mix to the inner round keys.
    private static int[] buildRoundKeys(byte[] key, int[] w, int Nr) {
        if (key.length != 16) {
            throw new IllegalArgumentException();
        } else {
            int[] K = new int[4 * (Nr + 1)];
            int keyIndex = 0;
            int m = Nr * 4;
            // The last round key of the expansion comes first, unchanged.
            K[keyIndex++] = w[m];
            K[keyIndex++] = w[m + 1];
            K[keyIndex++] = w[m + 2];
            K[keyIndex++] = w[m + 3];
            m -= 4;

            for(int i = 1; i < Nr; ++i) {
                int x = w[m];
                // SBOX maps each byte to the index where T0 to T3 store that byte's inverse mix,
                // and the four lookups XOR into one mixed column.
                K[keyIndex++] = T0[SBOX[x >>> 24] & 255] ^ T1[SBOX[x >>> 16 & 255] & 255] ^ T2[SBOX[x >>> 8 & 255] & 255] ^ T3[SBOX[x & 255] & 255];
                x = w[m + 1];
                K[keyIndex++] = T0[SBOX[x >>> 24] & 255] ^ T1[SBOX[x >>> 16 & 255] & 255] ^ T2[SBOX[x >>> 8 & 255] & 255] ^ T3[SBOX[x & 255] & 255];
                x = w[m + 2];
                K[keyIndex++] = T0[SBOX[x >>> 24] & 255] ^ T1[SBOX[x >>> 16 & 255] & 255] ^ T2[SBOX[x >>> 8 & 255] & 255] ^ T3[SBOX[x & 255] & 255];
                x = w[m + 3];
                K[keyIndex++] = T0[SBOX[x >>> 24] & 255] ^ T1[SBOX[x >>> 16 & 255] & 255] ^ T2[SBOX[x >>> 8 & 255] & 255] ^ T3[SBOX[x & 255] & 255];
                // Steps back one round key, so for Nr 10 the loop reads w[36] down to w[4].
                m -= 4;
            }

            // After the loop m is 0, so the original key words end the array unchanged.
            K[keyIndex++] = w[m];
            K[keyIndex++] = w[m + 1];
            K[keyIndex++] = w[m + 2];
            K[keyIndex++] = w[m + 3];
            return K;
        }
    }
}
