package com.lannono.sdk.internal;

/**
 * The parts of a requirement processor that a finished run releases: the active authenticator
 * and collector sessions and the requirement being processed.
 */
public interface ProcessorComponents {

    /**
     * Finishes the active authenticator and collector sessions and forgets the current
     * requirement, so a late result is not stored under it.
     */
    void reset();
}
