/*
 * Declares an asynchronous source of enabled feature names, filtered by key state.
 */
package com.lannono.sdk.internal;

import io.reactivex.Single;

import java.util.Set;

public interface FeatureFlagSource {

    Single<Set<String>> observeEnabledFeatures(BlockedKeysFilter.KeyState filter);
}
