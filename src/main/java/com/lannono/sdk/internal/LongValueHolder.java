/*
 * Mutable holder for a single long that callers can share and update in place.
 */
package com.lannono.sdk.internal;

public final class LongValueHolder {

    public long value;
}
