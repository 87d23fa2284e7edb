/*
 * Holds a token string; status 1 throws SdkDisabledException, and a null status fails unboxing.
 */
package com.lannono.sdk.internal;

public final class SessionToken {

    public final String token;

    public SessionToken(String token, Integer status) {
        this.token = token;

        if (status.intValue() == 1) {
            throw new SdkDisabledException();
        }
    }

}
