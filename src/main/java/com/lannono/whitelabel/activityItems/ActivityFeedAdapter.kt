/*
 * Shows a paged list of activity items in a RecyclerView. The paging base class diffs incoming
 * pages with the supplied callback. Each new holder gets one inflated row and the shared click
 * listener, and binding hands it the item at that position, which may be null.
 */
package com.lannono.whitelabel.activityItems

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import com.lannono.sdk.activityitems.model.LocalActivityItem
import com.lannono.whitelabel.LayoutIds

class ActivityFeedAdapter(
    diffCallback: DiffUtil.ItemCallback<LocalActivityItem>,
    private val clickListener: ItemClickListener
) : PagedListAdapter<LocalActivityItem, ActivityItemViewHolder>(diffCallback) {

    interface ItemClickListener {
        /**
         * The item is nullable because a paged list can return null for a position not yet loaded,
         * and the holder passes that same value to the listener.
         */
        fun onItemClick(item: LocalActivityItem?)
    }

    override fun onBindViewHolder(holder: ActivityItemViewHolder, position: Int) =
        holder.bind(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(LayoutIds.activityFeedItem, parent, false)
        return ActivityItemViewHolder(itemView, clickListener)
    }
}
