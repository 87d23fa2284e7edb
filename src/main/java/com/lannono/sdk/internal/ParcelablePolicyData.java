/*
 * Immutable policy record that crosses Android component boundaries as a Parcelable; the Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, and CREATOR connects
 * the two. SessionState is a separate mutable holder of session identifiers with two readiness
 * checks.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class ParcelablePolicyData implements Parcelable {

    public final String id;
    public final String name;
    public final String type;
    public final String value;
    public final List<DisplayItem> transactions;

    private ParcelablePolicyData(String id, String name, String type, String value,
                                 List<DisplayItem> transactions) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.type = type;
        this.transactions = transactions;
    }

    // Public entry point to the private constructor; the trailing byte is unused
    public ParcelablePolicyData(String id, String name, String type, String value,
                                List transactions, byte unused) {
        this(id, name, type, value, transactions);
    }

    /**
     * Reads id, name, type, value, then the DisplayItem list; this order must match writeToParcel,
     * otherwise strings land in the wrong fields.
     */
    private ParcelablePolicyData(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.value = in.readString();
        this.transactions = in.createTypedArrayList(DisplayItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeString(type);
        out.writeString(value);
        // A null list is written as a marker that createTypedArrayList reads back as null, so null
        // survives the round trip.
        out.writeTypedList(transactions);
    }

    public static final Creator<ParcelablePolicyData> CREATOR = new Creator<ParcelablePolicyData>() {

        @Override
        public ParcelablePolicyData createFromParcel(Parcel in) {
            return new ParcelablePolicyData(in);
        }

        @Override
        public ParcelablePolicyData[] newArray(int size) {
            return new ParcelablePolicyData[size];
        }
    };

    public static final class SessionState {
        public String userId;
        public String tenantId;
        public String sessionId;
        public String transactionId;
        public List<DisplayItem> authenticators;

        /**
         * True once a transaction id is set, whatever the session id holds.
         */
        public boolean hasTransaction() {
            return transactionId != null;
        }

        /**
         * Stricter than hasTransaction: needs both transaction and session ids, so a session id
         * alone returns false.
         */
        public boolean hasSession() {
            return transactionId != null && sessionId != null;
        }
    }
}
