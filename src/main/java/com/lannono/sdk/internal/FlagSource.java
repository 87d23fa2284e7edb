/*
 * Supplies a boolean flag as an RxJava Single, a one-shot asynchronous result.
 */
package com.lannono.sdk.internal;

import io.reactivex.Single;

public interface FlagSource {
  Single<Boolean> observe();
}
