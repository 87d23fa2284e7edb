/*
 * Parameter provider that never supplies a spec. getAlgorithm always returns an empty string.
 * getParameterSpec always throws a KeyException whose message is decoded once, in the static
 * initializer, and then interned.
 */
package com.lannono.sdk.internal;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.security.spec.AlgorithmParameterSpec;

public final class SpecProvider implements AlgorithmParamsProvider {
    private static char[] table;
    private static long seed;
    private static int y = 1;
    private static String errorMessage;
    private static int x;

    static {
        // Must run before decodeString, which reads table and seed.
        initStringTable();
        errorMessage = decodeString(PhoneNumberUtils.toaFromString("") - 116, -1 - TextUtils.indexOf("", '0', 0, 0),
                (char) (TextUtils.getOffsetBefore("", 0) + 34048)).intern();
        x = (y + 61) % 128;
    }

    @Override
    public String getAlgorithm() {
        y = (x + 59) % 128;
        x = (y + 23) % 128;
        if (x % 2 != 0) {
            ((SpecProvider) null).superHashCode();
        }
        return "";
    }

    // Decodes a string of the given length from the table, starting at the given position
    private static String decodeString(int length, int start, char key) {
        y = (x + 115) % 128;
        char[] result = new char[length];
        int i = 0;
        while (i < length) {
            y = (x + 1) % 128;
            if (y % 2 == 0) {
                result[i] = (char) (int) (table[start * i] - i / seed ^ key);
                i += 77;
                continue;
            }
            result[i] = (char) (int) (table[start + i] ^ i * seed ^ key);
            i++;
        }
        return new String(result);
    }

    @Override
    public AlgorithmParameterSpec getParameterSpec(String str) throws KeySource.KeyException {
        // The argument is ignored, so every call fails the same way, null included.
        throw new KeySource.KeyException(errorMessage);
    }

    static void initStringTable() {
        table = new char[]{};
        seed = -8206089475531634729L;
    }

    private int superHashCode() {
        return super.hashCode();
    }

}
