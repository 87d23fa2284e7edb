/*
 * Request holding user, challenge type, device and session identifiers plus integer flags that
 * hasFlag queries. The nested Builder gathers the same values in public mutable fields, starting
 * with a retry count of 4 and an empty flag list.
 */
package com.lannono.sdk.internal;

import com.lannono.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ChallengeRequest {
    public final String userId;
    public final String challengeType;
    public final String deviceId;
    public final String sessionKey;
    private final List<Integer> flags;
    /**
     * Tenant (organisation) id sent in the collection event metadata; it is the challengeType
     * value this request was built with.
     */
    public final String tenantId;

    /**
     * retryCount is not stored; only the other arguments are forwarded to the private constructor.
     */
    public ChallengeRequest(int retryCount, String userId, String challengeType, String deviceId, String sessionKey, List<Integer> flags) {
        this(userId, challengeType, deviceId, sessionKey, flags);
    }

    private ChallengeRequest(String userId, String challengeType, String deviceId, String sessionKey, List<Integer> flags) {
        this.userId = userId;
        this.challengeType = challengeType;
        this.deviceId = deviceId;
        this.sessionKey = sessionKey;
        // The list is kept by reference, so later changes the caller makes to it show through
        // hasFlag.
        this.flags = flags;
        this.tenantId = challengeType;
    }

    public final boolean hasFlag(final int flag) {
        // A null list reads as having no flags; the int is boxed, so contains matches by Integer
        // equality rather than treating it as an index.
        return (this.flags != null && this.flags.contains(flag));
    }



    public static final class Builder {

        public String userId;
        public String challengeType;
        public String sessionKey;
        public String deviceId;
        public int retryCount = 4;
        public List<Integer> flagList = new ArrayList<>();
        public TextUtils textUtils = new TextUtils();

        /**
         * Adds each element of flags to the flag list, in order.
         */
        public final Builder addFlags(int... flags) {
            for (int i = 0; i < flags.length; i++) {
                this.flagList.add(flags[i]);
            }
            return this;
        }

    }
}
