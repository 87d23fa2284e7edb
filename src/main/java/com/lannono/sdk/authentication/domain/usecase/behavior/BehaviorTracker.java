package com.lannono.sdk.authentication.domain.usecase.behavior;

import android.view.MotionEvent;

/**
 * Collects touch input during authentication. A session ends through authenticationFinished with
 * the requirement id, or through authenticationCancelled.
 */
public interface BehaviorTracker {

    interface BehaviorUiListener {
        /**
         * Show or hide the behavior UI.
         *
         * @param show whether to show or hide the behavior UI
         */
        void showBehaviorUi(boolean show);

        /**
         * Set the behavior UI controls state enabled/disabled.
         *
         * @param enabled set controls enabled or disabled
         */
        void setControlUiEnabled(boolean enabled);
    }

    void initTouch(int width, int height, int offsetX, int offsetY);

    void recordTouch(MotionEvent event);

    void authenticationFinished(String requirementId);

    void authenticationCancelled();
}
