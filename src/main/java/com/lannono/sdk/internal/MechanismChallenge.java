package com.lannono.sdk.internal;

import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData;
import com.lannono.arocontroller.authentication.model.MechanismMode;

import java.util.List;
import java.util.Map;

public class MechanismChallenge extends AuthRequest {

    public final MechanismMode mechanismMode;
    public final List<AuthenticatorChallengeData> challengeData;
    public final String challengeId;
    public Long expiresAt;

    /**
     * Transaction parameters of the requirement (tenant, user, transaction and session ids).
     */
    public final SdkParams params;

    /**
     * The authenticator's additional attributes (for example otpLength).
     */
    public final Map<String, String> attributes;

    /**
     * Id of the challenge being answered: the response of the earlier result for this
     * requirement. Same value as challengeId.
     */
    public final String identifier;

    /**
     * The requirement id, which signatures and key enrolment are bound to.
     */
    public final String challenge;

    /**
     * The requirement id as the pattern authenticator uses it; same value as challenge.
     */
    public final String pattern;

    /**
     * Details of the transaction a result is signed for; null when the requirement has no
     * metadata.
     */
    public final Details details;

    public MechanismChallenge(
            MechanismMode mechanismMode,
            List<AuthenticatorChallengeData> challengeData,
            String username,
            SdkParams sdkParameters,
            Map<String,String> additionalInfo,
            String challengeId,
            Long expiresAt) {
        super(username, sdkParameters, additionalInfo);
        this.mechanismMode = mechanismMode;
        this.challengeData = challengeData;
        this.challengeId = challengeId;
        this.expiresAt = expiresAt;
        this.params = sdkParameters;
        this.attributes = additionalInfo;
        this.identifier = challengeId;
        this.challenge = username;
        this.pattern = username;
        this.details = sdkParameters != null ? new Details(sdkParameters.sessionId) : null;
    }

    /**
     * Transaction details that go into a signed result.
     */
    public static final class Details {
        /**
         * The transaction id.
         */
        public final String data;

        Details(String data) {
            this.data = data;
        }
    }

}
