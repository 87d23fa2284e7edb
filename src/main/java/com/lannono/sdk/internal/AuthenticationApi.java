package com.lannono.sdk.internal;

import h.a.b;
import h.a.n;

/**
 * Both token calls take the user id and yield a String.
 */
public interface AuthenticationApi {
    n<String> requestToken(String userId);

    n<String> onAuthenticate(String userId);

    b start();
}
