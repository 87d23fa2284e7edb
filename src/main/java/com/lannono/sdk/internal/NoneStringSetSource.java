package com.lannono.sdk.internal;

import h.a.n;

import java.util.Collections;
import java.util.Set;

/**
 * The request is ignored; the result always holds exactly one entry, "NONE".
 */
final class NoneStringSetSource implements FeatureFlagSource {
  @Override
  public final n<Set<String>> observeEnabledFeatures(FeatureResolver.Request observabilityConfigObserver) {
    return n.u(Collections.singleton("NONE"));
  }
}
