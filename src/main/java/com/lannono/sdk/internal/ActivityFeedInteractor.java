/*
 * Wraps the activity API's two paged queries as Singles that run on the IO scheduler, pass each
 * response through the inherited unwrapResponse, and turn any failure from the call or the
 * unwrapping into an ApiErrors error.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.activityfeed.model.ActivityResponse;

import io.reactivex.Single;
import io.reactivex.SingleSource;

public final class ActivityFeedInteractor extends ResponseHandler {
    private final ActivityApi api;

    public ActivityFeedInteractor(ActivityApi api, SdkStateManager sdkState) {
        super(sdkState);
        this.api = api;
    }

    /**
     * Session-scoped page: the lastCreationTime cursor goes in the third API argument and the
     * fourth stays null; limit is passed as given, null included.
     */
    public Single<ActivityResponse> fetchActivityFeed(
            String sessionId, Long lastCreationTime, Integer limit) {
        return api.getActivities(sessionId, limit, lastCreationTime, null)
                .subscribeOn(schedulers.io())
                .map(this::unwrapResponse)
                .onErrorResumeNext(ActivityFeedInteractor::handleSessionError);
    }

    /**
     * User-scoped page: same call, but the cursor moves to the fourth argument and the third is
     * null.
     */
    public Single<ActivityResponse> fetchActivityFeedByUser(
            String userId, Long lastCreationTime, Integer limit) {
        return api.getActivities(userId, limit, null, lastCreationTime)
                .subscribeOn(schedulers.io())
                .map(this::unwrapResponse)
                .onErrorResumeNext(ActivityFeedInteractor::mapActivityError);
    }

    private static SingleSource mapActivityError(Throwable e) {
        return Single.error(ApiErrors.fromThrowable(e));
    }

    private static SingleSource handleSessionError(Throwable e) {
        return Single.error(ApiErrors.fromThrowable(e));
    }
}
