/*
 * Decrypts a block-ciphered stream as it is read. Bytes come from the wrapped stream in blocks of
 * 4 to 8 bytes, and each block is XORed with keystream taken from a key slot that advances once
 * per block. The plain bytes are then served from the block buffer. fillBlock keeps one byte of
 * look-ahead so it can tell when a block is the last one, and that block's final byte gives the
 * number of trailing bytes to drop. Marks are not supported, and skip works by reading byte by
 * byte.
 */
package com.lannono.sdk.internal;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DecryptingInputStream extends FilterInputStream {
    private short blockIndex;
    private byte[] block;
    private int readPos;
    private int blockLength;
    /**
     * Integer.MAX_VALUE means no look-ahead has been read yet, and -1 means the wrapped stream has
     * ended.
     */
    private int nextByte = Integer.MAX_VALUE; // the first byte of the next block
    private long[] keyA;
    private long[] keyB;

    // bytes per cipher block, between 4 and 8
    private final int blockSize;

    public DecryptingInputStream(
        InputStream in,
        int seed1,
        int seed2,
        short blockSizeBytes,
        int seed3,
        int seed4
    ) {
        super(in);

        // Clamps the requested size, so 2 becomes 4 and 12 becomes 8. The keystream takes at most
        // 8 bytes from one long.
        this.blockSize = Math.min(Math.max(blockSizeBytes, 4), 8);
        this.block = new byte[blockSize];

        keyA = new long[4];
        keyB = new long[4];

        // Setting readPos to blockSize marks the buffer as used up, so the first read loads a
        // block.
        readPos = blockSize;
        blockLength = blockSize;

        // seed4 is XORed into every seed. keyA is indexed by blockIndex, which runs from 0 to 3,
        // so the expanded arrays need at least four entries.
        keyA = KeyExpander.expandSeed(seed1 ^ seed4, blockSize ^ seed4);
        keyB = KeyExpander.expandSeed(seed2 ^ seed4, seed3 ^ seed4);
    }

    private void mixKeystream() {
        // advance the generator state
        long[] hBits = keyA;
        long[] fBits = keyB;
        short idx = blockIndex;

        // Slots are chosen by blockIndex mod 4. With blockIndex 1, this reads keyB[3], keyA[1] and
        // keyA[0], then overwrites keyA[0] and keyB[0].
        long partialSum = (fBits[(idx + 2) % 4] + (hBits[idx % 4] * 2147483085L)) % 2147483647L;
        long baseOffset = (hBits[(idx + 3) % 4] * 2147483085L) + fBits[(idx + 2) % 4];
        baseOffset = baseOffset / 2147483647L;
        fBits[(idx + 3) % 4] = baseOffset;
        hBits[(idx + 3) % 4] = partialSum;

        // Keystream algorithm
        int i = 0;
        while (i < blockSize) {
            // Byte i is XORed with byte i of keyA[blockIndex], least significant first, so i = 2
            // uses bits 16 to 23. This slot is not the one just overwritten.
            block[i] = (byte) (block[i] ^ ((keyA[blockIndex] >> (i << 3)) & 255));
            i = i + 1;
        }
        // The index cycles 0, 1, 2, 3, so each block uses the next key slot.
        blockIndex = (short) ((blockIndex + 1) % 4);
    }

    private int fillBlock() throws IOException {
        if (nextByte == Integer.MAX_VALUE) {
            nextByte = super.read();
        }
        // While unread bytes remain in the current block nothing is fetched, so repeated
        // available() or read() calls don't advance the stream.
        if (readPos != blockSize) {
            return blockLength;
        }
        // receive the next block, along with the first byte of the following block if present
        block[0] = (byte) nextByte;
        // An empty wrapped stream, or reading past a final block whose last byte is 0, takes the
        // else branch and throws.
        if (nextByte >= 0) {
            // read the rest of the block
            int b = 1;
            while (true) {
                // The wrapped read may return fewer bytes than asked, so this loops until the
                // block is full or the stream ends. A short block throws.
                int n = super.read(block, b, blockSize - b);
                if (n <= 0) {
                    break;
                }
                b += n;
                if (b >= blockSize) {
                    break;
                }
            }
            if (b < blockSize) {
                throw new IllegalStateException("unexpected block size");
            }
            mixKeystream();
            // Reading one byte past the block shows whether this block is the last.
            nextByte = super.read();
            readPos = 0;
            // In the last block, the final byte counts the bytes to drop. For example, blockSize 8
            // with a final byte of 3 serves 5 bytes.
            blockLength = nextByte < 0 ? blockSize - (block[blockSize - 1] & 255) : blockSize;
        } else {
            throw new IllegalStateException("unexpected block size");
        }
        return blockLength;
    }

    @Override
    public final int available() throws IOException {
        fillBlock();
        // Counts only the bytes left in the current block, not the rest of the stream.
        return blockLength - readPos;
    }

    @Override
    public final boolean markSupported() {
        return false;
    }

    @Override
    public final int read() throws IOException {
        fillBlock();
        if (readPos >= blockLength) {
            return -1;
        } else {
            return block[readPos++] & 255;
        }
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        final int limit = off + len;
        int k = off;
        while (k < limit) {
            fillBlock();
            if (readPos >= blockLength) {
                // Returns -1 only when nothing was copied. With off 0 and len 10, a stream that
                // ends after 6 bytes returns 10 - (10 - 6) = 6.
                if (k == off) {
                    return -1;
                } else {
                    return len - (limit - k);
                }
            } else {
                b[k] = block[readPos++];
                k += 1;
            }
        }
        return len;
    }

    @Override
    public final long skip(long n) throws IOException {
        // Returns the number of bytes actually read, which is less than n when the stream ends
        // first.
        long i = 0;
        while (i < n) {
            if (read() == -1) {
                break;
            }
            i = i + 1;
        }
        return i;
    }
}
