/*
 * Callbacks for an authentication flow: challenge details, per-requirement results together with a
 * secondary listener, completion, and failure with an error code and message.
 */
package com.lannono.sdk.internal;

public interface AuthCallbackListener extends FinishListener {
    void onAuthResult(ChallengeDetails result);

    void onRequirementResult(RequirementEntry requirementEntry, RequirementsListener secondaryListener);

    void onComplete();

    void onFailure(String errorCode, String message);
}
