package com.lannono.sdk.internal;

import h.a.n;

import l.x.a;
import l.x.p;

import okhttp3.ResponseBody;

public interface ActionsApi {
    /**
     * A single call posts the whole batch, and the raw response body comes back unparsed.
     */
    @p("mo/v1/actions")
    n<ResponseBody> postActions(

            @a SubscriberRequest batchRequest);

}
