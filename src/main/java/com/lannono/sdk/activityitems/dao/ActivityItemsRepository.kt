/*
 * Joins a paged list of stored activity items with remote fetching. The DAO's data source factory
 * feeds pagedList, and ActivityItemBoundaryCallback, built from the same mapper, DAO and config,
 * handles the list edges and reports progress. refresh asks CallsignSdk for newer items, maps them
 * and inserts them through the DAO, and the paged list then reads them from the database. refresh
 * does nothing useful until pagedList holds loaded data.
 */
package com.lannono.sdk.activityitems.dao

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.lannono.sdk.CallsignSdk
import com.lannono.sdk.activityitems.model.ActivityItemMapper
import com.lannono.sdk.activityitems.model.LocalActivityItem
import com.lannono.sdk.activityitems.model.ProcessState
import com.lannono.sdk.activityitems.paging.ActivityItemBoundaryCallback

import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import io.reactivex.Completable
import io.reactivex.Single

class ActivityItemsRepository(private val callsignSdk: CallsignSdk, private val activityItemDao: ActivityItemDao, private val pageListConfig: PagedList.Config, private val activityMapper: ActivityItemMapper) {

    private val boundaryCallback = ActivityItemBoundaryCallback(activityMapper, activityItemDao, pageListConfig)

    val pagedList: LiveData<PagedList<LocalActivityItem>> =
            LivePagedListBuilder(activityItemDao.getActivityItemsFactory(), pageListConfig)
                    .setBoundaryCallback(boundaryCallback)
                    .build()

    /**
     * When nothing is loaded yet, or the list is empty, this completes at once with no remote
     * call. Otherwise it fetches from the first loaded item's completedTimestamp, one page of
     * pageListConfig.pageSize items, and stores the result.
     */
    fun refresh(): Completable {
        val list = pagedList.value
        if (list == null || list.isEmpty()) return Completable.complete()
        return fetchActivitiesFromRemote(list.first().completedTimestamp)
                .flatMapCompletable { activities -> cacheActivities(activities) }
    }

    /**
     * This is the callback's own MediatorLiveData object, so observers see each state the callback
     * sets.
     */
    val processState: MediatorLiveData<ProcessState> = boundaryCallback.processState

    private fun cacheActivities(activities: List<LocalActivityItem>): Completable {
        // fromCallable puts off the insert until subscription, and any exception from the DAO ends
        // the Completable with an error.
        return Completable.fromCallable {
            activityItemDao.insertActivityItems(activities)
        }
    }

    private fun fetchActivitiesFromRemote(from: Long): Single<List<LocalActivityItem>> {
        // The mapper turns a null activities list into an empty one, so an empty response inserts
        // nothing.
        return callsignSdk.getLatestActivityItems(pageListConfig.pageSize, from).map { response -> this.activityMapper.toLocalItems(response.activities) }
    }
}
