/*
 * Handles a swipe requirement on top of BaseRequirementHandler. Authenticate and bind requests run
 * the base handling first. Then, if the challenge data passes validation, they build an
 * AuthenticationFragment with the matching requirement type and hand it to mAuthenticatorInstance;
 * invalid data requests nothing. Confirming finishes with SUCCESS and no extra data, while
 * cancelling only shows the deny sheet.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.arocontroller.model.policy.requirements.RequirementType;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;

import io.reactivex.functions.BiFunction;

public final class SwipeRequirementPresenter extends BaseRequirementHandler {
    public SwipeRequirementPresenter(UiPresenter presenter, CollectionEventService processor) {
        super(presenter, processor);
    }

    @Override
    public final BiFunction<AnalyticsPayload, BehaviorData, AnalyticsPayload> createBehaviorTransformer() {
        // The method reference fits the BiFunction because setSwipeBehavior takes the behavior
        // data and returns the payload, which becomes the combined result.
        return AnalyticsPayload::setSwipeBehavior;
    }


    @Override
    public final void onCancel() {
        // Cancelling reports no result here; it only shows the deny sheet.
        showDenySheet();
    }

    @Override
    public final void onConfirm(MechanismChallenge requirementData) {
        finishWithResult(RequirementResultType.SUCCESS, null);
    }

    @Override
    public final void onAuthenticate(MechanismChallenge requirementData) {
        // The base handling runs before the validity check, so it happens even when no fragment is
        // requested.
        super.onAuthenticate(requirementData);
        if (isAuthenticatorRequirementDataValid(requirementData)) {
            // The behavior flag is taken from the same requirement data and passed into the
            // fragment along with the challenge data.
            boolean isBehaviorRecorderEnabled = shouldRecordBehavior(requirementData);
            AuthenticationFragment authenticationFragment = AuthenticationFragment.newInstance(requirementData.challengeData, isBehaviorRecorderEnabled, RequirementType.AUTHENTICATE);
            mAuthenticatorInstance.requestRequirement(this, authenticationFragment);
        }
    }

    @Override
    public final void onBind(MechanismChallenge requirementData) {
        super.onBind(requirementData);
        if (isAuthenticatorRequirementDataValid(requirementData)) {
            boolean isBehaviorRecorderEnabled = shouldRecordBehavior(requirementData);
            AuthenticationFragment authenticationFragment = AuthenticationFragment.newInstance(requirementData.challengeData, isBehaviorRecorderEnabled, RequirementType.BIND);
            mAuthenticatorInstance.requestRequirement(this, authenticationFragment);
        }
    }
}
