/*
 * Holds one integer resource ID constant, set in a static initializer.
 */
package com.lannono.whitelabel;

public final class DrawableResIds {
    public static final int drawableId;

    static {
        drawableId = 2131623937;
    }
}
