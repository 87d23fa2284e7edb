package com.lannono.sdk.internal;

/**
 * Simple class to represent key value pair
 */
public final class KeyValuePair {

    public final String key;
    public final String value;

    /**
     * Stores both arguments as given, with no null checks.
     */
    public KeyValuePair(String k, String v) {
        key = k;
        value = v;
    }
}
