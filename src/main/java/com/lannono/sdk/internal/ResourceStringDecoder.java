/*
 * Resolves strings through an AuthenticationApi and blocks until an answer arrives. Both public
 * methods start the resolver, request a value by key or by resource name, and substitute
 * fallbackValue for a null value. On any error they log a warning and return that same fallback.
 * The fallback and the warning text come from decodeString, which runs each pair of characters
 * through TeaDecryptor with four static key characters set during class initialisation.
 */
package com.lannono.sdk.internal;

import android.text.TextUtils;

import com.lannono.util.DependencyProvider;

public class ResourceStringDecoder {
    private static char keyFirst;
    private static char keyFourth;
    private static char keySecond;
    private static char keyThird;
    private static int stateCounter;
    private static int stateIndex;
    private static final String logTag;
    private static String emptyValue;
    private static String fallbackValue;

    /**
     * Source of tokens and resource values; every call to it goes through start first.
     */
    private final AuthenticationApi resolver;

    public ResourceStringDecoder(final AuthenticationApi resolver) {
        this.resolver = resolver;
    }

    // Decrypts two characters at a time; the first decrypted character holds the text length.
    private static String decodeString(final String encryptedString) {
        // A blank literal decodes to a blank string.
        if (encryptedString == null || encryptedString.isEmpty()) return "";
        Object source = encryptedString;
        if ((encryptedString != null ? 89 : 24) == 89) {
            int i = stateIndex + 67;
            stateCounter = i % 128;
            int i1 = i % 2;
            source = encryptedString.toCharArray();
            int i2 = stateIndex + 9;
            stateCounter = i2 % 128;
            int i3 = i2 % 2;
        }
        char[] encryptedChars = (char[]) source;
        // The output has the same length as the input. The input length must be even, because
        // every pass of the loop reads index i plus one.
        char[] decryptedChars = new char[encryptedChars.length];
        char[] block = new char[2];
        for (int i = 0; (i < encryptedChars.length ? 0 : 1) == 0; i += 2) {
            block[0] = encryptedChars[i];
            int next = i + 1;
            block[1] = encryptedChars[next];
            // The key characters are passed in the order first, fourth, third, second, so changing
            // initKeys or this argument order changes every decoded string.
            TeaDecryptor.decrypt(block, keyFirst, keyFourth, keyThird, keySecond);
            decryptedChars[i] = block[0];
            decryptedChars[next] = block[1];
        }
        // The first decrypted character is read as a count, and the text starts at index 1. The
        // count must not exceed the array length minus one, or the String constructor throws.
        char length = decryptedChars[0];
        return new String(decryptedChars, 1, length);
    }

    /**
     * Returns the value unchanged when it is non-null, otherwise fallbackValue.
     */
    private static String orDefault(final String value) {
        int counter = stateCounter;
        int i = counter + 13;
        stateIndex = i % 128;
        int i1 = i % 2;
        int zero = 0;
        if (value != null) {
            counter += 75;
            stateIndex = counter % 128;
            if ((counter % 2 != 0 ? 1 : zero) != 1) {
                int length = ((Object[]) null).length;
            }
            return value;
        }
        final String fallback = fallbackValue;
        counter += 3;
        stateIndex = counter % 128;
        if ((counter % 2 == 0 ? 1 : zero) != 1) {
            return fallback;
        }
        int length = ((Object[]) null).length;
        return fallback;
    }

    /**
     * Called from the static initialiser before fallbackValue is decoded, because decodeString
     * reads these keys.
     */
    static void initKeys() {
        keyThird = '\u8a00';
        keyFourth = '\u2dc1';
        keySecond = '\u7596';
        keyFirst = '\uc97a';
    }

    private static void logError(final Throwable error) {
        int i = stateCounter + 41;
        stateIndex = i % 128;
        int i1 = i % 2;
        // Warns through the shared logger, tagged with this class name.
        DependencyProvider.getInstance().getLogger().warn(logTag, decodeString("").intern(), error);
        int i2 = stateCounter + 71;
        stateIndex = i2 % 128;
        int i3 = i2 % 2;
    }

    /**
     * Blocks the calling thread until start completes and the token request emits or fails. Errors
     * never reach the caller, which gets fallbackValue instead.
     */
    public final String resolveKey(final String key) {
        int i = stateCounter + 45;
        stateIndex = i % 128;
        int i1 = i % 2;
        final String keyword = (String) this.resolver.start()
                .andThen(this.resolver.requestToken(key))
                .map(ResourceStringDecoder::orDefault)
                .doOnError(ResourceStringDecoder::logError)
                .onErrorReturnItem(fallbackValue)
                .blockingGet();
        int i2 = stateCounter + 123;
        stateIndex = i2 % 128;
        int i3 = i2 % 2;
        return keyword;
    }

    public final String resolveString(final String resName) {
        // A null or empty name returns emptyValue at once, without touching the resolver.
        if ((!TextUtils.isEmpty(resName) ? 0 : 1) != 0) {
            return emptyValue;
        }
        int i = stateCounter + 99;
        stateIndex = i % 128;
        int i1 = i % 2;
        // Same chain as resolveKey, except the name goes to onAuthenticate.
        final String resolved = (String) this.resolver.start()
                .andThen(this.resolver.onAuthenticate(resName))
                .map(ResourceStringDecoder::orDefault)
                .doOnError(ResourceStringDecoder::logError)
                .onErrorReturnItem(fallbackValue)
                .blockingGet();
        int i2 = stateCounter + 3;
        stateIndex = i2 % 128;
        int i3 = i2 % 2;
        return resolved;
    }

    static {
        stateIndex = 1;
        // The keys must be set before the decodeString call below.
        initKeys();
        logTag = ResourceStringDecoder.class.getName();
        emptyValue = "";
        // intern makes every fallback return share one canonical String instance.
        fallbackValue = decodeString("").intern();
        int i = stateCounter + 41;
        stateIndex = i % 128;
        if ((i % 2 == 0 ? 29 : 44) != 44) {
            int i2 = 39 / 0;
        }
    }
}
