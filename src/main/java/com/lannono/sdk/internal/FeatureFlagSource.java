package com.lannono.sdk.internal;

import h.a.n;

import java.util.Set;

public interface FeatureFlagSource {

    n<Set<String>> observeEnabledFeatures(BlockedKeysFilter.FilterEntry filter);
}
