/*
 * Callback for a requirements combination request, with one success method carrying the result and
 * two string-based failure paths.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;

public interface RequirementsListener {
    void onResult(final RequirementsCombinationResult result);

    void onError(final String error);

    void onFailure(final String errorCode);
}
