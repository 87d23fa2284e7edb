/*
 * Gson-mapped quantisation step size and additive noise scale. The int constructor widens both
 * values to double; for example, 5 becomes 5.0.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;

public class QuantisationConfig {
    @SerializedName("quantisationStepSize")
    private double mStepSize;
    @SerializedName("additiveNoiseScale")
    private double mNoise;

    public QuantisationConfig() {
    }

    public QuantisationConfig(int stepSize, int noise) {
        mStepSize = stepSize;
        mNoise = noise;
    }

    public double getNoise() {
        return mNoise;
    }

    public double getStepSize() {
        return mStepSize;
    }
}
