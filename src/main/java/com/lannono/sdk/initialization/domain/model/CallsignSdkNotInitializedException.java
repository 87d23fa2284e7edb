/*
 * Unchecked exception that carries only a message, with no error code.
 */
package com.lannono.sdk.initialization.domain.model;

public class CallsignSdkNotInitializedException extends RuntimeException {

    public CallsignSdkNotInitializedException(String message) {
        super(message);
    }
}
