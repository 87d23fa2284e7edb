/*
 * Fills one feed row from an activity item and sends taps on the row to the adapter's listener.
 * The views are looked up once per holder, so each bind only sets text, image and visibility as
 * rows are recycled. A null item clears every text and shows a default image. A present item shows
 * the organisation name, with fillIfBlank applied using the app name. It also shows initials drawn
 * from that name, the activity type, and the completion date and time.
 */
package com.lannono.whitelabel.activityItems

import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lannono.sdk.activityitems.model.LocalActivityItem
import com.lannono.whitelabel.Defaults
import com.lannono.whitelabel.ImageResources
import com.lannono.whitelabel.StringIds
import com.lannono.whitelabel.ViewIds
import com.lannono.whitelabel.util.AvatarLoader

class ActivityItemViewHolder(
    itemView: View,
    private val clickListener: ActivityFeedAdapter.ItemClickListener
) : RecyclerView.ViewHolder(itemView) {

    private val nameTextView = itemView.findViewById<TextView>(ViewIds.activityFeedItemName)
    private val typeTextView = itemView.findViewById<TextView>(ViewIds.activityFeedItemType)
    private val timeTextView = itemView.findViewById<TextView>(ViewIds.activityFeedItemTime)
    private val dateTextView = itemView.findViewById<TextView>(ViewIds.activityFeedItemDate)
    private val imageView = itemView.findViewById<ImageView>(ViewIds.activityFeedItemImage)

    fun bind(item: LocalActivityItem?) {
        if (item != null) {
            val organisationName = item.organisationDisplayName
                .fillIfBlank(nameTextView.context.getString(StringIds.appName))
            nameTextView.text = organisationName
            AvatarLoader.drawInitials(imageView, organisationName, ImageResources.placeholder)
            typeTextView.text = item.activityType
            bindDateTime(item)
        } else {
            // Texts are cleared so a recycled row does not keep showing the previous item's data.
            nameTextView.text = null
            typeTextView.text = null
            timeTextView.text = null
            dateTextView.text = null
            imageView.setImageDrawable(
                ContextCompat.getDrawable(itemView.context, Defaults.defaultImage)
            )
        }
        // The listener is set again on every bind, so a recycled row reports its current item, or
        // null for an unloaded row.
        itemView.setOnClickListener { clickListener.onItemClick(item) }
    }

    /**
     * Both fields are made visible again on success because a recycled row may have had them
     * hidden. A NumberFormatException from reading or formatting the timestamp hides both.
     */
    private fun bindDateTime(item: LocalActivityItem) {
        try {
            val timestamp = item.completedTimestamp
            // The flags ask for the date with the year and an abbreviated month name.
            dateTextView.text = getDate(
                itemView.context,
                timestamp,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH
            )
            dateTextView.visibility = View.VISIBLE
            timeTextView.text = getTime(itemView.context, timestamp)
            timeTextView.visibility = View.VISIBLE
        } catch (e: NumberFormatException) {
            dateTextView.visibility = View.GONE
            timeTextView.visibility = View.GONE
        }
    }
}
