package com.lannono.sdk.internal;

/**
 * Carries no message or cause, so callers learn only the exception type.
 */
public final class SdkException extends Exception {
}
