package com.lannono.whitelabel

import android.os.Bundle
import android.widget.Toast
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.lannono.sdk.CallsignSdkFactory
import com.lannono.util.DependencyProvider
import com.lannono.whitelabel.base.BaseActivity
import com.lannono.whitelabel.util.ConfirmationDialogFragment
import com.lannono.whitelabel.util.PreferenceCleaner
import com.lannono.whitelabel.util.SignoutHelper

/**
 * Base of the screens that need Google Play services (push messages through Firebase): the
 * onboarding and main activities. It checks that Play services are there, signs the user out on
 * request, and is the dialog listener its subclasses fall back to.
 */
open class PlayServicesActivity : BaseActivity(), ConfirmationDialogFragment.AlertDialogListener {

    private val signoutHelper by lazy {
        SignoutHelper(CallsignSdkFactory.getSdk(), PreferenceCleaner(applicationContext), parentActivity = this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkPlayServices()
    }

    /**
     * Without Play services no push token can be had; the app still works otherwise, so this is
     * only logged.
     */
    protected fun checkPlayServices(): Boolean {
        val result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
        if (result != ConnectionResult.SUCCESS) {
            DependencyProvider.getInstance().logger.warn(TAG, "Google Play services not available: $result")
        }
        return result == ConnectionResult.SUCCESS
    }

    /**
     * Clears the activity database, the preferences and the SDK's data, then restarts at the
     * splash screen (SignoutHelper's default success action).
     */
    fun signOut() {
        signoutHelper.signOut(onError = {
            Toast.makeText(this, R.string.sign_out_failed, Toast.LENGTH_LONG).show()
        })
    }

    /**
     * No dialog of this base class has a positive action; subclasses handle their own tags and
     * pass the rest here.
     */
    override fun onPositiveClicked(identifier: String): Boolean = false

    companion object {
        private val TAG = PlayServicesActivity::class.java.simpleName
    }
}
