/*
 * One touch sample that Gson serializes under its SerializedName keys and that Android passes
 * between components as a Parcelable. Parcel writing and reading use one fixed field order, which
 * both sides must keep identical. The offset constructor copies a sample and replaces only its
 * coordinates.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class TouchData implements Parcelable {

    @SerializedName("timestamp")
    @Expose
    private final long timestamp;

    @SerializedName("touchOrder")
    @Expose
    private final int touchOrder;

    /**
     * Unlike the other fields, x and y are neither private nor final, so code in this package can
     * move a sample after construction.
     */
    @SerializedName("x")
    @Expose
    float x;

    @SerializedName("y")
    @Expose
    float y;

    @SerializedName("majorAxis")
    @Expose
    private float majorAxis;

    @SerializedName("minorAxis")
    @Expose
    private float minorAxis;

    @SerializedName("size")
    @Expose
    private float size;

    /**
     * The boxed Float arguments are unboxed on assignment, so passing null for any of them throws
     * NullPointerException.
     */
    TouchData(final long timestamp, final Float x, final Float y,
                final Float majorAxis, final Float minorAxis, final Float size, final int touchOrder) {
        this.timestamp = timestamp;
        this.touchOrder = touchOrder;
        this.x = x;
        this.y = y;
        this.majorAxis = majorAxis;
        this.minorAxis = minorAxis;
        this.size = size;
    }

    /**
     * Reads in exactly the order writeToParcel writes: timestamp, x, y, minor axis, major axis,
     * size, then touch order. Note that minor comes before major, unlike the public constructor's
     * parameters.
     */
    private TouchData(Parcel in) {
        this.timestamp = in.readLong();
        this.x = in.readFloat();
        this.y = in.readFloat();
        this.minorAxis = in.readFloat();
        this.majorAxis = in.readFloat();
        this.size = in.readFloat();
        this.touchOrder = in.readInt();
    }

    /**
     * Keeps the timestamp, order, axes and size of the source touch and takes the two given values
     * as its new x and y.
     */
    TouchData(TouchData sourceTouch, float xOffsetUnscaled, float yOffsetUnscaled) {
        this.timestamp = sourceTouch.timestamp;
        this.touchOrder = sourceTouch.touchOrder;
        this.x = xOffsetUnscaled;
        this.y = yOffsetUnscaled;
        this.majorAxis = sourceTouch.majorAxis;
        this.minorAxis = sourceTouch.minorAxis;
        this.size = sourceTouch.size;
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "TouchData{" +
                "mTimestamp=" + timestamp +
                ", mTouchOrder=" + touchOrder +
                ", mX=" + x +
                ", mY=" + y +
                ", mMajorAxis=" + majorAxis +
                ", mMinorAxis=" + minorAxis +
                ", mSize=" + size +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
        dest.writeFloat(this.minorAxis);
        dest.writeFloat(this.majorAxis);
        dest.writeFloat(this.size);
        dest.writeInt(this.touchOrder);
    }

    /**
     * Lets Android rebuild instances from a parcel through the private constructor, and allocate
     * typed arrays of them.
     */
    public static final Parcelable.Creator<TouchData> CREATOR = new Parcelable.Creator<TouchData>() {

        @Override
        public final TouchData createFromParcel(Parcel source) {
            return new TouchData(source);
        }

        @Override
        public final TouchData[] newArray(int size) {
            return new TouchData[size];
        }
    };

    /**
     * Holds four integer edges of a rectangle, fixed at construction.
     */
    final static class TouchBounds {
        final int left;
        final int top;
        final int right;
        final int bottom;

        TouchBounds(final int left, final int top, final int right, final int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
