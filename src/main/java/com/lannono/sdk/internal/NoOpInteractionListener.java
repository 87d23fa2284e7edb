/*
 * Input surface that does nothing: every lifecycle, bounds, listener and touch method is empty.
 */
package com.lannono.sdk.internal;

import android.view.MotionEvent;

import io.reactivex.Maybe;

public final class NoOpInteractionListener implements InputSurface {

    @Override
	public final void reset() {
		// noop
	}

	@Override
	public final void setBounds(int pLeft, int pTop, int pRight, int pBottom) {
		// noop
	}

	@Override
	public final void bindListener(SensorGroup.ReadinessListener pListener) {
		// noop
	}

    @Override
	public final void onStart() {
		// noop
	}

    @Override
	public final void onStop() {
		// noop
	}

    @Override
	public final void onDestroy() {
		// noop
	}

    /**
     * Maybe.empty() completes without emitting, so subscribers receive no BehaviorData and no
     * error.
     */
    @Override
    public final Maybe<BehaviorData> observeState() {
        return Maybe.empty();
    }

	@Override
	public final void onTouchEvent(MotionEvent pEvent) {
		// noop
	}

}
