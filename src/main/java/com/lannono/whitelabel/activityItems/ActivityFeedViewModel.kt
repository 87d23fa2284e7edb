/*
 * Backs the activity feed screen by exposing the repository's paged items and process state as
 * observable data. A refresh fetches pending requests from the SDK on the repository's IO
 * scheduler and processes only the first one. It then posts SUCCESS or a state mapped from the
 * error. All subscriptions share one CompositeDisposable, which reset clears, and refreshFeed
 * updates the stored items before it calls refresh.
 */
package com.lannono.whitelabel.activityItems

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.lannono.sdk.CallsignSdk
import com.lannono.sdk.activityitems.dao.ActivityItemsRepository
import com.lannono.sdk.activityitems.model.LocalActivityItem
import com.lannono.sdk.activityitems.model.ProcessState
import com.lannono.sdk.common.domain.model.CallsignError
import com.lannono.sdk.common.domain.model.CallsignException
import com.lannono.util.DependencyProvider
import com.microsoft.appcenter.analytics.Analytics
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable

class ActivityFeedViewModel(
    application: Application,
    private val callsignSdk: CallsignSdk,
    private val activityItemsRepository: ActivityItemsRepository
) : AndroidViewModel(application) {

    companion object {
        private val TAG = "com.lannono.whitelabel.activityItems.f"
    }

    val feedItems: LiveData<PagedList<LocalActivityItem>> = activityItemsRepository.pagedList
    val processState = activityItemsRepository.processState
    private val disposables = CompositeDisposable()

    /**
     * Analytics is paused on subscription and resumed after the chain terminates, whether it
     * succeeds or fails. An empty list is dropped by the filter, so nothing is processed and the
     * result just completes. With three pending requests, only requests[0] is processed.
     */
    private fun processPendingRequests(): Completable {
        return callsignSdk.fetchPendingRequests()
            .doOnSubscribe { Analytics.pause() }
            .doAfterTerminate { Analytics.resume() }
            .filter { requests -> requests.isNotEmpty() }
            .flatMapCompletable { requests -> callsignSdk.processRequest(requests[0].id) }
    }

    /**
     * postValue is used because this runs on whatever thread the failing chain reported from, not
     * necessarily the main thread.
     */
    private fun mapErrorState(throwable: Throwable) {
        processState.postValue(when (throwable) {
            is CallsignException -> when (throwable.errorCode) {
                // Both the reinitialization and account-not-activated codes lead to the same
                // reinitialization state. Any throwable that is not a CallsignException becomes
                // ERROR.
                CallsignError.SDK_REINITIALIZATION_REQUIRED, CallsignError.ACCOUNT_NOT_ACTIVATED -> ProcessState.SDK_REINITILIZATION_REQUIRED
                CallsignError.NETWORK_ERROR -> ProcessState.NETWORK_ERROR
                else -> ProcessState.ERROR
            }

            else -> ProcessState.ERROR
        })
    }

    fun load() {
        refresh()
    }

    fun reset() {
        // clear disposes running work but keeps the container usable for later refresh calls. The
        // state is then reset to null.
        disposables.clear()
        processState.postValue(null)
    }

    fun refresh() {
        // SUCCESS is posted even when no request was pending, because an empty fetch still
        // completes.
        disposables.add(processPendingRequests()
            .subscribeOn(activityItemsRepository.ioScheduler())
            .subscribe({ processState.postValue(ProcessState.SUCCESS) }, { throwable ->
                mapErrorState(throwable)
                DependencyProvider.getInstance().logger.warn(TAG, "Refresh on Activity Feed failed", throwable)
            }))
    }

    /**
     * Pull to refresh: the items newer than the first one shown are fetched and stored (the
     * repository's refresh, which does nothing while the list is empty), then pending requests
     * are processed as refresh does. A failed fetch maps to an error state like a failed refresh.
     */
    fun refreshFeed() {
        // On success, refresh() adds its own subscription, so errors from processing requests are
        // reported by that handler rather than this one.
        disposables.add(activityItemsRepository.refresh()
            .subscribeOn(activityItemsRepository.ioScheduler())
            .subscribe({ refresh() }, { throwable ->
                mapErrorState(throwable)
                DependencyProvider.getInstance().logger.warn(TAG, "Refresh on Activity Feed failed", throwable)
            }))
    }
}
