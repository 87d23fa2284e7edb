/*
 * Holds one integer resource ID constant, set in a static initializer.
 */
package com.lannono.whitelabel;

public final class DimenResIds {
    public static final int themeId;

    static {
        themeId = 2131165389;
    }
}
