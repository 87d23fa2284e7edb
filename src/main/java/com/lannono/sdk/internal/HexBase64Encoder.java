/*
 * Converts hex text to bytes and Base64-encodes them; DEFAULT output wraps lines and ends with a
 * newline.
 */
package com.lannono.sdk.internal;

import android.util.Base64;

import com.lannono.util.HexConverter;

public class HexBase64Encoder {
    public static String hexToBase64 (String data) {
        return new String(Base64.encode(HexConverter.hexToBytes(data), Base64.DEFAULT));
    }
}
