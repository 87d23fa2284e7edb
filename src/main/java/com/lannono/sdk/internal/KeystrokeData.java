/*
 * Immutable record of one text-input event: a timestamp, a touch order, a text length and a cursor
 * position, with no typed characters. It travels between components as a Parcelable and is
 * serialized by Gson under the four names given in SerializedName.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class KeystrokeData implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor; newArray returns a KeystrokeData array of
     * the requested size with empty slots.
     */
    public static final Parcelable.Creator<KeystrokeData> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new KeystrokeData(parcel);
        }

        @Override
        public final Object[] newArray(int i) {
            return new KeystrokeData[i];
        }
    };
    /**
     * Expose marks the field for a Gson built with excludeFieldsWithoutExposeAnnotation; all four
     * fields carry it, so all are written.
     */
    @Expose
    @SerializedName("timestamp")
    private final long timestamp;
    @Expose
    @SerializedName("touchOrder")
    private final int touchOrder;
    @Expose
    @SerializedName("textLength")
    private final int textLength;
    @Expose
    @SerializedName("cursorPosition")
    private final int cursorPosition;

    public KeystrokeData(long timestamp, int touchOrder, int textLength, int cursorPosition) {
        this.timestamp = timestamp;
        this.touchOrder = touchOrder;
        this.textLength = textLength;
        this.cursorPosition = cursorPosition;
    }

    /**
     * Reads in exactly the order writeToParcel writes, a long then three ints; changing one order
     * without the other scrambles the fields.
     */
    protected KeystrokeData(Parcel parcel) {
        this.timestamp = parcel.readLong();
        this.touchOrder = parcel.readInt();
        this.textLength = parcel.readInt();
        this.cursorPosition = parcel.readInt();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // Labels use m-prefixed names, unlike the JSON keys.
        return "KeystrokeData{mTimestamp=" + this.timestamp + ", mTouchOrder=" + this.touchOrder + ", mTextLength=" + this.textLength + ", mCursorPosition=" + this.cursorPosition + '}';
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.timestamp);
        parcel.writeInt(this.touchOrder);
        parcel.writeInt(this.textLength);
        parcel.writeInt(this.cursorPosition);
    }
}
