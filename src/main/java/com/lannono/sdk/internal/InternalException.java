package com.lannono.sdk.internal;

/**
 * Unchecked internal SDK error carrying a message.
 */
public final class InternalException extends RuntimeException {
    /**
     * The message is handed to RuntimeException unchanged, and no cause is kept.
     */
    public InternalException(String detailMessage) {
        super(detailMessage);
    }
}
