package com.lannono.sdk.activityitems.paging

import androidx.lifecycle.MediatorLiveData
import androidx.paging.PagedList
import com.lannono.sdk.CallbackSdk
import com.lannono.sdk.CallbackSdkFactory
import com.lannono.sdk.OnErrorCallback
import com.lannono.sdk.OnSuccessCallback
import com.lannono.sdk.activityfeed.model.ActivityItem
import com.lannono.sdk.activityitems.dao.ActivityItemDao
import com.lannono.sdk.activityitems.model.ActivityItemMapper
import com.lannono.sdk.activityitems.model.LocalActivityItem
import com.lannono.sdk.activityitems.model.ProcessState
import com.lannono.sdk.common.domain.model.CallsignError
import com.lannono.util.DependencyProvider
import io.reactivex.Completable

/**
 * Fills the activity database from the server when the paged list runs out: the newest page when
 * the database is empty, the next older page when the oldest stored item is reached. The pages
 * are stored through the DAO, so the paged list picks them up by itself. Each load is reported
 * on processState: RUNNING, then SUCCESS or the error state the feed shows.
 */
class ActivityItemBoundaryCallback(
    private val activityMapper: ActivityItemMapper,
    private val activityItemDao: ActivityItemDao,
    private val pageListConfig: PagedList.Config
) : PagedList.BoundaryCallback<LocalActivityItem>() {

    val processState = MediatorLiveData<ProcessState>()

    private val callbackSdk: CallbackSdk
        get() = CallbackSdkFactory.getCallbackSdk()

    /**
     * One load at a time; the paged list asks again for every new list it builds.
     */
    @Volatile
    private var loading = false

    /**
     * The completion time of the oldest item for which the server had nothing older, so the end
     * of the feed is not asked for again.
     */
    @Volatile
    private var endReachedAt: Long? = null

    override fun onZeroItemsLoaded() {
        if (!startLoading()) return
        callbackSdk.getLatestActivityItems(pageListConfig.pageSize, null,
            OnSuccessCallback { items -> store(items, null) }, OnErrorCallback { error, _ -> fail(error) })
    }

    override fun onItemAtEndLoaded(itemAtEnd: LocalActivityItem) {
        val olderThan = itemAtEnd.completedTimestamp
        if (endReachedAt == olderThan || !startLoading()) return
        callbackSdk.getEarlierActivityItems(pageListConfig.pageSize, olderThan,
            OnSuccessCallback { items -> store(items, olderThan) }, OnErrorCallback { error, _ -> fail(error) })
    }

    private fun startLoading(): Boolean {
        synchronized(this) {
            if (loading) return false
            loading = true
        }
        processState.postValue(ProcessState.RUNNING)
        return true
    }

    /**
     * Room's DAO may not run on the main thread, where the SDK delivers its results, so the
     * insert runs on the IO scheduler.
     */
    private fun store(items: List<ActivityItem>?, olderThan: Long?) {
        val localItems = activityMapper.toLocalItems(items)
        if (olderThan != null && localItems.none { it.completedTimestamp < olderThan }) {
            endReachedAt = olderThan
        }
        Completable.fromAction {
            if (localItems.isNotEmpty()) activityItemDao.insertActivityItems(localItems)
        }
            .subscribeOn(DependencyProvider.getInstance().createRxSchedulers().io())
            .subscribe({
                loading = false
                processState.postValue(ProcessState.SUCCESS)
            }, { throwable ->
                loading = false
                DependencyProvider.getInstance().logger.warn(TAG, "Storing activity items failed", throwable)
                processState.postValue(ProcessState.ERROR)
            })
    }

    private fun fail(error: CallsignError?) {
        loading = false
        processState.postValue(when (error) {
            CallsignError.SDK_REINITIALIZATION_REQUIRED, CallsignError.ACCOUNT_NOT_ACTIVATED -> ProcessState.SDK_REINITILIZATION_REQUIRED
            CallsignError.NETWORK_ERROR -> ProcessState.NETWORK_ERROR
            else -> ProcessState.ERROR
        })
    }

    companion object {
        private const val TAG = "ActivityItemBoundaryCallback"
    }
}
