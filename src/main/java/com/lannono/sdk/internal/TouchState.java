/*
 * Mutable holder for one touch gesture's starting and latest coordinates, each kept in a plain
 * form and a raw form. Classes in this package write the fields directly. Every field starts at -1
 * until it is assigned, and toString prints that value as -1.0.
 */
package com.lannono.sdk.internal;

public final class TouchState {
    float xDown = -1f;
    float xDownRaw = -1f;
    float yDown = -1f;
    float yDownRaw = -1f;
    float xCurrent = -1f;
    float xCurrentRaw = -1f;
    float yCurrent = -1f;
    float yCurrentRaw = -1f;

    @Override
    public final String toString() {
        return "TouchState{" +
                "xDown=" + xDown +
                ", xDownRaw=" + xDownRaw +
                ", yDown=" + yDown +
                ", yDownRaw=" + yDownRaw +
                ", xCurrent=" + xCurrent +
                ", xCurrentRaw=" + xCurrentRaw +
                ", yCurrent=" + yCurrent +
                ", yCurrentRaw=" + yCurrentRaw +
                '}';
    }
}
