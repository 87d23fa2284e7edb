/*
 * Declares reactive token requests, per-user authentication, and a start step.
 */
package com.lannono.sdk.internal;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface AuthenticationApi {
    Single<String> requestToken(String userId);

    Single<String> onAuthenticate(String userId);

    Completable start();
}
