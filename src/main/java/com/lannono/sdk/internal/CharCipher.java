package com.lannono.sdk.internal;

/**
 * Cell arithmetic of the character grid that hidden-string decoders (StringDecryptor,
 * HookCheckStrategy) use on character pairs. The grid is hidden material that is not part of
 * these sources; the decoders return a blank string for a blank literal before any of this is
 * needed, so these are never reached.
 */
public final class CharCipher {

    private CharCipher() {
    }

    public static int rowOf(char c, char width) {
        throw noGrid();
    }

    public static int columnOf(char c, char width) {
        throw noGrid();
    }

    public static int shift(int index, char width) {
        throw noGrid();
    }

    public static int indexOf(int row, int column, char width) {
        throw noGrid();
    }

    public static int cellIndex(int row, int column, char width) {
        throw noGrid();
    }

    static IllegalStateException noGrid() {
        return new IllegalStateException("The hidden-string grid is not part of the sources");
    }
}
