/*
 * Records accelerometer readings as timestamped, rounded x/y/z samples in a deque, with an integer
 * state field deciding whether to record. Each sensor event first tries to mark the listener
 * started, then keeps the raw values, then adds a sample according to the current state.
 */
package com.lannono.sdk.internal;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class AccelerometerListener implements SensorEventListener {

    private int maxSamples;
    final ArrayDeque<XyzMeasurement> samples;
    final SensorManager sensorManager;
    final Sensor sensor;
    final AtomicBoolean started;
    int state;
    private final LongValueHolder clock;
    float[] lastValues;
    OnStartedListener listener;

    interface OnStartedListener {
        void onStarted();
    }

    public AccelerometerListener(SensorManager sensorManager, Sensor sensor, LongValueHolder clock) {
        this.maxSamples = 20;
        // While state is 5, start() does nothing: events never mark the listener started and never
        // notify the listener.
        this.state = 5;
        this.samples = new ArrayDeque<XyzMeasurement>(100);
        this.started = new AtomicBoolean(false);
        this.sensorManager = sensorManager;
        this.sensor = sensor;
        this.clock = clock;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        this.handleValues(event.values);
    }

    /**
     * With queue false, the deque is held at maxSamples (20) by dropping the oldest sample first.
     * With queue true, samples are appended with no cap.
     */
    private void addSample(boolean queue, float[] values) {
        if (!queue && this.samples.size() >= this.maxSamples) {
            this.samples.removeFirst();
        }
        final XyzMeasurement sample = this.createSample(values);
        this.samples.add(sample);
    }

    private void start() {
        if (this.started.get() || this.state == 5) {
            return;
        }
        // The first successful start forces state to 1, which records nothing. For example, if
        // state was 2 before the first event, that event resets it to 1 and adds no sample.
        this.state = 1;
        this.started.set(true);
        if (this.listener != null) {
            this.listener.onStarted();
        }
    }

    private XyzMeasurement createSample(float[] values) {
        // Time is measured from clock.value, and each axis is rounded to five decimals. For
        // example, 9.806652 becomes 980665.2, rounds to 980665, then gives 9.80665.
        final long millis = SystemClock.uptimeMillis() - this.clock.value;
        final float x = Math.round(values[0] * 100000.0f) / 100000.0f;
        final float y = Math.round(values[1] * 100000.0f) / 100000.0f;
        final float z = Math.round(values[2] * 100000.0f) / 100000.0f;
        return new XyzMeasurement(millis, x, y, z);
    }

    final void handleValues(float[] values) {
        this.start();
        this.lastValues = values;
        switch (this.state) {
            case 2: {
                this.addSample(false, values);
                break;
            }
            case 3: {
                this.addSample(true, values);
                break;
            }
            default: {
            }
        }
    }

    final boolean hasSensor() {
        return this.sensor != null;
    }

    final boolean isStarted() {
        return this.started.get();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }
}
