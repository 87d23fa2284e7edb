/*
 * Coordinates a fixed set of sensor listeners as one group. Actions go through
 * forEachActiveSensor, which skips listeners whose hasSensor is false; each action changes a
 * listener's started flag, state, registration or sample buffers. As listeners start they call
 * onStarted, and once every active one is started the group resumes them and notifies
 * readinessListener. onTimeout instead forces the started flags and notifies the listener if they
 * are not ready in time. getCurrentValue and getSensorData expose the collected data.
 */
package com.lannono.sdk.internal;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;

import com.lannono.util.DependencyProvider;

import io.reactivex.Maybe;

import java.util.ArrayDeque;

public final class SensorGroup implements AccelerometerListener.OnStartedListener {
    /**
     * Order is fixed at construction; actions address listeners by their index in this array.
     */
    final AccelerometerListener[] sensors;
    final Handler handler = DependencyProvider
            .getInstance()
            .createUiHandler();

    /**
     * onTimeout as a single Runnable, so the same instance can be scheduled on handler and later
     * removed.
     */
    final Runnable readinessTimeout = this::onTimeout;

    /**
     * Latest behavior data, read under lock by getCurrentValue; null means nothing to report.
     */
    BehaviorData currentData;

    /**
     * May stay null; both onTimeout and onStarted check it before calling.
     */
    ReadinessListener readinessListener;

    public interface ReadinessListener {
        void onAllSensorsReadyOrTimedOut();
    }

    final Object lock = new Object();

    public SensorGroup(AccelerometerListener... sensors) {
        this.sensors = sensors;
    }

    private void onTimeout() {
        // Does nothing when every active sensor is already started. Otherwise it marks each active
        // sensor started, so ResumeAction and ResumeKeepDataAction treat them as started from then
        // on.
        if (!allSensorsReady()) {
            forEachActiveSensor(new SetFlagAction());

            DependencyProvider.getInstance().
                    getLogger()
                    .debug(InputSurface.EMPTY, "timed out while waiting for all sensors to be ready");

            if (readinessListener != null) {
                readinessListener.onAllSensorsReadyOrTimedOut();
            }
        }
    }

    private boolean allSensorsReady() {
        for (AccelerometerListener sensor : sensors) {
            // Sensors without hardware do not count; with none active, or an empty array, the
            // group counts as ready.
            if (sensor.hasSensor() && !sensor.isStarted()) {
                return false;
            }
        }

        return true;
    }

    public interface SensorAction {
        void applyToSensor(int index);
    }

    /**
     * currentData is read under lock.
     */
    final Maybe<BehaviorData> getCurrentValue() {
        synchronized (lock) {
            // A null value becomes Maybe.empty, since RxJava does not allow a null emission
            // through Maybe.just.
            return currentData != null ? Maybe.just(currentData) : Maybe.empty();
        }
    }

    final void forEachActiveSensor(SensorAction action) {
        for (int i = 0, n = sensors.length; i < n; i++) {
            if (sensors[i].hasSensor()) {
                action.applyToSensor(i);
            }
        }
    }

    /**
     * Returns the live sample deque of the first active sensor whose type matches, not a copy;
     * null when none matches.
     */
    final ArrayDeque<XyzMeasurement> getSensorData(int type) {
        for (AccelerometerListener sensor : sensors) {
            if (sensor.hasSensor()) {
                Sensor s = sensor.sensor;
                // A listener with no Sensor object is given type -1, so it matches only a request
                // for -1.
                if ((s == null ? -1 : s.getType()) == type) {
                    return sensor.samples;
                }
            }
        }

        return null;
    }

    @Override
    public final void onStarted() {
        // Called by each listener as it starts; acts only once no active sensor is still pending,
        // and ResumeAction then moves started sensors to running.
        if (allSensorsReady()) {
            Log.d(InputSurface.EMPTY, "all sensors ready");

            forEachActiveSensor(new ResumeAction());

            if (readinessListener != null) {
                readinessListener.onAllSensorsReadyOrTimedOut();
            }
        }
    }

    final class StartSensorAction implements SensorAction {
        private SensorGroup sensorGroup = SensorGroup.this;

        @Override
        public final void applyToSensor(int index) {
            AccelerometerListener listener = sensorGroup.sensors[index];
            // Cleared so a later ResumeAction leaves this sensor's state alone until the flag is
            // set again.
            listener.started.set(false);
            listener.state = 0; // starting
            // Registers at the fastest rate SensorManager offers.
            listener.sensorManager.registerListener(listener, listener.sensor, SensorManager.SENSOR_DELAY_FASTEST);
            DependencyProvider.getInstance().
                    getLogger()
                    .debug(InputSurface.EMPTY, "started " + listener.sensor);
            // Makes this group the listener's callback target.
            sensorGroup.sensors[index].listener = sensorGroup;
        }
    }

    final class StopSensorAction implements SensorAction {
        private SensorGroup sensorGroup = SensorGroup.this;

        @Override
        public final void applyToSensor(int index) {
            AccelerometerListener listener = sensorGroup.sensors[index];
            listener.started.set(false);
            listener.state = 5; // stopped
            // Besides unregistering, drops all samples and the last values, so a later start
            // begins with empty buffers.
            listener.sensorManager.unregisterListener(listener);
            listener.samples.clear();
            listener.lastValues = null;
            DependencyProvider.getInstance().
                    getLogger()
                    .debug(InputSurface.EMPTY, "stopped " + listener.sensor);
        }
    }

    final class SetFlagAction implements SensorAction {
        private SensorGroup sensorGroup = SensorGroup.this;

        @Override
        public final void applyToSensor(int index) {
            // Sets the flag only; state and registration are unchanged.
            sensorGroup.sensors[index].started.set(true);
        }
    }

    final class PauseAction implements SensorAction {
        private SensorGroup sensorGroup = SensorGroup.this;

        @Override
        public final void applyToSensor(int index) {
            AccelerometerListener listener = sensorGroup.sensors[index];
            listener.state = 4; // paused
            // Unlike StopSensorAction, keeps the sensor registered and its started flag; only the
            // state and the buffers are reset.
            listener.samples.clear();
            listener.lastValues = null;
            DependencyProvider.getInstance().
                    getLogger()
                    .debug(InputSurface.EMPTY, "paused " + listener.sensor);
        }
    }

    final class ResumeAction implements SensorAction {
        private SensorGroup sensorGroup = SensorGroup.this;

        @Override
        public final void applyToSensor(int index) {
            AccelerometerListener listener = sensorGroup.sensors[index];
            // Sensors whose started flag is false keep their current state.
            if (listener.started.get()) {
                listener.state = 2; // running
                DependencyProvider.getInstance().
                        getLogger()
                        .debug(InputSurface.EMPTY, "resumed " + listener.sensor);
            }
        }
    }

    final class ResumeKeepDataAction implements SensorAction {
        private SensorGroup sensorGroup = SensorGroup.this;

        @Override
        public final void applyToSensor(int index) {
            AccelerometerListener listener = sensorGroup.sensors[index];
            // Skips sensors not yet started, as ResumeAction does.
            if (listener.started.get()) {
                listener.state = 3; // running, keeping collected data
                DependencyProvider.getInstance().
                        getLogger()
                        .debug(InputSurface.EMPTY, "resumedKeepData " + listener.sensor);
            }
        }
    }

    /*
     * The events BehaviorDataCollector sends to every active sensor, each carried out by one of
     * the actions above.
     */

    /**
     * Sent when a recording session starts: registers the sensor again (StartSensorAction).
     */
    final class StartSensorEvent implements SensorAction {
        /**
         * Each event object holds its own action instance, bound to this same group.
         */
        private final SensorAction action = new StartSensorAction();

        @Override
        public final void applyToSensor(int index) {
            action.applyToSensor(index);
        }
    }

    /**
     * Sent when the recording is stopped: unregisters the sensor and drops its data
     * (StopSensorAction).
     */
    final class StopSensorEvent implements SensorAction {
        private final SensorAction action = new StopSensorAction();

        @Override
        public final void applyToSensor(int index) {
            action.applyToSensor(index);
        }
    }

    /**
     * Sent on the first touch or keystroke: from then on every sample is kept, on top of the
     * rolling window gathered so far (ResumeKeepDataAction).
     */
    final class BindSensorEvent implements SensorAction {
        private final SensorAction action = new ResumeKeepDataAction();

        @Override
        public final void applyToSensor(int index) {
            action.applyToSensor(index);
        }
    }

    /**
     * Sent once the collected data has been taken (or dropped): discards the samples and keeps
     * the sensor registered without recording (PauseAction).
     */
    final class ResetSensorEvent implements SensorAction {
        private final SensorAction action = new PauseAction();

        @Override
        public final void applyToSensor(int index) {
            action.applyToSensor(index);
        }
    }

    /**
     * Sent after a cancelled recording: started sensors go back to the rolling window of recent
     * samples, ready for the next attempt (ResumeAction).
     */
    final class FinishSensorEvent implements SensorAction {
        private final SensorAction action = new ResumeAction();

        @Override
        public final void applyToSensor(int index) {
            action.applyToSensor(index);
        }
    }
}
