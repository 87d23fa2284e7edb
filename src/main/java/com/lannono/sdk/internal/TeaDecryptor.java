package com.lannono.sdk.internal;

public final class TeaDecryptor {

    // 16 TEA-style decryption rounds over the first two chars of the input
    public static void decrypt(char[] input, char key1, char key2, char key3, char key4) {
        // Starts at 16 × 0x9e37 mod 0x10000, which is 0xe370. After 16 steps of -delta it returns
        // to 0.
        char sum = 0xe370;
        char delta = 0x9e37;
        for (int i = 0; i < 16; i++) {
            // char arithmetic wraps modulo 65536. Only input[0] and input[1] change, so input
            // needs at least two elements.
            input[1] -= ((((input[0] << 4) + key3) ^ (input[0] + sum)) ^ ((input[0] >>> 5) + key4));
            input[0] -= ((((input[1] << 4) + key1) ^ (input[1] + sum)) ^ ((input[1] >>> 5) + key2));
            sum -= delta;
        }
    }
}
