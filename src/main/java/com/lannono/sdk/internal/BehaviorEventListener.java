/*
 * Callback that takes a possibly empty BehaviorData result together with a name.
 */
package com.lannono.sdk.internal;

import io.reactivex.Maybe;

public interface BehaviorEventListener {

    void onBehaviorEventFinished(Maybe<BehaviorData> data, String name);
}
