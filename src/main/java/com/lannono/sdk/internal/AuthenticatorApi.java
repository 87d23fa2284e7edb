package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.policy.authentication.Authenticator;

import h.a.n;

import java.util.List;

import l.x.f_2;
import l.x.i_2;

public interface AuthenticatorApi {

    /**
     * The subscriber id is bound to the X-Callsign-SubscriberId name rather than to the path.
     */
    @f_2("mo/v1/authenticator")
    n<ApiResponse<List<Authenticator>>> getAuthenticators(
            @i_2("X-Callsign-SubscriberId") String subscriberId);

}
