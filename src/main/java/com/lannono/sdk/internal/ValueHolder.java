package com.lannono.sdk.internal;

/**
 * Class containing a Value.
 */
public class ValueHolder {
    /**
     * Set once by the package-private constructor and never reassigned.
     */
    public final Value value;
    ValueHolder(Value value) {
        this.value = value;
    }
}
