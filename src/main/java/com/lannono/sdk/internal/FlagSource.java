package com.lannono.sdk.internal;

import h.a.n;

/**
 * Source of a boolean flag, exposed through observe().
 */
public interface FlagSource {
  n<Boolean> observe();
}
