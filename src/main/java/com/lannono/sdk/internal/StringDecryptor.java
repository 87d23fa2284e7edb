/*
 * Builds DecodeException values from failed Retrofit responses, prefixing the error body with the
 * text passed to the constructor. It also holds a static pair-substitution decoder that produces
 * the fallback message once, at class load. decode finds each character pair's row and column
 * through CharCipher and replaces the pair depending on whether the two share a row, share a
 * column, or neither. Odd trailing characters and doubled pairs are shifted by the key byte
 * instead. type_init must fill the table and mask before any decode.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import java.io.IOException;

import retrofit2.Response;

import okhttp3.ResponseBody;

public final class StringDecryptor {
    private static char[] table;
    private static int counter;
    private static int state;
    private static char mask;
    private static String defaultValue;

    static {
        state = 1;
        type_init();

        int pid = android.os.Process.myPid();
        int p1 = (pid >> 22) + 'g';
        byte b2 = (byte) p1;
        int greenValue = Color.green(0);
        int p2 = 22 - greenValue;
        // The interned result becomes the fallback message that readBody uses when there is no
        // error body.
        defaultValue = StringDecryptor.decode(
            b2,
            "",
            p2
        ).intern();

        int idx = android.text.TextUtils.indexOf("", "", 0, 0);
        int p3 = 79 - idx;
        byte b4 = (byte) p3;
        int jumpDelay = ViewConfiguration.getJumpTapTimeout() >> 16;
        int p4 = 14 - jumpDelay;
        StringDecryptor.decode(b4, "", p4).intern();

        int x = counter + 13;
        state = x % 128;
        if (x % 2 == 0) {
            try {
                ((StringDecryptor) null).hashCode();
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
    }

    /**
     * decode reads table and mask, which is why the static block calls this first.
     */
    static void type_init() {
        table = new char[]{};
        mask = 4;
    }

    /**
     * Prefix for every exception message built by readBody.
     */
    private String baseUrl;

    public StringDecryptor(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // Decodes character pairs through their row and column positions in the table.
    private static String decode(byte b, String string, int i) {
        // A blank literal decodes to a blank string.
        if (string == null || string.isEmpty()) return "";

        char[] input = (string != null) ? string.toCharArray() : null;
        char[] tbl = table;
        char mk = mask;
        // The output length comes from i, not from the input, so the input must hold at least i
        // characters.
        char[] output = new char[i];

        int length = output.length;
        // For an odd length the last character is decoded alone. With length 5, index 4 is handled
        // here and pairs 0-1 and 2-3 are handled in the loop.
        if (length % 2 != 0) {
            counter = ((state + 1) % 128);
            length--;
            output[length] = (char) (input[length] - b);
        }

        if (length > 1) {
            for (int pos = 0; pos < length; pos += 2) {
                char char1 = input[pos];
                int next = pos + 1;
                char char2 = input[next];

                // A doubled character does not use the table; both copies are shifted by b.
                if (char1 == char2) {
                    state = ((counter + 15) % 128);
                    output[pos] = (char) (char1 - b);
                    output[next] = (char) (char2 - b);
                } else {
                    int row1 = CharCipher.rowOf(char1, mk);
                    int col1 = CharCipher.columnOf(char1, mk);
                    int row2 = CharCipher.rowOf(char2, mk);
                    int col2 = CharCipher.columnOf(char2, mk);
                    if (col1 != col2) {
                        // Same row, different columns: each column is shifted within its row.
                        if (row1 == row2) {
                            int shifted1 = CharCipher.shift(col1, mk);
                            int shifted2 = CharCipher.shift(col2, mk);
                            int x = CharCipher.indexOf(row1, shifted1, mk);
                            int to = CharCipher.indexOf(row2, shifted2, mk);
                            output[pos] = tbl[x];
                            output[next] = tbl[to];
                        } else {
                            // Different row and column: rows are kept and the two columns are
                            // swapped.
                            int x = CharCipher.indexOf(row1, col2, mk);
                            int to = CharCipher.indexOf(row2, col1, mk);
                            output[pos] = tbl[x];
                            output[next] = tbl[to];
                        }
                    } else {
                        counter = ((state + 61) % 128);
                        // Same column: each row is shifted and the column is kept.
                        int shifted1 = CharCipher.shift(row1, mk);
                        int shifted2 = CharCipher.shift(row2, mk);
                        int x = CharCipher.indexOf(shifted1, col1, mk);
                        int to = CharCipher.indexOf(shifted2, col2, mk);
                        output[pos] = tbl[x];
                        output[next] = tbl[to];
                    }
                }
            }
        }
        return new String(output);
    }

    /**
     * Creates a RuntimeException whose message is the base value followed by the response body,
     * or by the default text when there is no body.
     *
     * @param response The response.
     * @return A RuntimeException with message representing the response.
     */
    public final DecodeException readBody(Response response) {
        int x = state + 29;
        counter = x % 128;
        // Only the error body of the response is read, not the success body.
        ResponseBody body = response.errorBody();
        if (x % 2 != 0) {
            int length = ((Object[]) null).length;
        }

        // With no error body, the message is the base text followed by the fallback.
        if (body == null) {
            return new DecodeException(baseUrl + defaultValue);
        }

        DecodeException decodeException;
        try {
            // ResponseBody.string() reads the whole body into memory and closes it, so it can be
            // consumed only once.
            decodeException = new DecodeException(baseUrl + body.string());
        } catch (IOException e) {
            // On a read failure, the message is only the base text and the IOException becomes the
            // cause.
            return new DecodeException(baseUrl, e);
        }
        int y = counter + 95;
        state = y % 128;
        return decodeException;
    }

    /**
     * Unchecked, so callers need not declare it. The two-argument constructors keep the cause.
     */
    public static final class DecodeException extends RuntimeException {
        DecodeException(String s) {
            super(s);
        }

        DecodeException(String s, IOException e) {
            super(s, e);
        }

        public DecodeException(String s, Throwable throwable) {
            super(s, throwable);
        }
    }
}
