package com.lannono.sdk.internal;

/**
 * A {@link Consumable} carrying a boolean flag.
 */

public class BooleanFlag extends Consumable {

    /**
     * Set only in the constructor; there is no setter.
     */
    private boolean enabled;

    public BooleanFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
