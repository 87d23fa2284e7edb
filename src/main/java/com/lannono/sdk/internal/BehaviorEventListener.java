package com.lannono.sdk.internal;

import h.a.g_2;

public interface BehaviorEventListener {

    /**
     * Receives the event name along with data typed by BehaviorData.
     */
    void onBehaviorEventFinished(g_2<BehaviorData> data, String name);
}
