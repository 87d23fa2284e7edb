/*
 * Holds one integer resource ID constant, set in a static initializer.
 */
package com.lannono.whitelabel;

public final class StringResIds {
    public static final int stringId;

    static {
        stringId = 2131820546;
    }
}
