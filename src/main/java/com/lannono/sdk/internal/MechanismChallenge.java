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
    }

}
