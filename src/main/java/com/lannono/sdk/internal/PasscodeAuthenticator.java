/*
 * PIN-style authenticator. onAuthenticate runs the base flow with a ButtonsModeOne layout.
 * submitPin subscribes to the crypto component's logSendResult and reports a SUCCESS result
 * carrying the emitted string, or a FAILURE result. Cancelling reports CANCELLED through the base
 * confirmation path, and onConfirm does nothing.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.sdk.authentication.domain.usecase.pin.BasePinAuthenticator;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;
import com.lannono.util.DependencyProvider;
import com.lannono.util.RxSchedulers;

import io.reactivex.Maybe;

public class PasscodeAuthenticator extends BasePinAuthenticator {
    private static final String tag = "";
    private final RxSchedulers schedulers = DependencyProvider.getInstance().createRxSchedulers();

    public PasscodeAuthenticator(UiPresenter uiPresenter, CollectionEventService collectionEventService) {
        super(uiPresenter, collectionEventService);
    }

    /**
     * The throwable is not forwarded, so only the FAILURE type with the default builder fields is
     * reported.
     */
    private void sendFailure(Throwable th) {
        sendResult(getDefaultResultBuilder(RequirementResultType.FAILURE).build());
    }

    private void sendSuccess(String str) {
        sendResult(getDefaultResultBuilder(RequirementResultType.SUCCESS).data(str).build());
    }

    @Override
    public final AuthenticationOptions createRequirementHandler(AuthenticatorFlowBase authenticatorFlowBase, MechanismChallenge mechanismChallenge) {
        return authenticatorFlowBase.process(mechanismChallenge, true);
    }

    @Override
    public void onAuthenticate(MechanismChallenge mechanismChallenge) {
        super.onAuthenticate(mechanismChallenge);
        this.mLogger.info(tag, "PasscodeAuthenticator onAuthenticate");
        authenticate(new AuthenticatorFlowBase.ButtonsModeOne(), mechanismChallenge);
    }

    @Override
    public void onCancel() {
        onCancelConfirmed(RequirementResultType.CANCELLED);
    }

    @Override
    public void onConfirm(MechanismChallenge mechanismChallenge) {
    }

    @Override
    public final void submitPin(RetryPolicy retryPolicy, boolean z, Maybe<BehaviorData> g_2Var) {
        // The work runs on the io scheduler and results arrive on the ui scheduler, so sendSuccess
        // and sendFailure run on the UI thread. The subscription is kept in the shared composite
        // so it can be disposed along with the others.
        this.mCompositeDisposable.add(this.mCrypto.logSendResult().observeOn(this.schedulers.ui()).subscribeOn(this.schedulers.io()).subscribe(str -> sendSuccess(str), th -> sendFailure(th)));
    }
}
