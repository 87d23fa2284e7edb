package com.lannono.datacollector;

/**
 * Data Collector Collection Mode.
 */
public enum CollectionMode {
    /**
     * Blocking API where data will be collected on calling thread.
     */
    SYNCHRONOUS,
    /**
     * Non-Blocking API where data will be collected off-thread.
     */
    ASYNCHRONOUS
}
