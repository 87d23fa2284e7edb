package com.lannono.sdk.internal;

/**
 * Cell arithmetic of the character grid PasscodeResponseHandler's hidden-string decoder uses. The
 * grid is hidden material that is not part of these sources; the decoder returns a blank string
 * for a blank literal before any of this is needed, so these are never reached.
 */
public final class CipherGrid {

    private CipherGrid() {
    }

    public static int rowOf(char c, char width) {
        throw CharCipher.noGrid();
    }

    public static int columnOf(char c, char width) {
        throw CharCipher.noGrid();
    }

    public static int next(int index, char width) {
        throw CharCipher.noGrid();
    }

    public static int cellAt(int column, int row, char width) {
        throw CharCipher.noGrid();
    }
}
