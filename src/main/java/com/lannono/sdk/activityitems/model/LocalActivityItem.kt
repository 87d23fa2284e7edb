/*
 * Defines a row of the activities table, keyed by transaction_id, and lets each row be passed in a
 * Parcel. writeToParcel and createFromParcel must keep the same order: six scalar fields, then the
 * details map as a count followed by alternating key and value strings. Any change to one side
 * must be mirrored on the other.
 */
package com.lannono.sdk.activityitems.model

import android.os.Parcel
import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.util.HashMap

@Entity(tableName = "activities")
data class LocalActivityItem(
        @PrimaryKey @ColumnInfo(name = "transaction_id") val transactionId: String,
        val result: String,
        @ColumnInfo(name = "completed_timestamp") val completedTimestamp: Long,
        @ColumnInfo(name = "organisation_id") val organisationId: String,
        @ColumnInfo(name = "organisation_display_name") val organisationDisplayName: String,
        @ColumnInfo(name = "activity_type") val activityType: String,
        @ColumnInfo(name = "activity_details") val activityDetails: HashMap<String, String>

): Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(transactionId)
            parcel.writeString(result)
            parcel.writeLong(completedTimestamp)
            parcel.writeString(organisationId)
            parcel.writeString(organisationDisplayName)
            parcel.writeString(activityType)
            // The count comes first so the reader knows how many pairs follow. A two-entry map
            // writes 2, key1, value1, key2, value2.
            parcel.writeInt(activityDetails.size)
            activityDetails.forEach { detail ->
                parcel.writeString(detail.key)
                parcel.writeString(detail.value)
            }
        }

        /**
         * This returns 0 because no file descriptors are written.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion is named CREATOR so Android finds the static creator field that Parcelable
         * requires.
         */
        companion object CREATOR : Parcelable.Creator<LocalActivityItem> {
            override fun createFromParcel(parcel: Parcel): LocalActivityItem {
                return LocalActivityItem(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt().let { size ->
                            HashMap<String, String>(size).apply {
                                // Each pass reads the key before the value, matching the write
                                // order. A count of 0 gives an empty map.
                                repeat(size) {
                                    put(parcel.readString(), parcel.readString())
                                }
                            }
                        })
            }

            override fun newArray(size: Int): Array<LocalActivityItem?> {
                return arrayOfNulls(size)
            }
        }
}
