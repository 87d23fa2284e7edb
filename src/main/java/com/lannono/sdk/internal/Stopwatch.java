package com.lannono.sdk.internal;

/**
 * Start time of a feature collection, read back to record how long the feature took.
 */
public final class Stopwatch {

    /** Start time in uptime milliseconds. */
    public long value;
}
