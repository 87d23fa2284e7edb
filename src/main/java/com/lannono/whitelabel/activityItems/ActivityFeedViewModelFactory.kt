/*
 * Lets a ViewModelProvider build ActivityFeedViewModel with the application, SDK and repository it
 * needs. Any other requested class gets an IllegalArgumentException.
 */
package com.lannono.whitelabel.activityItems

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lannono.sdk.CallsignSdk
import com.lannono.sdk.activityitems.dao.ActivityItemsRepository

class ActivityFeedViewModelFactory(
    private val application: Application,
    private val callsignSdk: CallsignSdk,
    private val repository: ActivityItemsRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ActivityFeedViewModel::class.java)) {
            // The cast cannot be checked because T is erased, but the isAssignableFrom test
            // ensures the instance fits.
            @Suppress("UNCHECKED_CAST")
            return ActivityFeedViewModel(application, callsignSdk, repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
