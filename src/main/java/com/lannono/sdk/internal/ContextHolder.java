package com.lannono.sdk.internal;

import android.content.Context;

/**
 * Simple class to hold Context
 */
public final class ContextHolder {

    final Context context;

    /**
     * Keeps the given Context reachable for as long as this holder lives. It is not converted to
     * another Context.
     */
    public ContextHolder(Context context) {
        this.context = context;
    }
}
