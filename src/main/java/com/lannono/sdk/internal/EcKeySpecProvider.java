/*
 * Supplies the algorithm name and key-generation parameters for an elliptic-curve key in the
 * Android keystore. The static initialiser fills a character table and builds two strings with
 * decodeString. getAlgorithm returns the first string as the algorithm name. getParameterSpec and
 * createEcBuilder put the second string into an ECGenParameterSpec for the given alias, with user
 * authentication switched off. getAlgorithm, getParameterSpec, createEcBuilder and decodeString
 * also advance the shared static counters callCounter and stateIndex modulo 128, so results of
 * these counters depend on the order of earlier calls.
 */
package com.lannono.sdk.internal;

import android.annotation.TargetApi;
import android.media.AudioTrack;
import android.security.keystore.KeyGenParameterSpec;
import android.text.TextUtils;

import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;

class EcKeySpecProvider implements AlgorithmParamsProvider {
    private static String alias;
    private static int callCounter;
    private static char[] charTable;
    private static String curveName;
    private static boolean flag;
    private static int intKey;
    private static boolean reversed;
    private static int stateIndex;

    static {
        callCounter = 1;
        // The table, key and mode flags must be set before the decodeString calls below, which
        // index charTable and subtract intKey.
        initTables();
        alias = decodeString(null, 126 - TextUtils.indexOf("", '0', 0, 0), null, "\u0082\u0081").intern();
        float maxVolume = AudioTrack.getMaxVolume();
        // The offset is 128 minus the sign of the maximum track volume: 127 when that volume is
        // positive, 128 when it is zero.
        curveName = decodeString(null, 128 - (maxVolume > 0.0f ? 1 : (maxVolume == 0.0f ? 0 : -1)), null, "\u0087\u0086\u0085\u0084\u0083").intern();
        int counter = stateIndex + 7;
        callCounter = counter % 128;
        if (counter % 2 == 0) {
            // Dereferences null and throws NullPointerException
            ((EcKeySpecProvider) null).superHashCode();
        }
    }

    /**
     * With flag true, decodeString always takes its byte path, so reversed and the int and char
     * inputs are not consulted.
     */
    static void initTables() {
        intKey = 50;
        charTable = new char[]{119, 117, '\u0082', '_', 'd', 'g', 'h'};
        flag = true;
        reversed = true;
    }

    @Override
    public final String getAlgorithm() {
        // Each call steps both counters, but the returned name is fixed once class initialisation
        // has finished.
        stateIndex = (callCounter + 53) % 128;
        String result = alias;
        callCounter = (stateIndex + 11) % 128;
        return result;
    }

    @Override
    @TargetApi(23)
    public AlgorithmParameterSpec getParameterSpec(String keyAlias) {
        // Purpose 0 sets no KeyProperties purpose flags on the spec; the curve name comes from the
        // static initialiser.
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(keyAlias, 0).setAlgorithmParameterSpec(new ECGenParameterSpec(curveName)).setUserAuthenticationRequired(false).build();
        int counter = callCounter + 47;
        stateIndex = counter % 128;
        if (counter % 2 != 0) {
            // Throws ArithmeticException
            int trap = 62 / 0;
        }
        return spec;
    }

    @TargetApi(23)
    static KeyGenParameterSpec.Builder createEcBuilder(String keyAlias) {
        // Uses the same settings as getParameterSpec but returns the unbuilt builder, so a caller
        // can add more options before build().
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyAlias, 0).setAlgorithmParameterSpec(new ECGenParameterSpec(curveName)).setUserAuthenticationRequired(false);
        int counter = stateIndex + 101;
        callCounter = counter % 128;
        if (counter % 2 == 0) {
            // Dereferences null and throws NullPointerException
            ((EcKeySpecProvider) null).superHashCode();
        }
        return builder;
    }

    // Decodes an obfuscated string by looking its codes up in the character table
    private static String decodeString(int[] codes, int offset, String chars, String bytes) {
        try {
            Object byteSource = bytes;
            Object charSource = chars;
            int next = (stateIndex + 67) % 128;
            callCounter = next;
            if (bytes != null) {
                next += 61;
                stateIndex = next % 128;
                int parity = next % 2;
                // ISO-8859-1 turns each char below 256 into one byte of the same bit pattern, so
                // chars from 128 upward become negative signed bytes.
                byteSource = bytes.getBytes("ISO-8859-1");
                if (parity != 0) {
                    // Dereferences null and throws NullPointerException
                    int trap = ((Object[]) null).length;
                }
            }
            byte[] byteCodes = (byte[]) byteSource;
            if (chars != null) {
                stateIndex = (callCounter + 3) % 128;
                charSource = chars.toCharArray();
            }
            char[] charCodes = (char[]) charSource;
            // Local copies of the static table and key are used for the whole decode.
            char[] table = charTable;
            int key = intKey;
            int index = 0;
            if (!flag) {
                if (reversed) {
                    stateIndex = (callCounter + 15) % 128;
                    int length = charCodes.length;
                    char[] result = new char[length];
                    for (; index < length; index++) {
                        // Codes are read from the end, so the output is the mapped input in
                        // reverse order: each code minus offset indexes charTable, then intKey is
                        // subtracted from the entry.
                        result[index] = (char) (table[charCodes[length - 1 - index] - offset] - key);
                    }
                    return new String(result);
                }
                int length = codes.length;
                char[] result = new char[length];
                for (; index < length; index++) {
                    result[index] = (char) (table[codes[length - 1 - index] - offset] - key);
                }
                return new String(result);
            }
            int length = byteCodes.length;
            char[] result = new char[length];
            for (; index < length; index++) {
                callCounter = (stateIndex + 57) % 128;
                // Here the offset is added to the signed byte rather than subtracted, and the
                // output is again built back to front.
                result[index] = (char) (table[byteCodes[length - 1 - index] + offset] - key);
            }
            return new String(result);
        } catch (Throwable thrown) {
            // Any failure, such as an unsupported charset or an out-of-range table index, is
            // rethrown as it stands, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
