/*
 * Handles an authenticator requirement whose screen comes from an injected
 * ExternalAuthFragmentFactory. onAuthenticate and onBind both run the base handling first. They
 * then build a fragment that carries the challenge list and the recording flag from
 * shouldRecordBehavior, and show it through mAuthenticatorInstance. Cancelling shows the deny
 * sheet and onConfirm is ignored. The screen's outcome arrives through onRequirementResult, which
 * hands it to finishWithResult.
 */
package com.lannono.sdk.internal;

import android.os.Bundle;

import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData;
import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.sdk.authentication.domain.usecase.external.ExternalAuthFragmentFactory;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;
import com.lannono.sdk.authentication.ui.common.view.BehaviorTrackingFragment;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

public final class ExternalAuthPresenter extends BaseRequirementHandler {

    private final ExternalAuthFragmentFactory authFragmentFactory;
    private final String eventPrefix;

    public ExternalAuthPresenter(
            UiPresenter presenter,
            CollectionEventService collectionEventService,
            ExternalAuthFragmentFactory authFragmentFactory,
            String eventPrefix
    ) {
        super(presenter, collectionEventService);

        this.authFragmentFactory = authFragmentFactory;
        this.eventPrefix = eventPrefix;
    }

    @Override
    public final BiFunction<AnalyticsPayload, BehaviorData, AnalyticsPayload> createBehaviorTransformer() {
        // The event name is built once per transformer, so prefix "otp" gives "otpEvent". Every
        // behavior snapshot passed through the transformer is attached under that name.
        final String event = eventPrefix + "Event";
        return (transaction, behavior) -> transaction.setBehaviorEvent(event, behavior);
    }

    private BaseAuthFragment createChallengeFragment(
            List<AuthenticatorChallengeData> challengeData,
            boolean startRecording
    ) {
        final Bundle arguments = BehaviorTrackingFragment.createArgumentBundle(startRecording);
        // putParcelableArrayList needs an ArrayList, so the challenge list is copied into one.
        // Later changes to the caller's list do not reach the bundle.
        arguments.putParcelableArrayList(
                "CHALLENGE_DATA_KEY", new ArrayList<>(challengeData)
        );
        final BehaviorTrackingFragment instance = authFragmentFactory.create(arguments);

        // also store the arguments bundle under "CALLSIGN_UI_DATA_KEY"
        final Bundle existingArguments = instance.getArguments();
        // If the factory's fragment has no arguments bundle, the nested copy is not stored at all.
        if (existingArguments != null) {
            existingArguments.putBundle("CALLSIGN_UI_DATA_KEY", arguments);
        }

        return instance;
    }

    @Override
    public final void onAuthenticate(MechanismChallenge challengeData) {
        super.onAuthenticate(challengeData);
        final BaseAuthFragment fragment = createChallengeFragment(
                challengeData.challengeData, shouldRecordBehavior(challengeData)
        );
        mAuthenticatorInstance.showFragment(this, fragment);
    }

    @Override
    public final void onBind(MechanismChallenge challengeData) {
        super.onBind(challengeData);
        final BaseAuthFragment fragment = createChallengeFragment(
                challengeData.challengeData, shouldRecordBehavior(challengeData)
        );
        mAuthenticatorInstance.showFragment(this, fragment);
    }

    @Override
    public final void onCancel() {
        showDenySheet();
    }

    @Override
    public final void onConfirm(MechanismChallenge challengeData) {
        // do nothing
    }

    /**
     * The external screen finished with a result; it is sent with the screen's data.
     */
    public final void onRequirementResult(RequirementResultType resultType, String data) {
        finishWithResult(resultType, data);
    }
}
