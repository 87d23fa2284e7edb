/*
 * Feature source that ignores its argument and at once emits a set holding only the string "NONE".
 */
package com.lannono.sdk.internal;

import io.reactivex.Single;

import java.util.Collections;
import java.util.Set;

final class NoneStringSetSource implements FeatureFlagSource {
  @Override
  public final Single<Set<String>> observeEnabledFeatures(BlockedKeysFilter.KeyState observabilityConfigObserver) {
    return Single.just(Collections.singleton("NONE"));
  }
}
