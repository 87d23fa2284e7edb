/*
 * Collects behavior signals for a session: motion sensor data through a SensorGroup, touch samples
 * through a TouchTrajectoryTracker and keystrokes through a SubscriptionHolder. All of them share
 * one LongValueHolder, whose value is the uptime that touch sample times are measured from.
 * bindListener records that time, arms a 2000 ms readiness timeout and starts the sensors, and
 * reset stops the sensors and cancels the timeout. onStart opens a fresh BehaviorData snapshot and
 * zeroes the counters, while onStop drops the snapshot and finishes the sensors. observeState and
 * getKeystrokeData zip the group's current value with the gathered touch or keystroke samples.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lannono.util.DependencyProvider;

import io.reactivex.Maybe;
import io.reactivex.functions.BiFunction;
import io.reactivex.subjects.ReplaySubject;

import java.util.List;

public final class BehaviorDataCollector implements InputSurface {
    /**
     * Holds the uptime in milliseconds written by bindListener and onDestroy. It is passed to
     * every listener and to both trackers, so they all read the same start time.
     */
    final private LongValueHolder sensorSink;
    private final SensorGroup sensorAggregator;
    private final TouchTrajectoryTracker touchTracker;
    public final SubscriptionHolder keystrokeTracker;

    public BehaviorDataCollector(Context context) {
        sensorSink = new LongValueHolder();

        // getDefaultSensor returns null on a device without that sensor type, and the result is
        // handed to the listener without a check.
        final SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        final Sensor linearAccelerationRef = manager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        final Sensor rotationRateRef = manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        final Sensor attitudeRef = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        final Sensor magneticRef = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        final AccelerometerListener linearAccelerationListener = new AccelerometerListener(
                manager,
                linearAccelerationRef,
                sensorSink
        );
        final AccelerometerListener rotationRateListener = new AccelerometerListener(
                manager,
                rotationRateRef,
                sensorSink
        );
        final AccelerometerListener magneticListener = new AccelerometerListener(
                manager,
                magneticRef,
                sensorSink
        );
        final OrientationSensorListener attitudeListener = new OrientationSensorListener(
                manager,
                attitudeRef,
                magneticListener,
                sensorSink
        );

        sensorAggregator = new SensorGroup(
                linearAccelerationListener,
                rotationRateListener,
                attitudeListener,
                magneticListener
        );

        // The first touch of a session calls onBind, which sends a BindSensorEvent to each active
        // sensor.
        final TouchTrajectoryTracker.FirstTouchListener firstTouchListener = this::onBind;
        final DisplayUtils uiUtils = DependencyProvider.getInstance().createUiUtils();
        final float density = DisplayUtils.getDensity(context.getResources());
        touchTracker = new TouchTrajectoryTracker(
                uiUtils,
                // shares the start time holder with the sensor listeners
                sensorSink,
                density,
                firstTouchListener
        );
        keystrokeTracker = new SubscriptionHolder(sensorSink);
    }

    private static boolean isActionDown(MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_DOWN;
    }

    private static boolean isSinglePointer(MotionEvent event) {
        return event.getPointerCount() == 1;
    }

    /**
     * getAction without masking equals ACTION_DOWN only when the first finger goes down, so this
     * matches the start of a gesture that has one pointer on screen.
     */
    private static boolean isSingleTouchDown(MotionEvent event) {
        return isActionDown(event) && isSinglePointer(event);
    }

    /**
     * Passes events whose action concerns pointer 0, which includes every move event, so their
     * samples are recorded. Down or up events for other pointers are skipped.
     */
    private static boolean isFirstPointer(MotionEvent event) {
        return event.getActionIndex() == 0;
    }

    @Override
    public final Maybe<BehaviorData> observeState() {
        // Maybe.zipWith completes empty if either side is empty, so no BehaviorData is emitted
        // unless both the sensor value and the touch data exist.
        return sensorAggregator.getCurrentValue().zipWith(touchTracker.finish(), BehaviorData::setTouchData);
    }

    @Override
    public final void onStart() {
        final SensorGroup sensorGroup = sensorAggregator;
        // Builds and seeds the snapshot while holding sensorGroup.lock. The orientation slot is
        // seeded from the accelerometer type, the same sensor the attitude listener was given.
        synchronized (sensorGroup.lock) {
            sensorGroup.currentData = new BehaviorData();
            sensorGroup.currentData.setAccelerometer(sensorGroup.getSensorData(Sensor.TYPE_LINEAR_ACCELERATION));
            sensorGroup.currentData.setGyroscope(sensorGroup.getSensorData(Sensor.TYPE_GYROSCOPE));
            sensorGroup.currentData.setOrientation(sensorGroup.getSensorData(Sensor.TYPE_ACCELEROMETER));
            sensorGroup.currentData.setMagneticField(sensorGroup.getSensorData(Sensor.TYPE_MAGNETIC_FIELD));
        }
        sensorAggregator.forEachActiveSensor(sensorAggregator.new ResetSensorEvent());
        // Zeroing the count means the next single touch-down brings it back to 1, which creates a
        // new touch subject and fires onFirstTouch again.
        touchTracker.touchCount.set(0);
        keystrokeTracker.keystrokeCount.set(0);
    }

    @Override
    public final void onStop() {
        final SensorGroup sensorGroup = sensorAggregator;
        synchronized (sensorGroup.lock) {
            sensorGroup.currentData = null;
        }
        sensorGroup.forEachActiveSensor(sensorGroup.new ResetSensorEvent());
        sensorGroup.forEachActiveSensor(sensorGroup.new FinishSensorEvent());
        touchTracker.touchCount.set(0);
        keystrokeTracker.keystrokeCount.set(0);
    }

    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        touchTracker.anchor = new TouchData.TouchBounds(left, top, right, bottom);
    }

    @Override
    public final void onDestroy() {
        sensorSink.value = SystemClock.uptimeMillis();
        final SensorGroup sensorGroup = sensorAggregator;
        sensorGroup.readinessListener = null;
        sensorGroup.handler.postDelayed(sensorGroup.readinessTimeout, 2000L);
        sensorGroup.forEachActiveSensor(sensorGroup.new StartSensorEvent());
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
        if (isSingleTouchDown(event)) {
            final TouchTrajectoryTracker tracker = touchTracker;
            // The count grows with every single-pointer touch-down, and only the step from 0 to 1
            // creates a subject. A second touch therefore keeps the same subject and tags its
            // samples with count 2.
            if (tracker.touchCount.incrementAndGet() == 1) {
                tracker.touchSubject = DependencyProvider.getInstance().createReplaySubject(50);
                final TouchTrajectoryTracker.FirstTouchListener listener = tracker.firstTouchListener;
                if (listener != null) {
                    listener.onFirstTouch();
                }
            }
        }

        if (isFirstPointer(event)) {
            final TouchTrajectoryTracker tracker = touchTracker;
            // Until the first touch-down creates the subject, samples from move events are
            // dropped.
            if (tracker.touchSubject != null) {
                final int historySize = event.getHistorySize();
                // Batched historical samples are sent before the current one, so the subject
                // receives them in time order. Times are relative to the shared start: a start of
                // 10000 ms and an event at 10250 ms gives 250.
                for (int i = 0; i < historySize; i++) {
                    tracker.touchSubject.onNext(new TouchData(event.getHistoricalEventTime(i) - tracker.startTime.value,
                            event.getHistoricalX(i), event.getHistoricalY(i),
                            event.getHistoricalTouchMajor(i), event.getHistoricalTouchMinor(i),
                            event.getHistoricalSize(i), tracker.touchCount.get()));
                }
                tracker.touchSubject.onNext(new TouchData(event.getEventTime() - tracker.startTime.value,
                        event.getX(), event.getY(), event.getTouchMajor(), event.getTouchMinor(),
                        event.getSize(), tracker.touchCount.get()));
            }
        }
    }

    @Override
    public final void reset() {
        final SensorGroup sensorGroup = sensorAggregator;
        // Undoes bindListener: it stops the sensors, forgets the listener and removes the pending
        // readiness timeout so that it cannot run after the reset.
        sensorGroup.forEachActiveSensor(sensorGroup.new StopSensorEvent());
        sensorGroup.readinessListener = null;
        sensorGroup.handler.removeCallbacks(sensorGroup.readinessTimeout);
    }

    public final Maybe<BehaviorData> getKeystrokeData() {
        final Maybe currentValue = sensorAggregator.getCurrentValue();
        final SubscriptionHolder tracker = keystrokeTracker;
        final ReplaySubject<KeystrokeData> subject = tracker.keystrokeSubject;
        final Maybe keystrokes;
        if (subject != null) {
            // Completing the subject is what lets toList emit. After this the subject takes no
            // more keystrokes, so later calls replay the same list.
            subject.onComplete();
            keystrokes = tracker.keystrokeSubject.toList().toMaybe();
        } else {
            // With no keystroke subject the zip completes empty, so no BehaviorData is emitted.
            keystrokes = Maybe.empty();
        }
        return currentValue.zipWith(keystrokes, (BiFunction<BehaviorData, List, BehaviorData>) BehaviorData::setKeystrokeData);
    }

    @Override
    public final void bindListener(SensorGroup.ReadinessListener readinessListener) {
        // The uptime stored here becomes the base that touch sample times are subtracted from.
        sensorSink.value = SystemClock.uptimeMillis();
        final SensorGroup sensorGroup = sensorAggregator;
        sensorGroup.readinessListener = readinessListener;
        sensorGroup.handler.postDelayed(sensorGroup.readinessTimeout, 2000L);
        sensorGroup.forEachActiveSensor(sensorGroup.new StartSensorEvent());
    }

    public final void onBind() {
        sensorAggregator.forEachActiveSensor(sensorAggregator.new BindSensorEvent());
    }
}
