package com.lannono.sdk.internal;

import com.lannono.sdk.activityfeed.model.ActivityResponse;

import h.a.n;
import h.a.p;

public final class ActivityFeedInteractor extends BaseInteractor {
    private final ActivityApi api;

    public ActivityFeedInteractor(ActivityApi api, SdkStateManager sdkState) {
        super(sdkState);
        this.api = api;
    }

    /**
     * Argument order matters. Here lastCreationTime goes third with null fourth; the user variant
     * below reverses this.
     */
    public n<ActivityResponse> fetchActivityFeed(
            String sessionId, Long lastCreationTime, Integer limit) {
        return api.getActivities(sessionId, limit, lastCreationTime, null)
                .D(schedulers.io())
                .v(this::unwrapResponse)
                .x(ActivityFeedInteractor::handleSessionError);
    }

    public n<ActivityResponse> fetchActivityFeedByUser(
            String userId, Long lastCreationTime, Integer limit) {
        return api.getActivities(userId, limit, null, lastCreationTime)
                .D(schedulers.io())
                .v(this::unwrapResponse)
                .x(ActivityFeedInteractor::mapActivityError);
    }

    /**
     * Both error mappers convert any throwable through ApiErrors.fromThrowable and differ only in
     * name.
     */
    private static p mapActivityError(Throwable e) {
        return n.m(ApiErrors.fromThrowable(e));
    }

    private static p handleSessionError(Throwable e) {
        return n.m(ApiErrors.fromThrowable(e));
    }
}
