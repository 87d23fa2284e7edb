package com.lannono.sdk.internal;

/**
 * Has no fields or methods of its own.
 */
public final class EmptyMarker {
}
