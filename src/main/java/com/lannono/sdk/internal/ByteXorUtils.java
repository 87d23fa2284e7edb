/*
 * XORs each byte whose index bit is set in sensorMask with mask, in place.
 */
package com.lannono.sdk.internal;

public class ByteXorUtils {

    public static void xorWithMask(byte[] bytes, byte mask, long sensorMask) {
        for (int i = 0; i < bytes.length; i++) {
            if (((1L << i) & sensorMask) != 0) {
                bytes[i] ^= mask;
            }
        }
    }

}
