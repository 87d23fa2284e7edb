package com.lannono.sdk.authentication.ui.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker;
import com.lannono.sdk.internal.BaseAuthFragment;
import com.lannono.sdk.internal.BehaviorDataCollector;
import com.lannono.sdk.internal.BehaviorEventListener;
import com.lannono.sdk.internal.BehaviorTrackerPresenter;
import com.lannono.sdk.internal.CallsignSdkImpl;
import com.lannono.sdk.internal.DefaultUiPresenter;
import com.lannono.sdk.internal.ExternalAuthPresenter;
import com.lannono.sdk.internal.InputSurface;
import com.lannono.sdk.internal.NoOpInteractionListener;
import com.lannono.sdk.internal.RequirementHandler;
import com.lannono.util.DependencyProvider;

/**
 * A {@link BaseAuthFragment} which records touch behaviour data while the user authenticates.
 */
//- fragments that allow behavior tracking should extend this class
public abstract class BehaviorTrackingFragment extends BaseAuthFragment implements BehaviorTracker.BehaviorUiListener {

    /**
     * createArgumentBundle puts this key at the top level of the arguments, but
     * getBehaviorDataCollector reads it from the nested CALLSIGN_UI_DATA_KEY bundle.
     */
    public static final String BEHAVIOR_RECORDING_ENABLED = "BEHAVIOR_RECORDING_ENABLED";
    public static final String AUTH_CHALLENGE_DATA = "AUTH_CHALLENGE_DATA";

    public BehaviorTracker mBehaviorTracker;

    private BehaviorTrackerPresenter mBehaviorTrackingController;
    private DefaultUiPresenter mDefaultUiPresenter;

    /**Create a bundle for construction arguments*/
    public static Bundle createArgumentBundle(boolean behaviorRecordingEnabled) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(BEHAVIOR_RECORDING_ENABLED, behaviorRecordingEnabled);

        return arguments;
    }
    /**Handle incoming data events*/
    private boolean handleTouch(View v, MotionEvent ev) {
        // Returning false leaves the touch unconsumed, so the view still handles clicks and
        // scrolls as usual.
        mBehaviorTracker.recordTouch(ev);
        return false;
    }

    @Override
    public void setControlUiEnabled(boolean enabled) {
        //( no op )
    }

    @Override
    public void showBehaviorUi(boolean show) {
        //( no op )
    }

    /**Return an instance of {@link InputSurface}
     * @param context - the required context
     * @param arguments - the arguments as a bundle
     * @return a data collection surface
     * */
    private InputSurface getBehaviorDataCollector(Context context, Bundle arguments) {
        // Recording is on only when the nested CALLSIGN_UI_DATA_KEY bundle has
        // BEHAVIOR_RECORDING_ENABLED set to true. Missing arguments, a missing key or false all
        // give a collector that ignores input.
        if (arguments != null && arguments.containsKey("CALLSIGN_UI_DATA_KEY")) {
            Bundle uiData = arguments.getBundle("CALLSIGN_UI_DATA_KEY");
            if (uiData.getBoolean(BEHAVIOR_RECORDING_ENABLED)) {
                return new BehaviorDataCollector(context);
            }
        }
        return new NoOpInteractionListener();
    }

    /**Returns the active requirement handler if it is a {@link BehaviorEventListener}
     * @return the active {@link BehaviorEventListener}, or null
     * */
    private static BehaviorEventListener getBehaviorEventCallback() {
        CallsignSdkImpl.getInstance();
        RequirementHandler requirementHandler = CallsignSdkImpl.getUiPresenter().getActiveRequirementHandler();
        // This is also false when there is no active handler, so the method then returns null.
        if (requirementHandler instanceof BehaviorEventListener) {
            return (BehaviorEventListener) requirementHandler;
        }

        return null;
    }

    /**Attach the current behavior event callback to the tracking controller*/
    private void initializeBehaviorEventCallback() {
        mBehaviorTrackingController.listener = getBehaviorEventCallback();
    }

    @SuppressWarnings("SameParameterValue")
    protected void completeSuccessfulAuthentication(String jwt) {
        // The listener is read again here, so the tracker reports to the handler active at
        // completion, not the one captured in onAttach.
        initializeBehaviorEventCallback();
        mBehaviorTracker.authenticationFinished(jwt);
    }

    protected void completeWithResult(RequirementResultType requirementResultType, String data) {
        // Tracking is cancelled first. The result is forwarded only when the active handler is an
        // ExternalAuthPresenter; with any other handler it is dropped.
        mBehaviorTracker.authenticationCancelled();

        RequirementHandler requirementHandler = mDefaultUiPresenter.getActiveRequirementHandler();
        if (requirementHandler instanceof ExternalAuthPresenter) {
            ((ExternalAuthPresenter) requirementHandler).onRequirementResult(requirementResultType, data);
        }
    }
    /**Attach a touch event handler to the supplied view
     * @param view - the View to observe
     * */
    @SuppressLint("ClickableViewAccessibility")
    protected void initTouchDataRecording(final View view) {
        final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself, so initTouch runs once, after the first
                        // layout, when width and height are measured and no longer 0.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Initialize touch surface
                        mBehaviorTracker.initTouch(view.getWidth(), view.getHeight(), 0, 0);
                    }
                };
        (view.getViewTreeObserver()).addOnGlobalLayoutListener(onGlobalLayListener);
        view.setOnTouchListener((view1, motionEvent) -> handleTouch(view1, motionEvent));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The tracker and the presenter are set only here, so helpers that use them must not run
        // before onAttach.
        mBehaviorTrackingController = new BehaviorTrackerPresenter(
                this,
                getBehaviorDataCollector(context, getArguments()),
                getBehaviorEventCallback());
        getLifecycle().addObserver(mBehaviorTrackingController);
        // mBehaviorTracker and the controller are one object, and both refer to the
        // lifecycle-registered instance.
        mBehaviorTracker = mBehaviorTrackingController;

        mDefaultUiPresenter = DependencyProvider.getInstance().getDefaultUiPresenter();
    }
}
