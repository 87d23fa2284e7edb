package com.lannono.sdk.internal;

/**
 * Empty marker class
 */
public final class EmptyMarker {

    /**
     * No state or behaviour; only the type itself carries meaning.
     */
    public EmptyMarker() {
    }
}
