package com.lannono.sdk.internal;

import com.lannono.sdk.activityfeed.model.ActivityResponse;

import h.a.n;

import l.x.f_2;
import l.x.i_2;
import l.x.t;

public interface ActivityApi {
    @f_2("mo/v1/activity")
    n<ApiResponse<ActivityResponse>> getActivities(@i_2("X-Callsign-SubscriberId") String str, @t("limit") Integer num, @t("before_date") Long l, @t("after_date") Long l2);
}
