/*
 * Turns this sensor's readings into orientation angles, combined with the latest accelerometer
 * values held by a separate listener, and passes them to the inherited handleValues. Its own event
 * values are the geomagnetic input of getRotationMatrix, so it produces nothing until that
 * listener has values.
 */
package com.lannono.sdk.internal;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

public final class OrientationSensorListener extends AccelerometerListener {

    private final AccelerometerListener accelerometerListener;
    private float[] outputAngles;
    private float[] rotationMatrix;
    private float[] lastAngles;

    public OrientationSensorListener(SensorManager manager, Sensor sensor, AccelerometerListener accelerometerListener, LongValueHolder uptimeMillis) {
        super(manager, sensor, uptimeMillis);
        // The buffers are allocated once and reused for every event.
        outputAngles = new float[3];
        rotationMatrix = new float[9];
        lastAngles = new float[3];
        this.accelerometerListener = accelerometerListener;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        float[] accelerometerValues = accelerometerListener.lastValues;
        // getRotationMatrix returns false when the gravity reading is unusable, and the event is
        // then dropped.
        if (accelerometerValues != null && SensorManager.getRotationMatrix(this.rotationMatrix, null, event.values, accelerometerValues)) {
            lastAngles = SensorManager.getOrientation(rotationMatrix, lastAngles);
            // getOrientation yields azimuth, pitch and roll, which are reordered here as negated
            // pitch, roll and azimuth.
            outputAngles[0] = lastAngles[1] * -1f;
            outputAngles[1] = lastAngles[2];
            outputAngles[2] = lastAngles[0];
            this.handleValues(outputAngles);
        }
    }
}
