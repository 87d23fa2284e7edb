/*
 * Runs the path-pattern authenticator on a 3 by 3 grid. onAuthenticate and onBind validate the
 * challenge, configure cryptoLib and show a PatternFragment in the style for that flow, while
 * addDot and setStartingPoint pass grid coordinates straight to cryptoLib. onPatternEntered
 * branches on mBinding: authentication sends the encrypted pattern, and binding either sends the
 * pattern once it matches the saved one or asks for it again. Results leave through the base
 * class's sendResult. When behavior recording is on, a collection event is zipped with the
 * fragment's behavior data and submitted.
 */
package com.lannono.sdk.authentication.domain.usecase.path;

import android.util.Log;

import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData;
import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.sdk.authentication.ui.common.presentation.HideButton;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;
import com.lannono.sdk.common.bus.ErrorEvent;
import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.internal.AnalyticsPayload;
import com.lannono.sdk.internal.BaseAuthFragment;
import com.lannono.sdk.internal.BaseAuthenticator;
import com.lannono.sdk.internal.BehaviorData;
import com.lannono.sdk.internal.BehaviorEventListener;
import com.lannono.sdk.internal.CollectionEventService;
import com.lannono.sdk.internal.CryptoManager;
import com.lannono.sdk.internal.MechanismChallenge;
import com.lannono.sdk.internal.PatternAuthenticatorViewModelFactory;
import com.lannono.sdk.internal.PatternFragment;
import com.lannono.util.DependencyProvider;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.List;

public class PatternAuthenticator extends BaseAuthenticator implements BehaviorEventListener {

    private static String FORGOT_PATH_REQUEST_FAILED = "Forgot Path request failed";
    private static final int GRID_SIZE_X = 3;
    private static final int GRID_SIZE_Y = 3;
    private static String MISSING_REQUEST_CHALLENGE = "Missing requestChallenge";
    private static String PATTERN_NOT_SENT = "Pattern couldn't be sent";
    private static final String TAG = "PatternAuthenticator";

    /**
     * The shared crypto entry point; every pattern operation below, including the raw cryptoLib
     * calls, goes through it.
     */
    private final CryptoManager mCrypto = DependencyProvider.getInstance().getCrypto();
    private final CollectionEventService mIntelEngineService;

    /**
     * Saved by onAuthenticate or onBind and read later by onPatternEntered for the pattern,
     * challenge id and session id.
     */
    private MechanismChallenge mAuthenticatorRequirementData;
    private PatternFragment mFragment;

    /**
     * True after onBind and false after onAuthenticate; onPatternEntered uses it to choose between
     * the binding and authentication branches.
     */
    private boolean mBinding;
    /**
     * Assigned only when behavior recording was requested; onBehaviorEventFinished submits nothing
     * while it is null.
     */
    private Single<AnalyticsPayload> mCollectionEvent;

    public static final String BEHAVIOR_EVENT_NAME = "pathEvent";

    public PatternAuthenticator(UiPresenter presenter,
                                CollectionEventService collectionEventService) {
        super(presenter);
        mIntelEngineService = collectionEventService;
    }

    private SingleSource<Boolean> confirmPatternSignature(String challengeId, String signature) {
        return mCrypto.checkObservable(2, challengeId, signature);
    }

    /**
     * Overwrites mFragment so getPatternFragment returns the latest fragment. The first
     * newInstance argument comes from shouldHideForgotButton, so a challenge whose hide list
     * includes HideButton.FORGOT yields true.
     */
    private PatternFragment createAuthenticatorFragment(
            PatternAuthenticatorViewModelFactory.IndicatorStyle indicatorStyle,
            List<AuthenticatorChallengeData> authenticatorChallengeData, boolean collectBehaviorData) {
        mFragment = PatternFragment.newInstance(shouldHideForgotButton(
                authenticatorChallengeData), collectBehaviorData, indicatorStyle);
        return mFragment;
    }

    /**
     * Binding and setup overload: passes true where the other overload passes
     * shouldHideForgotButton's result, whatever the challenge data.
     */
    private PatternFragment createAuthenticatorFragment(
            PatternAuthenticatorViewModelFactory.IndicatorStyle indicatorStyle,
            boolean collectBehaviourData) {
        mFragment = PatternFragment.newInstance(true, collectBehaviourData, indicatorStyle);
        return mFragment;
    }

    private void onConfirmSucceeded(Boolean aBoolean) {
        sendResult(getDefaultResultBuilder(RequirementResultType.SUCCESS).build());
    }

    private void onConfirmFailed(Throwable throwable) {
        mLogger.error(TAG, throwable.getMessage(), throwable);
        sendResult(getDefaultResultBuilder(RequirementResultType.FAILURE).build());
    }

    private void sendCredentialForgot() {
        sendResult(getDefaultResultBuilder(RequirementResultType.CREDENTIAL_FORGOT).build());
    }

    private void onForgotFailed(Throwable throwable) {
        onSendCodeFailed(throwable, FORGOT_PATH_REQUEST_FAILED);
    }

    private void sendUnknownOutcome(String challengeId) {
        sendResult(getDefaultResultBuilder(
                RequirementResultType.COMPLETED_UNKNOWN_OUTCOME).setData(challengeId).build());
    }

    private void onSendCodeFailed(Throwable throwable, String message) {
        mLogger.error(TAG, message, throwable);
        mBus.post(ErrorEvent.create(CallsignError.REQUEST_PROCESSING_ERROR));
    }

    private void onPatternSendFailed(Throwable throwable) {
        onSendCodeFailed(throwable, PATTERN_NOT_SENT);
    }

    /**
     * doOnSuccess sends COMPLETED_UNKNOWN_OUTCOME with the emitted challenge id before the success
     * log runs. On error no result is sent; only a REQUEST_PROCESSING_ERROR event is posted on the
     * bus.
     */
    private void sendPattern(Single<String> patternObservable) {
        mCompositeDisposable.add(
                patternObservable
                        .doOnSuccess(challengeId -> PatternAuthenticator.this.sendUnknownOutcome(challengeId))
                        .subscribe(
                                string -> Log.i(TAG, "sendPattern success"),
                                throwable -> PatternAuthenticator.this.onPatternSendFailed(throwable)
                        ));
    }

    public void addDot(int x, int y) {
        mCrypto.cryptoLib.kmj4gCy5xIio0Pljerbv(x, y);
    }

    /**
     * Clears the current pattern and repeats the cryptoLib call that onBind makes. It then shows a
     * new BindingStyle fragment with behavior collection on, so binding starts over.
     */
    public void clearPatternAndRestartBindingFlow() {
        resetCurrentPattern();
        mCrypto.cryptoLib.gfnMn54hnUUmjqmuj1mw();
        PatternFragment patternFragment = createAuthenticatorFragment(
                new PatternAuthenticatorViewModelFactory.BindingStyle(), true
        );
        mAuthenticatorInstance.showFragment(this, patternFragment);
    }

    public void defineGridLayout() {
        mCrypto.cryptoLib.jju7JntgHnnG23fFhgka(GRID_SIZE_X, GRID_SIZE_Y);
    }

    public int getMaxPathLength() {
        return mCrypto.cryptoLib.jk6jnYhnj32YYhnjmkkL();
    }

    public PatternFragment getPatternFragment() {
        return mFragment;
    }

    void initNewCollectionEvent(MechanismChallenge data, boolean collectBehaviorData) {
        if (collectBehaviorData) {
            mCollectionEvent = mIntelEngineService.collect(data);
        }
    }

    @Override
    public boolean isAuthenticatorRequirementDataValid(MechanismChallenge data) {
        // Requires params, challengeId and params.sessionId to be non-null. Otherwise it sends a
        // FAILURE result with error code ERR_VALIDATION_FAILED itself and returns false, so
        // callers simply stop.
        boolean isValid = false;
        if (data.params != null && data.challengeId != null && data.params.sessionId != null) {
            isValid = true;
        } else {
            sendResult(getDefaultResultBuilder(RequirementResultType.FAILURE).setErrorCode("ERR_VALIDATION_FAILED").build());
        }
        return isValid;
    }

    boolean isBinding() {
        return mBinding;
    }

    public Boolean isPatternSameAsSaved() {
        return mCrypto.cryptoLib.tyqjJn7hMhqnn5hnsqSS();
    }

    @Override
    public void onAuthenticate(MechanismChallenge data) {
        super.onAuthenticate(data);
        if (isAuthenticatorRequirementDataValid(data)) {
            // mBinding, the 3 by 3 grid and the saved challenge are all set before the fragment is
            // shown and before any pattern can be entered.
            mBinding = false;
            defineGridLayout();
            mAuthenticatorRequirementData = data;
            List<AuthenticatorChallengeData> authenticatorChallengeData = mAuthenticatorRequirementData.challengeData;
            boolean shouldRecordBehavior = shouldRecordBehavior(mAuthenticatorRequirementData);
            mAuthenticatorInstance.showFragment(this,
                    createAuthenticatorFragment(new PatternAuthenticatorViewModelFactory.PlainStyle(),
                            authenticatorChallengeData,
                            shouldRecordBehavior));
            initNewCollectionEvent(mAuthenticatorRequirementData, shouldRecordBehavior);
        }
    }

    @Override
    public void onBehaviorEventFinished(Maybe<BehaviorData> electronEvent, String revokeState) {
        // Both sources must be present. The behavior Maybe is turned into a Single and zipped with
        // the collection payload, which stores the behavior data under BEHAVIOR_EVENT_NAME before
        // submitPayload is subscribed.
        if (mCollectionEvent != null && electronEvent != null) {
            mIntelEngineService.submitPayload(mCollectionEvent
                    .zipWith(electronEvent.toSingle(), (collectionEventPayload, behaviourDataPayload) -> collectionEventPayload
                            .setBehaviorEvent(BEHAVIOR_EVENT_NAME, behaviourDataPayload)))
                    .subscribe();
        }
    }

    @Override
    public void onBind(MechanismChallenge data) {
        super.onBind(data);
        // Calls the base class's validation rather than the override above, so the params and
        // sessionId checks and the ERR_VALIDATION_FAILED result here do not apply to binding.
        boolean isDataValid = super.isAuthenticatorRequirementDataValid(data);
        if (isDataValid) {
            mBinding = true;
            // Every binding start, whether first or restarted through
            // clearPatternAndRestartBindingFlow, makes this cryptoLib call before the grid is
            // defined.
            mCrypto.cryptoLib.gfnMn54hnUUmjqmuj1mw();
            defineGridLayout();
            mAuthenticatorRequirementData = data;
            boolean shouldRecordBehavior = shouldRecordBehavior(mAuthenticatorRequirementData);
            mAuthenticatorInstance.showFragment(this,
                    createAuthenticatorFragment(new PatternAuthenticatorViewModelFactory.BindingStyle(),
                            shouldRecordBehavior));
            initNewCollectionEvent(mAuthenticatorRequirementData, shouldRecordBehavior);
        }
    }

    @Override
    public void onCancel() {
        // Cancel never sends a result here. Depending on PatternFragment's static flag, it either
        // restarts binding or asks the fragment to show its reject options.
        BaseAuthFragment fragment = (PatternFragment) mAuthenticatorInstance.fragmentRef.get();
        if (fragment != null) {
            if (PatternFragment.isAuthenticationRequired()) {
                clearPatternAndRestartBindingFlow();
            } else {
                fragment.showRejectOptions();
            }
        } else {
            mLogger.warn(TAG, "Tried to cancel authenticator but there was no active fragment");
        }
    }

    @Override
    public void onConfirm(MechanismChallenge data) {
        String str = data.challengeId;
        if (str != null) {
            String str2 = data.pattern;
            // A false check result is filtered out, leaving the Maybe empty, and toSingle then
            // signals NoSuchElementException. So a mismatch and an error both end in
            // onConfirmFailed and a FAILURE result.
            mCompositeDisposable.add(
                    Single.defer(() -> PatternAuthenticator.this.confirmPatternSignature(str, str2))
                            .filter(observable -> observable)
                            .toSingle()
                            .subscribe(aBoolean -> PatternAuthenticator.this
                                            .onConfirmSucceeded(aBoolean),
                                    throwable -> PatternAuthenticator.this
                                            .onConfirmFailed(throwable)));
        } else {
            // Without a challenge id nothing is checked and FAILURE is sent directly.
            mLogger.error(TAG, MISSING_REQUEST_CHALLENGE);
            sendResult(getDefaultResultBuilder(RequirementResultType.FAILURE).build());
        }
    }

    public void onForgotConfirmed() {
        // The CREDENTIAL_FORGOT result is sent inside the action, so an exception while sending is
        // logged as a forgot-path failure and posted as REQUEST_PROCESSING_ERROR.
        mCompositeDisposable.add(
                Completable.fromAction(() -> PatternAuthenticator.this.sendCredentialForgot())
                        .subscribe(
                                () -> {
                                },
                                throwable -> PatternAuthenticator.this.onForgotFailed(throwable)
                        )
        );
    }

    public void onPatternEntered() {
        String str;
        if (isBinding()) {
            // In binding, a pattern matching the saved one is sent through lookupObservable with
            // the stored challenge's pattern. Any other pattern calls cryptoLib, resets the
            // current pattern and shows a SetupStyle fragment, so the user enters it again.
            if (isPatternSameAsSaved()) {
                sendPattern(mCrypto.lookupObservable(
                        2, mAuthenticatorRequirementData.pattern));
                str = TAG;
                mLogger.info(str, "PatternAuthenticator binding Pattern confirmed");
                return;
            }
            mCrypto.cryptoLib.klJujmuHwwe3h8kJJk71();
            mLogger.info(TAG, "PatternAuthenticator binding Pattern set up");
            resetCurrentPattern();
            mAuthenticatorInstance.showFragment(this, createAuthenticatorFragment(new PatternAuthenticatorViewModelFactory.SetupStyle(), true));
            return;
        }
        str = TAG;
        mLogger.info(str, "PatternAuthenticator authentication request");
        MechanismChallenge data = mAuthenticatorRequirementData;
        // Authentication passes the challenge id, session id and pattern to encryptIdObservable.
        // sessionId is non-null here because onAuthenticate validated it before saving the
        // challenge.
        sendPattern(mCrypto.encryptIdObservable(
                2, data.challengeId, data.params.sessionId, data.pattern));
    }

    public void resetCurrentPattern() {
        mCrypto.cryptoLib.lMNjrhqhgfk6T3jghqRv();
    }

    public void setStartingPoint(int x, int y) {
        mCrypto.cryptoLib.nj64mDjHgxsG89mGhjqs(x, y);
    }

    /**
     * A null list returns false. Otherwise it returns true as soon as getHideButtonsList yields
     * HideButton.FORGOT, and false if it never does.
     */
    public boolean shouldHideForgotButton(List<AuthenticatorChallengeData> list) {
        if (list == null) {
            return false;
        }
        for (HideButton hideButton : getHideButtonsList(list)) {
            if (hideButton == HideButton.FORGOT) {
                return true;
            }
        }
        return false;
    }
}
