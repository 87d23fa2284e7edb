package com.lannono.sdk.internal;

import h.a.n;

import l.r;
import l.x.a;
import l.x.k_2;
import l.x.o;
import l.x.s;

public interface EventApi {

    @k_2("Content-Type: application/json")
    @o("mo/v2/event/{sdkId}")
    n<r<String>> postEvent(
            @s("sdkId") String sdkId,
            @a SubscriberRequest<AnalyticsPayload> requestEntity);
}
