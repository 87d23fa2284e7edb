/*
 * Wraps an input stream and decrypts it in 16-byte blocks, using round tables from AesCipher and a
 * transposition matrix that chooses which state word feeds each lookup. It then hands the
 * plaintext out one byte at a time. Every read path goes through fillBlock. That method keeps one
 * byte of look-ahead from the wrapped stream so it can tell whether the block it just decrypted is
 * the last one. In the last block, the final byte is taken as a padding count and removed from the
 * length. The scratch arrays belong to the instance and are reused for every block, so concurrent
 * reads on one instance share them.
 */
package com.lannono.sdk.internal;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decrypts incoming data.
 */
@SuppressWarnings("UnusedDeclaration")
public final class DecryptingInputStream2 extends FilterInputStream {

    /**
     * Static lookup tables shared with AesCipher; this class only reads from them.
     */
    private static final byte[] invSbox = AesCipher.INV_SBOX;
    private static final int[] tableOne = AesCipher.T0;
    private static final int[] tableTwo = AesCipher.T1;
    private static final int[] tableThree = AesCipher.T2;
    private static final int[] tableFour = AesCipher.T3;

    /**
     * Four 32-bit words that hold the block between rounds; every call to decryptBlock overwrites
     * them.
     */
    private final int[] state = new int[4];
    private final int[] roundKeys;
    private final int blockRounds;
    /**
     * Inverse of the matrix used for encryption. Entry [r][c] is the index of the state word whose
     * byte r feeds output column c.
     */
    private final byte[][] keyMatrix;
    private final byte[] inBlock = new byte[16];
    private final byte[] outBlock = new byte[16];
    /**
     * Integer.MAX_VALUE means no look-ahead byte has been read yet. Otherwise the field holds the
     * next byte of the wrapped stream, or -1 at its end.
     */
    private int nextByte = Integer.MAX_VALUE;
    /**
     * Setting outPos and outLen to 16 marks the buffer as used up, so the first fillBlock decrypts
     * a block before anything is returned.
     */
    private int outPos = 16;
    private int outLen = 16;

    /**
     * Create a new instance. Decrypts incoming data based on the given key and transposition matrix.
     *
     * @param in              The wrapped input stream.
     * @param blockRounds     The number of AES rounds.
     * @param key             The encryption key.
     * @param encryptMatrix   The state transposition matrix used during encryption
     */
    public DecryptingInputStream2(final InputStream in, final int blockRounds, final byte[] key,
                                  final byte[][] encryptMatrix) {
        super(in);
        this.blockRounds = blockRounds;
        // decryptBlock reads 4 * (blockRounds + 1) key words, so the expanded key must be at least
        // that long.
        this.roundKeys = AesCipher.expandKey(key, blockRounds);
        this.keyMatrix = invertMatrix(encryptMatrix);
    }

    /**
     * Invert the transposition matrix
     *
     * @param encryptMatrix - Transposition matrix
     * @return Inverted transposition matrix
     */
    private static byte[][] invertMatrix(final byte[][] encryptMatrix) {
        // Inverts each row as a permutation: if encryptMatrix[i][j] is k, then inverted[i][k] is
        // j. For example, the row {2,0,3,1} becomes {1,3,0,2}. Each row must hold every index from
        // 0 to its length minus 1 exactly once; a larger value throws
        // ArrayIndexOutOfBoundsException, and a repeated value leaves a slot at 0. decryptBlock
        // reads rows 0 to 3 and columns 0 to 3, so the matrix must be at least 4x4.
        final byte[][] inverted = new byte[encryptMatrix.length][];
        for (int i = 0; i < encryptMatrix.length; i++) {
            inverted[i] = new byte[encryptMatrix[i].length];
            for (int j = 0; j < encryptMatrix[i].length; j++) {
                inverted[i][encryptMatrix[i][j]] = (byte) j;
            }
        }

        return inverted;
    }

    /**
     * {@inheritDoc}
     */
    public int available() throws IOException {
        // May block while a whole block is read and decrypted. The result counts only plaintext
        // already decrypted, never bytes still waiting in the wrapped stream.
        fillBlock();
        return this.outLen - this.outPos;
    }

    /**
     * {@inheritDoc}
     */
    public void close() throws IOException {
        super.close();
    }

    /**
     * Not supported by decrypting streams.
     *
     * @param readlimit ignored
     */
    public synchronized void mark(final int readlimit) {
        /* not supported */
    }

    /**
     * Not supported by decrypting streams; always returns false.
     *
     * @return false;
     */
    public boolean markSupported() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public int read() throws IOException {
        fillBlock();

        if (this.outPos >= this.outLen) {
            return -1;
        }

        // The mask turns the signed byte into 0..255, which keeps -1 free to mean end of stream.
        return this.outBlock[this.outPos++] & 0xff;
    }

    /**
     * {@inheritDoc}
     */
    public int read(final byte[] target) throws IOException {
        return read(target, 0, target.length);
    }

    /**
     * {@inheritDoc}
     */
    public int read(final byte[] target, final int offset, final int length) throws IOException {
        // Copies byte by byte, refilling at each block boundary.
        for (int i = offset; i < offset + length; i++) {
            fillBlock();
            if (this.outPos >= this.outLen) {
                // The partial count is i - offset. For example, with offset 2 and length 10,
                // stopping at i = 7 returns 5. If nothing was copied it returns -1.
                return (i == offset ? -1 : length - (offset + length - i));
            }
            target[i] = this.outBlock[this.outPos++];
        }
        return length;
    }

    /**
     * Not supported by decrypting streams.
     */
    public synchronized void reset() {
        /* not supported */
    }

    /**
     * {@inheritDoc}
     */
    public long skip(final long n) throws IOException {
        long i = 0L;
        // Skips by decrypting and dropping bytes one at a time, so skipping costs as much as
        // reading. It stops early at end of stream.
        while (i < n && read() != -1) {
            ++i;
        }
        return i;
    }

    /**
     * Refill the output buffer
     *
     * @return size of the decrypted block
     * @throws IOException if reading the wrapped stream fails
     */
    private int fillBlock() throws IOException {
        // The first call reads one byte ahead. Later look-ahead is taken right after each block is
        // decrypted.
        if (this.nextByte == Integer.MAX_VALUE) {
            this.nextByte = this.in.read();
        }

        // A new block is decrypted only after all 16 output bytes are used. After a padded final
        // block, outPos stops at outLen below 16, so no more refills happen and read returns -1.
        if (this.outPos == 16) {
            // the byte read ahead is the first byte of this block
            this.inBlock[0] = (byte) this.nextByte;

            // An empty wrapped stream, or a read past the last block, reaches here with -1 and
            // throws IllegalStateException, not IOException.
            if (this.nextByte < 0) {
                throw new IllegalStateException("unexpected block size");
            }

            int l = 1;
            int r = 0;
            // The wrapped stream may return fewer bytes than asked, so reading goes on until 16
            // bytes arrive or read returns 0 or -1.
            do {
                r = this.in.read(this.inBlock, l, 16 - l);
                if (r > 0) {
                    l += r;
                } else {
                    break;
                }
            } while (l < 16);

            // Input whose length is not a multiple of 16 ends here with an IllegalStateException.
            if (l < 16) {
                throw new IllegalStateException("unexpected block size");
            }
            decryptBlock(this.inBlock, this.outBlock);

            // look at the next byte; end of stream means this block carries the padding
            this.nextByte = this.in.read();
            this.outPos = 0;
            // Only the last block is trimmed: its final byte gives the number of bytes to drop. A
            // last byte of 0x04 leaves 12 bytes, and 16 leaves none.
            this.outLen = this.nextByte < 0 ?
                16 - (this.outBlock[16 - 1] & 0xFF) : 16;
        }

        return this.outLen;
    }

    /**
     * Decrypt a single 16 bytes block
     *
     * @param input InputBuffer
     * @param output OutputBuffer
     */
    private void decryptBlock(final byte[] input, final byte[] output) {
        // Packs the 16 bytes big-endian into four words. Bytes 1 to 3 of each word are masked so
        // their sign extension does not overwrite the higher bits; byte 0's extension shifts out.
        this.state[0] =
            (input[0] << 24 | (input[1] & 0xff) << 16 | (input[2] & 0xff) << 8 | input[3] & 0xff);
        this.state[1] =
            (input[4] << 24 | (input[5] & 0xff) << 16 | (input[6] & 0xff) << 8 | input[7]
                & 0xff);
        this.state[2] =
            (input[8] << 24 | (input[9] & 0xff) << 16 | (input[10] & 0xff) << 8 | input[11]
                & 0xff);
        this.state[3] =
            (input[12] << 24 | (input[13] & 0xff) << 16 | (input[14] & 0xff) << 8 | input[15]
                & 0xff);

        // The first four key words are mixed in before any round.
        this.state[0] ^= this.roundKeys[0];
        this.state[1] ^= this.roundKeys[1];
        this.state[2] ^= this.roundKeys[2];
        this.state[3] ^= this.roundKeys[3];

        int state0;
        int state1;
        int state2;
        int state3;

        int j = 4;
        // Runs blockRounds - 1 full rounds, each using the next four key words. With blockRounds
        // of 10 there are nine rounds, j ends at 40, and the final round uses words 40 to 43.
        for (int i = 1; i < blockRounds; i++) {
            // Each output word takes its four bytes from up to four different state words, chosen
            // by column c of keyMatrix. This is how the transposition is undone.
            state0 =
                tableOne[this.state[this.keyMatrix[0][0]] >>> 24]
                    ^ tableTwo[this.state[this.keyMatrix[1][0]] >>> 16 & 0xff]
                    ^ tableThree[this.state[this.keyMatrix[2][0]] >>> 8 & 0xff]
                    ^ tableFour[this.state[this.keyMatrix[3][0]] & 0xff] ^ this.roundKeys[j];
            state1 =
                tableOne[this.state[this.keyMatrix[0][1]] >>> 24]
                    ^ tableTwo[this.state[this.keyMatrix[1][1]] >>> 16 & 0xff]
                    ^ tableThree[this.state[this.keyMatrix[2][1]] >>> 8 & 0xff]
                    ^ tableFour[this.state[this.keyMatrix[3][1]] & 0xff] ^ this.roundKeys[j + 1];
            state2 =
                tableOne[this.state[this.keyMatrix[0][2]] >>> 24]
                    ^ tableTwo[this.state[this.keyMatrix[1][2]] >>> 16 & 0xff]
                    ^ tableThree[this.state[this.keyMatrix[2][2]] >>> 8 & 0xff]
                    ^ tableFour[this.state[this.keyMatrix[3][2]] & 0xff] ^ this.roundKeys[j + 2];
            state3 =
                tableOne[this.state[this.keyMatrix[0][3]] >>> 24]
                    ^ tableTwo[this.state[this.keyMatrix[1][3]] >>> 16 & 0xff]
                    ^ tableThree[this.state[this.keyMatrix[2][3]] >>> 8 & 0xff]
                    ^ tableFour[this.state[this.keyMatrix[3][3]] & 0xff] ^ this.roundKeys[j + 3];

            this.state[0] = state0;
            this.state[1] = state1;
            this.state[2] = state2;
            this.state[3] = state3;

            j += 4;
        }

        // The final round has no mixing tables: each byte goes through invSbox and is XORed with
        // one byte of the key word. The shifts line up that key byte, and the later cast drops the
        // higher bits.
        state0 =
            (invSbox[this.state[this.keyMatrix[0][0]] >>> 24] ^ this.roundKeys[j] >>> 24);
        state1 =
            (invSbox[this.state[this.keyMatrix[1][0]] >>> 16 & 0xff]
                ^ this.roundKeys[j] >>> 16);
        state2 =
            (invSbox[this.state[this.keyMatrix[2][0]] >>> 8 & 0xff]
                ^ this.roundKeys[j] >>> 8);
        state3 =
            (invSbox[this.state[this.keyMatrix[3][0]] & 0xff] ^ this.roundKeys[j]);

        // Casting to byte keeps the low 8 bits, which is why the shifted key words above need no
        // mask.
        output[0] = (byte) state0;
        output[1] = (byte) state1;
        output[2] = (byte) state2;
        output[3] = (byte) state3;

        state0 =
            (invSbox[this.state[this.keyMatrix[0][1]] >>> 24] ^ this.roundKeys[j + 1]
                >>> 24);
        state1 =
            (invSbox[this.state[this.keyMatrix[1][1]] >>> 16 & 0xff]
                ^ this.roundKeys[j + 1] >>> 16);
        state2 =
            (invSbox[this.state[this.keyMatrix[2][1]] >>> 8 & 0xff]
                ^ this.roundKeys[j + 1] >>> 8);
        state3 =
            (invSbox[this.state[this.keyMatrix[3][1]] & 0xff] ^ this.roundKeys[j + 1]);

        output[4] = (byte) state0;
        output[5] = (byte) state1;
        output[6] = (byte) state2;
        output[7] = (byte) state3;

        state0 =
            (invSbox[this.state[this.keyMatrix[0][2]] >>> 24] ^ this.roundKeys[j + 2]
                >>> 24);
        state1 =
            (invSbox[this.state[this.keyMatrix[1][2]] >>> 16 & 0xff]
                ^ this.roundKeys[j + 2] >>> 16);
        state2 =
            (invSbox[this.state[this.keyMatrix[2][2]] >>> 8 & 0xff]
                ^ this.roundKeys[j + 2] >>> 8);
        state3 =
            (invSbox[this.state[this.keyMatrix[3][2]] & 0xff] ^ this.roundKeys[j + 2]);

        output[8] = (byte) state0;
        output[9] = (byte) state1;
        output[10] = (byte) state2;
        output[11] = (byte) state3;

        state0 =
            (invSbox[this.state[this.keyMatrix[0][3]] >>> 24] ^ this.roundKeys[j + 3]
                >>> 24);
        state1 =
            (invSbox[this.state[this.keyMatrix[1][3]] >>> 16 & 0xff]
                ^ this.roundKeys[j + 3] >>> 16);
        state2 =
            (invSbox[this.state[this.keyMatrix[2][3]] >>> 8 & 0xff]
                ^ this.roundKeys[j + 3] >>> 8);
        state3 =
            (invSbox[this.state[this.keyMatrix[3][3]] & 0xff] ^ this.roundKeys[j + 3]);

        output[12] = (byte) state0;
        output[13] = (byte) state1;
        output[14] = (byte) state2;
        output[15] = (byte) state3;

    }
}
