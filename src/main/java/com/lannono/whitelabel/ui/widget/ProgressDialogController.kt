/*
 * Shows and hides one ProgressDialogFragment, found by its tag, but only while the lifecycle is at
 * least STARTED; calls at other times are ignored. A hide runs 50 ms later and is dropped if a
 * show arrives in between, so a quick hide-then-show pair keeps the same dialog in place.
 */
package com.lannono.whitelabel.ui.widget

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.lannono.sdk.authentication.ui.common.view.ProgressDialogFragment
import com.lannono.util.DependencyProvider

class ProgressDialogController(private val lifecycle: Lifecycle, private val fragmentManager: FragmentManager, private val containerId: Int = 0) {

    /**
     * True from a show until the next hide. The delayed hide checks it again when it runs.
     */
    private var showRequested = false

    companion object {
        private val TAG = "com.lannono.whitelabel.ui.widget.d"
        private val PROGRESS_DIALOG_TAG = "PROGRESS_DIALOG"
    }

    private fun postToMainThread(fn: (() -> Unit)?) {
        val handler = Handler(Looper.getMainLooper())
        val fnRunnable = if (fn != null) Function0Runnable(fn) else null
        handler.postDelayed(fnRunnable,50)
    }

    private fun dismissProgressDialog() {
        val progressDialogFragment = fragmentManager.findFragmentByTag(PROGRESS_DIALOG_TAG)
        if (progressDialogFragment != null) {

            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.remove(progressDialogFragment)
            // Allowing state loss lets the removal go ahead even if state was saved during the 50
            // ms delay.
            fragmentTransaction.commitAllowingStateLoss()

        } else {
            DependencyProvider.getInstance().logger.debug(TAG, "Can't dismiss progress dialog message as there's no progress dialog showing")
        }
    }

    private fun showProgressDialog() {
        val progressDialog = fragmentManager.findFragmentByTag(PROGRESS_DIALOG_TAG)
        if (progressDialog == null) {

            val fragmentTransaction = fragmentManager.beginTransaction()
            // With the default containerId of 0, the fragment is not placed in any container view.
            fragmentTransaction.add(containerId, ProgressDialogFragment(), PROGRESS_DIALOG_TAG)
            fragmentTransaction.commit()

        }
    }

    fun setProgressShowing(showing: Boolean) {
        when {
        lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) -> when {
            showing -> {
                val progressDialog = fragmentManager.findFragmentByTag(PROGRESS_DIALOG_TAG)
                // commit() is asynchronous, so a fragment just added may not yet be found by its
                // tag. showRequested stops a second show from adding another copy.
                if (progressDialog == null && !showRequested) {
                    showProgressDialog()
                }
                showRequested = true
            }
            else -> {
                showRequested = false
                postToMainThread {
                    if (!showRequested && fragmentManager.findFragmentByTag(PROGRESS_DIALOG_TAG) != null) {
                        dismissProgressDialog()
                    }
                }
            }
        }
    else -> {}
    }
    }

}
