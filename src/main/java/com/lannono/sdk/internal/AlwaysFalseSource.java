/*
 * Implements SupportCheck by always answering "not supported": isSupported emits false at once,
 * with no work and no error path.
 */
package com.lannono.sdk.internal;

import io.reactivex.Single;

@SuppressWarnings("WeakerAccess")
final class AlwaysFalseSource implements SupportCheck {

    AlwaysFalseSource() {}

    @Override
    public Single<Boolean> isSupported() {
        return Single.just(false);
    }
}
