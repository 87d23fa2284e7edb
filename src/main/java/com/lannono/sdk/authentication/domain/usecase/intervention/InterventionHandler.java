/*
 * Handles an intervention requirement by showing its content and two response options in an
 * InterventionFragment, then signing and delivering the user's choice. start must run first,
 * because it stores the callback, requirement id and intervention that submitResponse later reads.
 * start also registers this handler with the fragment host. onFinish then clears the signer's
 * state.
 */
package com.lannono.sdk.authentication.domain.usecase.intervention;

import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.sdk.internal.DefaultUiPresenter;
import com.lannono.sdk.internal.FinishListener;
import com.lannono.sdk.internal.InterventionFragment;
import com.lannono.sdk.internal.InterventionTemplate;
import com.lannono.sdk.internal.RequirementEntry;
import com.lannono.sdk.internal.RequirementHandler;
import com.lannono.sdk.internal.RequirementResponse;
import com.lannono.sdk.internal.RequirementResultBuilder;
import com.lannono.sdk.internal.ResponsePair;
import com.lannono.sdk.internal.ResultCallback;
import com.lannono.sdk.internal.SignedPayload;
import com.lannono.util.DependencyProvider;

public final class InterventionHandler implements RequirementHandler {

    /**
     * The serialized name, not the constant name, goes into the result data; for example,
     * RESPONSE_TWO is sent as "responseTwo".
     */
    public enum UserResponse {
        RESPONSE_ONE("responseOne"),
        RESPONSE_TWO("responseTwo");

        private final String mSerializedName;

        UserResponse(String serializedName) {
            mSerializedName = serializedName;
        }

        public final String getSerializedName() {
            return mSerializedName;
        }
    }

    private ResultCallback responder;
    private final DefaultUiPresenter fragmentHost;
    private String requirementId;
    private InterventionTemplate intervention;

    /**
     * Created per handler from DependencyProvider. Its requirementState is set just before each
     * result is built and cleared in onFinish.
     */
    private final RequirementResultBuilder<InterventionTemplate> resultSigner;

    public InterventionHandler(DefaultUiPresenter fragmentHost) {
        this.fragmentHost = fragmentHost;
        resultSigner = DependencyProvider.getInstance().createResultSigning();
    }

    public final void submitResponse(UserResponse userResponse) {
        // The signed state pairs the requirement id with the intervention saved by start.
        // requirementId, intervention and responder are all assigned only in start, so this relies
        // on start having run.
        resultSigner.requirementState = new SignedPayload<>(requirementId, intervention);
        RequirementResponse response = resultSigner
                .buildResult(RequirementResultType.SUCCESS)
                .setData(userResponse.getSerializedName()).build();
        responder.deliver(response);
    }

    public final void start(
            RequirementEntry requirementData,
            ResultCallback responder) {
        this.responder = responder;
        fragmentHost.setActiveRequirementHandler(this);
        requirementId = requirementData.getRequirementId();
        intervention = requirementData.getRequirement().getIntervention();

        String content = intervention.getContent();
        ResponsePair responseOptions = intervention.getResponseOptions();
        fragmentHost.showFragment(InterventionFragment.newInstance(content, responseOptions));
    }

    @Override
    public final void onFinish() {
        resultSigner.requirementState = null;
    }
}
