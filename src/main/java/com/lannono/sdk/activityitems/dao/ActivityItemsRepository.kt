package com.lannono.sdk.activityitems.dao

import androidx.lifecycle.LiveData
import androidx.lifecycle.t

import com.lannono.sdk.CallsignSdk
import com.lannono.sdk.activityitems.model.ActivityItemMapper
import com.lannono.sdk.activityitems.model.LocalActivityItem
import com.lannono.sdk.activityitems.model.ProcessState
import com.lannono.sdk.activityitems.paging.ActivityItemBoundaryCallback

import e.q.e_2
import e.q.g_2

import h.a.b
import h.a.n

class ActivityItemsRepository(private val callsignSdk: CallsignSdk, private val activityItemDao: ActivityItemDao, private val pageListConfig: g_2.f_2, private val activityMapper: ActivityItemMapper) {

    private val boundaryCallback = ActivityItemBoundaryCallback(activityMapper, activityItemDao, pageListConfig)

    /**
     * The pages come from the DAO query using pageListConfig, with boundaryCallback attached to
     * this same list.
     */
    val pagedList: LiveData<g_2<LocalActivityItem>> =
            e_2(activityItemDao.getActivityItems(), pageListConfig)
                    .c(boundaryCallback)
                    .a()

    /**
     * When nothing is loaded yet, or the list is empty, this completes at once with no remote
     * call. Otherwise it fetches from the first loaded item's completedTimestamp, one page of
     * pageListConfig.a items, and stores the result.
     */
    fun refresh(): b {
        val list = pagedList.value
        if (list == null || list.isEmpty()) return b.g()
        return fetchActivitiesFromRemote(list.first().completedTimestamp)
                .q { activities -> cacheActivities(activities) }
    }

    /**
     * This is the same state object the boundary callback updates.
     */
    val processState: t<ProcessState> = boundaryCallback.processState

    private fun cacheActivities(activities: List<LocalActivityItem>): b {
        return b.s {
            activityItemDao.insertActivityItems(activities)
        }
    }

    /**
     * A null activities list maps to an empty list, so an empty insert follows.
     */
    private fun fetchActivitiesFromRemote(from: Long): n<List<LocalActivityItem>> {
        return callsignSdk.getLatestActivityItems(from = from, pageSize = pageListConfig.a).v { response -> this.activityMapper.toLocalItems(response.activities) }
    }
}
