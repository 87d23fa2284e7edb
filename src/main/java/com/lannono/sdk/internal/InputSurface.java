package com.lannono.sdk.internal;

import android.view.MotionEvent;

import h.a.g_2;

public interface InputSurface {
    String EMPTY = createEmpty();

    static String createEmpty() {
        return "";
    }

    void bindListener(SensorGroup.Listener listener);

    void onStop();

    void reset();

    void onDestroy();

    g_2<InputState> observeState();

    void onStart();

    void setBounds(int left, int top, int right, int bottom);

    void onTouchEvent(MotionEvent event);
}
