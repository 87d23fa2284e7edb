/*
 * Base class holding a consumed flag that starts false until setConsumed(true) is called.
 */
package com.lannono.sdk.internal;

public abstract class Consumable {
    private boolean mIsConsumed;

    public boolean isConsumed() {
        return mIsConsumed;
    }

    public void setConsumed(boolean consumed) {
        mIsConsumed = consumed;
    }
}
