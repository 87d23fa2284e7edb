/*
 * Converts remote ActivityItem objects into LocalActivityItem rows, putting empty strings or an
 * empty map in place of null fields, and returns an empty list for null input.
 */
package com.lannono.sdk.activityitems.model

import com.lannono.sdk.activityfeed.model.ActivityItem

import java.util.ArrayList
import java.util.HashMap

class ActivityItemMapper {
    private fun toLocalItem(item: ActivityItem): LocalActivityItem {
        // result is stored as its toString text, and a missing activityDetails becomes a new empty
        // HashMap before the cast.
        return LocalActivityItem(
                item.transactionId,
                item.result?.toString() ?: "",
                item.completedTimestamp,
                item.organisationId ?: "",
                item.organisationDisplayName ?: "",
                item.activityType ?: "",
                (item.activityDetails ?: HashMap<String, String>()) as HashMap<String, String>)
    }
    fun toLocalItems(list: List<ActivityItem>?): List<LocalActivityItem> {
        return list?.let { activities ->
            activities.map { item -> toLocalItem(item) }
        } ?: ArrayList<LocalActivityItem>()
    }
}
