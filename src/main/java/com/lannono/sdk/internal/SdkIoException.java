/*
 * Checked IOException subtype that carries only a message string.
 */
package com.lannono.sdk.internal;

import java.io.IOException;

public final class SdkIoException extends IOException {
    public SdkIoException(String s) {
        super(s);
    }
}
