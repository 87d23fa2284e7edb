/*
 * Turns single-pointer touch events into swipes, cancels, long presses and drag updates for a
 * TouchActions listener. onTouchEvent classifies each event against the down position and time
 * kept in its own fields, mirrors it into the ThresholdUpdater's TouchState, records it with the
 * BehaviorTracker, and while a drag is tracked emits a rotation angle and a scroll position read
 * from the shared TouchState. The public layout fields must be set before the first event.
 */
package com.lannono.sdk.internal;

import android.view.MotionEvent;

import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker;

public final class TouchGestureTracker {

    private final TouchActions actions;

    public final BehaviorTracker behaviorTracker;

    public int[] pointerHistory;
    public int swipeThreshold;
    public int originX;
    public int originY;

    public int screenWidth;
    public int screenHeight;

    public float swipeMinDistance;
    public float tapSlop;
    public int leftSwipeCode;
    public int rightSwipeCode;

    private float offsetX;
    private float offsetY;
    private float downX = -1;
    private float downY = -1;
    private long downTime = -1;
    /**
     * Set on down and cleared on up, cancel or a multi-pointer event; only while set do up events
     * classify a swipe and do events drive rotation and scroll.
     */
    private boolean tracking = false;
    /**
     * Starts true; a multi-pointer event clears it, and only a later event with exactly one
     * pointer sets it again.
     */
    private boolean touching;

    private final TouchState touchState;
    private final ThresholdUpdater thresholdUpdater;

    public TouchGestureTracker(TouchActions actions, TouchState touchState, ThresholdUpdater thresholdUpdater, BehaviorTracker behaviorTracker) {
        this.actions = actions;
        this.behaviorTracker = behaviorTracker;
        this.touchState = touchState;
        this.thresholdUpdater = thresholdUpdater;
        touching = true;
    }

    private boolean isBelowThreshold(float y) {
        // pointerHistory needs at least two entries; with pointerHistory[1] = 500 and
        // swipeThreshold 40, a down at raw y 520 gives 20 < 40.
        return y - pointerHistory[1] < swipeThreshold;
    }

    private static boolean isIncreasing(float a, float b) {
        return (b > a);
    }

    private boolean isQuickFling(float slop, float distance) {
        // Requires the distance to exceed slop and the release to come less than 90 ms after the
        // down.
        return isIncreasing(slop, distance) && ((System.currentTimeMillis() - downTime) < 90);
    }

    public final boolean onTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        int singlePointer = 1;
        if (touching) {
            // A second finger aborts the gesture: state resets, a cancel is reported, and false is
            // returned so the event is not consumed.
            if (pointerCount != singlePointer) {
                touching = false;

                this.touchState.xDown = -1;
                this.touchState.yDown = -1;
                this.touchState.xCurrent = -1;
                this.touchState.yCurrent = -1;

                downX = -1;
                downY = -1;
                tracking = false;
                actions.onGestureCancel();

                return false;
            }

            int action = event.getActionMasked();
            float rawX = event.getRawX();
            float rawY = event.getRawY();

            switch (action) {

                case MotionEvent.ACTION_DOWN: {
                    if (isBelowThreshold(rawY)) actions.onLongPress();
                    downX = rawX;
                    downY = rawY;
                    downTime = System.currentTimeMillis();
                    // Keeps the distance from the origin to the finger, so later scroll positions
                    // move by the finger's travel instead of jumping to the finger.
                    offsetX = rawX - this.originX;
                    offsetY = rawY - this.originY;
                    tracking = true;
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    if (tracking) {
                        float dx = rawX - downX;
                        float dy = rawY - downY;

                        float distance = (float) (Math.sqrt(dx * dx + dy * dy));

                        int swipe = 0;
                        // Example: swipeMinDistance 100, tapSlop 20, dx -30 and dy 40 give
                        // distance 50; a release 60 ms after down is a quick fling, so swipe 1
                        // sends leftSwipeCode, while after 200 ms neither test passes and the
                        // default branch cancels and restarts.
                        if (isIncreasing(swipeMinDistance, distance) || isQuickFling(tapSlop, distance)) {

                            // A purely vertical move, with dx equal to 0, counts as a right swipe.
                            if (dx < 0) {
                                swipe = 1;
                            } else {
                                swipe = 2;
                            }
                        }

                        switch (swipe) {

                            case 2: {
                                actions.onSwipe(rightSwipeCode);
                                actions.onGestureEnd();
                                break;
                            }

                            case 1: {
                                actions.onSwipe(leftSwipeCode);
                                actions.onGestureEnd();
                                break;
                            }

                            default: {
                                actions.onGestureCancel();
                                actions.onGestureStart();
                                break;
                            }
                        }
                    }

                    // Runs whether or not a press was tracked; the return ends the call, so up
                    // events reach neither the ThresholdUpdater nor the BehaviorTracker.
                    this.touchState.xDown = -1;
                    this.touchState.yDown = -1;
                    this.touchState.xCurrent = -1;
                    this.touchState.yCurrent = -1;

                    downX = -1;
                    downY = -1;
                    tracking = false;
                    return true;
                }

                case MotionEvent.ACTION_CANCEL: {
                    actions.onGestureCancel();
                    actions.onGestureStart();

                    this.touchState.xDown = -1;
                    this.touchState.yDown = -1;
                    this.touchState.xCurrent = -1;
                    this.touchState.yCurrent = -1;

                    downX = -1;
                    downY = -1;
                    tracking = false;
                    return true;
                }
            }

            // keep the updater's touch state in step with this event
            int trackedAction = event.getActionMasked();
            float trackedRawX = event.getRawX();
            float trackedRawY = event.getRawY();
            float localX = event.getX();
            float localY = event.getY();

            // Move events have no case in the switch above, so they reach this point directly.
            switch (trackedAction) {

                case MotionEvent.ACTION_DOWN: {
                    TouchState position = thresholdUpdater.touchState;
                    position.xDown = localX;
                    position.yDown = localY;
                    position.xDownRaw = trackedRawX;
                    position.yDownRaw = trackedRawY;
                    thresholdUpdater.updatePosition(trackedRawX, trackedRawY, localX, localY);
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    thresholdUpdater.updatePosition(trackedRawX, trackedRawY, localX, localY);
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    TouchState position = thresholdUpdater.touchState;
                    position.xDown = -1;
                    position.yDown = -1;
                    position.xCurrent = -1;
                    position.yCurrent = -1;
                    break;
                }
            }

            behaviorTracker.recordTouch(event);

            if (tracking) {
                float dx = touchState.xCurrentRaw - touchState.xDownRaw;
                float dy = touchState.yCurrentRaw - touchState.yDownRaw;

                // Each factor is the drag as a fraction of the screen, capped at 0.999 so 1 -
                // |yFactor| stays above zero for downward drags.
                float xFactor = Math.min(dx / screenWidth, 0.999f);
                float yFactor = Math.min(dy / screenHeight, 0.999f);

                float product = xFactor * yFactor;
                float ratio = product / (1 - Math.abs(yFactor));

                // Example: width 1000, height 2000, dx 200 and dy 400 give factors 0.2 and 0.2,
                // product 0.04 and ratio 0.04 / 0.8 = 0.05, under the cap, which comes out as
                // about 1.8 degrees; dx -200 gives about -1.8.
                float rotation;
                if (product >= 0) {
                    rotation = Math.min(ratio, 0.2f);
                } else {
                    rotation = Math.max(ratio, -0.2f);
                }

                // the clamped tilt is scaled by pi/5 before turning it into degrees
                rotation = (float) Math.toDegrees(rotation * 0.62831855f);

                actions.onRotate(rotation);

                // x comes from the raw xCurrentRaw and y from the raw yCurrentRaw, each shifted by
                // the down offset.
                float x = touchState.xCurrentRaw - offsetX;
                float y = touchState.yCurrentRaw - offsetY;

                // Example: originX 50 and a down at raw x 300 give offsetX 250; if the shared
                // state then holds raw x 340, x is 90, the origin moved by the 40-pixel drag.
                actions.onScroll(x, y);
            }

            return true;
        }
        else if (pointerCount == singlePointer) {
            touching = true;
            actions.onGestureStart();
        }

        return true;
    }

    /**
     * onSwipe receives leftSwipeCode or rightSwipeCode, and onRotate an angle in degrees.
     */
    public interface TouchActions {

        void onGestureStart();

        void onSwipe(int type);

        void onGestureCancel();

        void onLongPress();

        void onGestureEnd();

        void onScroll(float x, float y);

        void onRotate(float angle);
    }
}
