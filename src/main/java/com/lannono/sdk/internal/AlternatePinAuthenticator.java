/*
 * PIN verification variant that reports key id 3 and resolves verification straight to the boolean
 * it is given.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;

import io.reactivex.Single;

public class AlternatePinAuthenticator extends PinVerificationAuthenticator {

    public AlternatePinAuthenticator(UiPresenter presenter, CollectionEventService collectionEventService) {
        super(presenter, collectionEventService);
    }

    @Override
    final String getLogTag() {
        return AlternatePinAuthenticator.class.getSimpleName();
    }

    @Override
    final int getKeyId() {
        return 3;
    }

    @Override
    Single<Boolean> verifyPinAsync(boolean b) {
        // Emits b at once, with no asynchronous work and no check.
        return Single.just(b);
    }
}
