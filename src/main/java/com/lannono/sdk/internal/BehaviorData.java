/*
 * Holds one batch of behavioral signals for Gson serialization: touch and keystroke lists, four
 * motion-sensor sample arrays and a last-bound timestamp. The sensor setters turn deques of
 * XyzMeasurement into Object arrays. They ignore null, so the empty-array defaults stay in place.
 * The copy constructor takes the source's own list and array references through its getters, so
 * the two objects share them and later edits through either show in both.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class BehaviorData {
    @SerializedName("touchData")
    @Expose
    private List<TouchData> mTouchData = new ArrayList<>();

    @SerializedName("keystrokeData")
    @Expose
    private List<KeystrokeData> mKeystrokeData = new ArrayList<>();

    @SerializedName("accelerometer")
    @Expose
    private Object[] mAccelerometer = new Object[]{};

    @SerializedName("gyroscope")
    @Expose
    private Object[] mGyroscope = new Object[]{};

    @SerializedName("magneticField")
    @Expose
    private Object[] mMagneticField = new Object[]{};

    @SerializedName("orientation")
    @Expose
    private Object[] mOrientation = new Object[]{};

    @SerializedName("lastBound")
    @Expose
    private long mLastBoundTimestamp;

    public BehaviorData() {
    }

    public BehaviorData(BehaviorData behaviorData) {
        mTouchData = behaviorData.getTouchData();
        mAccelerometer = behaviorData.getAccelerometer();
        mGyroscope = behaviorData.getGyroscope();
        mMagneticField = behaviorData.getMagneticField();
        mOrientation = behaviorData.getOrientation();
        mLastBoundTimestamp = behaviorData.getLastBoundTimestamp();
        mKeystrokeData = behaviorData.getKeystrokeData();
    }

    public List<TouchData> getTouchData() {
        return mTouchData;
    }

    /**
     * Returns this so calls can be chained; unlike the sensor setters, a null list is stored as
     * given.
     */
    public BehaviorData setTouchData(List<TouchData> touchData) {
        mTouchData = touchData;
        return this;
    }

    public Object[] getAccelerometer() {
        return mAccelerometer;
    }

    /**
     * toArray takes a snapshot, so samples added to the deque afterwards do not reach this object;
     * a null deque keeps the previous array.
     */
    public void setAccelerometer(ArrayDeque<XyzMeasurement> accelerometer) {
        if (accelerometer != null) {
            mAccelerometer = accelerometer.toArray();
        }
    }

    Object[] getGyroscope() {
        return mGyroscope;
    }

    void setGyroscope(ArrayDeque<XyzMeasurement> gyroscope) {
        if (gyroscope != null) {
            mGyroscope = gyroscope.toArray();
        }
    }

    Object[] getMagneticField() {
        return mMagneticField;
    }

    void setMagneticField(ArrayDeque<XyzMeasurement> magneticField) {
        if (magneticField != null) {
            mMagneticField = magneticField.toArray();
        }
    }

    Object[] getOrientation() {
        return mOrientation;
    }

    void setOrientation(ArrayDeque<XyzMeasurement> orientation) {
        if (orientation != null) {
            mOrientation = orientation.toArray();
        }
    }

    public long getLastBoundTimestamp() {
        return mLastBoundTimestamp;
    }

    /**
     * Takes a boxed Long so that null can be passed and leaves the current value unchanged instead
     * of failing on unboxing.
     */
    public void setLastBoundTimestamp(Long lastBoundTimestamp) {
        if (lastBoundTimestamp != null) {
            mLastBoundTimestamp = lastBoundTimestamp;
        }
    }

    public List<KeystrokeData> getKeystrokeData() {
        return mKeystrokeData;
    }

    public BehaviorData setKeystrokeData(List<KeystrokeData> keystrokeData) {
        mKeystrokeData = keystrokeData;
        return this;
    }
}
