/*
 * Parcelable holder for the six text fields of one approval line. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, or values shift into the wrong fields
 * after unparceling. Null strings round-trip as null, and the byte-taking constructors only
 * delegate to the private ones.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class DisplayItem implements Parcelable {

    /**
     * Android uses CREATOR to rebuild items read back from a Parcel, including typed lists, so it
     * must stay a public static field named CREATOR.
     */
    public static final Creator<DisplayItem> CREATOR = new Creator() {


        @Override
        public final Object createFromParcel(Parcel in) {
            return new DisplayItem(in, (byte) 0);
        }

        @Override
        public final Object[] newArray(int size) {
            return new DisplayItem[size];
        }
    };
    public String title;
    public String firstLabel;
    public String firstValue;
    public String secondValue;
    public String value;
    public String secondLabel;

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    private DisplayItem(Parcel in) {
        title = in.readString();
        firstLabel = in.readString();
        firstValue = in.readString();
        secondValue = in.readString();
        value = in.readString();
        secondLabel = in.readString();
    }

    DisplayItem(Parcel in, byte unused) {
        this(in);
    }

    private DisplayItem(String title, String firstLabel, String firstValue, String secondValue, String value, String secondLabel) {
        this.title = title;
        this.firstLabel = firstLabel;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.value = value;
        this.secondLabel = secondLabel;
    }

    public DisplayItem(String title, String firstLabel, String firstValue, String secondValue, String value, String secondLabel, byte unused) {
        this(title, firstLabel, firstValue, secondValue, value, secondLabel);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(firstLabel);
        dest.writeString(firstValue);
        dest.writeString(secondValue);
        dest.writeString(value);
        dest.writeString(secondLabel);
    }

    /**
     * A mutable bag of fields with no build method; callers pass its fields to a constructor
     * themselves.
     */
    public static final class Builder {

        public String title;
        public String firstLabel;
        public String firstValue;
        public String secondValue;
        public String value;
        public String secondLabel;
    }
}
