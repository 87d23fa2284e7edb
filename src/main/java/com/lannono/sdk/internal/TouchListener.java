/*
 * Forwards every touch event to the InputSurface first, then drives pressed state and listener
 * callbacks. A down with exactly one tracked pointer marks the view pressed and reports the
 * TextView to the down listener. An up clears pressed, notifies the up listener and performs a
 * click. It consumes every event.
 */
package com.lannono.sdk.internal;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/* package */ final class TouchListener implements View.OnTouchListener {

    private final DownListener downListener;
    private final UpListener upListener;
    private final PointerCountLayout pressState;
    private final InputSurface touchReporter;

    TouchListener(DownListener downListener, UpListener upListener, PointerCountLayout pressState, InputSurface touchReporter) {
        this.downListener = downListener;
        this.upListener = upListener;
        this.pressState = pressState;
        this.touchReporter = touchReporter;
    }

    /**
     * A down counts as a press start only while the layout reports exactly one pointer, so a down
     * with zero or several pointers is not reported.
     */
    private boolean isPressStart(MotionEvent event) {
        return isActionDown(event) && isTracking();
    }

    private static boolean isActionDown(MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_DOWN;
    }

    private static boolean isActionUp(MotionEvent event) {
        return MotionEvent.ACTION_UP == event.getAction();
    }

    private boolean isTracking() {
        return pressState.pointerCount == 1;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        touchReporter.onTouchEvent(event);

        if (isPressStart(event)) {
            view.setPressed(true);
            // The cast requires the listener to be attached only to a TextView; any other view
            // throws ClassCastException here.
            downListener.onTouchDown((TextView) view);
        }

        // The up is handled whether or not a press start was reported, so the up listener can fire
        // without a matching down callback.
        if (isActionUp(event)) {
            view.setPressed(false);
            upListener.onTouchUp();
            // Since the touch is consumed, the framework's own click handling does not run;
            // performClick triggers the view's OnClickListener and accessibility click events.
            view.performClick();
        }

        // Returning true for ACTION_DOWN makes the view keep receiving the rest of the gesture,
        // including the up handled above.
        return true;
    }

    interface UpListener {
        void onTouchUp();
    }

    interface DownListener {
        void onTouchDown(TextView indicatableTextView);
    }

}
