/*
 * Supplies a key string; KeyException carries a message-only failure.
 */
package com.lannono.sdk.internal;

public interface KeySource {

    String getKey();

    final class KeyException extends Exception {
        public KeyException(String message) {
            super(message);
        }
    }
}
