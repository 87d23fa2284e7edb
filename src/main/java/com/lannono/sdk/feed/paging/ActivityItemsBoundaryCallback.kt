package com.lannono.sdk.feed.paging

import androidx.recyclerview.widget.DiffUtil
import com.lannono.sdk.activityitems.model.LocalActivityItem

/**
 * The activity feed adapter's item comparison: rows are the same item when their transaction ids
 * match, and show the same content when every field is equal (LocalActivityItem is a data class).
 */
class ActivityItemsBoundaryCallback : DiffUtil.ItemCallback<LocalActivityItem>() {

    override fun areItemsTheSame(oldItem: LocalActivityItem, newItem: LocalActivityItem): Boolean =
        oldItem.transactionId == newItem.transactionId

    override fun areContentsTheSame(oldItem: LocalActivityItem, newItem: LocalActivityItem): Boolean =
        oldItem == newItem
}
