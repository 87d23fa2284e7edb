package com.lannono.sdk.internal;

import h.a.n;

import l.x.f_2;
import l.x.k_2;
import l.x.t;

public interface ServiceDiscoveryApi {
    /**
     * Returns SDK settings for the given subscriber id, bundle id and OS. Both header values are
     * fixed.
     */
    @f_2("mo/v1/service-discovery/")
    @k_2({"cygnuMk: jolokmz", "SERVICE_DISCOVERY_REQUEST: True"})
    n<ApiResponse<SdkSettings>> getServiceDiscovery(@t("sdn") String subscriberId, @t("bundleId") String bundleId, @t("os") String os);
}
