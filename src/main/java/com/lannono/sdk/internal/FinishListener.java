/*
 * Single callback that is invoked when a piece of work ends.
 */
package com.lannono.sdk.internal;

public interface FinishListener {
    void onFinish();
}
