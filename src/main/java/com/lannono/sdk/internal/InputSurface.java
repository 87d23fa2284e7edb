/*
 * Declares what an input surface offers: start, stop, reset and destroy callbacks, a readiness
 * listener, bounds, touch events and a Maybe that emits behavior data.
 */
package com.lannono.sdk.internal;

import android.view.MotionEvent;

import io.reactivex.Maybe;

public interface InputSurface {
    String EMPTY = createEmpty();

    static String createEmpty() {
        return "";
    }

    void bindListener(SensorGroup.ReadinessListener listener);

    void onStop();

    void reset();

    void onDestroy();

    Maybe<BehaviorData> observeState();

    void onStart();

    void setBounds(int left, int top, int right, int bottom);

    void onTouchEvent(MotionEvent event);
}
