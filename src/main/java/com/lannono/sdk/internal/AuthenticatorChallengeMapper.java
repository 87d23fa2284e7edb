/*
 * Converts challenge items into AuthenticatorChallengeData trees and policy Metadata into
 * SdkParams, turning null input into an empty list or into null respectively.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData;
import com.lannono.arocontroller.model.policy.Metadata;

import java.util.ArrayList;
import java.util.List;

public final class AuthenticatorChallengeMapper {

    /**
     * Recurses into each item's own challengeData, so nesting of any depth is copied; a null list
     * at any level becomes an empty list, never null. For example, one item whose challengeData is
     * null yields one entry with an empty child list.
     */
    public final List<AuthenticatorChallengeData> mapChallenges(List<ChallengeItem> challenges) {
        ArrayList<AuthenticatorChallengeData> list;
        if (challenges != null) {
            int capacity = challenges.size();
            list = new ArrayList<AuthenticatorChallengeData>(capacity);
            for (ChallengeItem item : challenges) {
                list.add(new AuthenticatorChallengeData(item.getId(), item.getDisplayName(),
                        item.getDisplayValue(), mapChallenges(item.getChallengeData())));
            }
        } else {
            list = new ArrayList<AuthenticatorChallengeData>();
        }
        return list;
    }

    public static SdkParams mapMetadata(Metadata metadata) {
        SdkParams sdkParams = null;
        if (metadata != null) {
            sdkParams = new SdkParams(metadata.getTenantId(), metadata.getUserId(), metadata.getTransactionId(),
                    metadata.getExternalSessionId(), metadata.getAdditionalMetadata());
        }
        return sdkParams;
    }
}
