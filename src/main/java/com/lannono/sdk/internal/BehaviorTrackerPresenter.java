/*
 * Mediates between a behavior UI callback and an InputSurface recorder. On lifecycle start it
 * binds itself as the recorder's listener, and on stop it resets the recorder. It forwards touches
 * and area bounds to the recorder, and shows the behavior UI once sensors report ready or time
 * out. When authentication finishes, it hides the UI, starts the recorder and hands the recorder's
 * observed state and the tracker string to the optional event listener.
 */
package com.lannono.sdk.internal;

import android.view.MotionEvent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker;

/**
 * Connects the behavior UI with the input recorder.
 */
public class BehaviorTrackerPresenter
	implements LifecycleObserver, BehaviorTracker, SensorGroup.ReadinessListener {

	private final BehaviorTracker.BehaviorUiListener uiCallback;
	private final InputSurface recorder;
	public BehaviorEventListener listener;

	public BehaviorTrackerPresenter(BehaviorTracker.BehaviorUiListener callback, InputSurface recorder, final BehaviorEventListener behaviorEventListener) {
		this.uiCallback = callback;
		this.recorder = recorder;
		listener = behaviorEventListener;
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onLifecycleStart() {
		// Binding on every ON_START re-registers this object after each ON_STOP reset.
		this.recorder.bindListener(this);
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	public void onLifecycleStop() {
		this.recorder.reset();
	}

	/**
	 * Passes the touch area dimensions on to the recorder.
	 */
	@Override
	public void initTouch(int screenWidth, int screenHeight, int width, int height) {
		this.recorder.setBounds(screenWidth, screenHeight, width, height);
	}

	@Override
	public void authenticationFinished(String tracker) {
		this.uiCallback.showBehaviorUi(false);
		this.recorder.onStart();
		// The listener is a public field and may be null, in which case the finish event is simply
		// not reported.
		if (listener != null) {
			listener.onBehaviorEventFinished(this.recorder.observeState(), tracker);
		}
	}

	@Override
	public void authenticationCancelled() {
		this.recorder.onStop();
		this.uiCallback.setControlUiEnabled(true);
	}

	@Override
	public void recordTouch(MotionEvent event) {
		this.recorder.onTouchEvent(event);
	}

	@Override
	public void onAllSensorsReadyOrTimedOut() {
		this.uiCallback.showBehaviorUi(true);
	}
}
