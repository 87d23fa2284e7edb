/*
 * Holds one integer resource ID constant, set in a static initializer.
 */
package com.lannono.whitelabel;

public final class StyleResIds {
    public static final int styleId;

    static {
        styleId = 2131951895;
    }
}
