/*
 * Timestamped three-axis reading that can travel both as Gson JSON, under the keys timestamp, x, y
 * and z, and as a Parcelable. writeToParcel writes the timestamp and then x, y and z. The private
 * Parcel constructor reads them back in the same order, and any change to either side must be made
 * in both.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class XyzMeasurement
  implements Parcelable {
  public static final Creator<XyzMeasurement> CREATOR = new Creator() {
    @Override
    public final Object createFromParcel(Parcel parcel) {
      // The byte argument only selects the package-visible constructor; its value is ignored.
      return new XyzMeasurement(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
      return new XyzMeasurement[size];
    }
  };

  @Expose
  @SerializedName("timestamp")
  private long timestamp;
  @Expose
  @SerializedName("x")
  private float x;
  @Expose
  @SerializedName("y")
  private float y;
  @Expose
  @SerializedName("z")
  private float z;

  public XyzMeasurement(long timestamp, float x, float y, float z) {
    this.timestamp = timestamp;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /**
   * Reads a long and then three floats, in the order writeToParcel wrote them.
   */
  private XyzMeasurement(Parcel in) {
    timestamp = in.readLong();
    x = in.readFloat();
    y = in.readFloat();
    z = in.readFloat();
  }

  XyzMeasurement(Parcel in, byte marker) {
    this(in);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final String toString() {
    // Labels use mTimestamp, mX, mY and mZ, while the JSON keys are timestamp, x, y and z.
    return "XyzMeasurement{mTimestamp=" + timestamp + ", mX=" + x + ", mY=" + y + ", mZ=" + z + '}';
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(timestamp);
    dest.writeFloat(x);
    dest.writeFloat(y);
    dest.writeFloat(z);
  }
}
