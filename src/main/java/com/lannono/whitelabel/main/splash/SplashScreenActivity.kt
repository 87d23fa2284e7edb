/*
 * Shows the splash screen and, depending on the view model's initialization state, opens the main
 * or onboarding screen or shows a retry dialog for SDK failures. The activity only observes:
 * SplashViewModel, built by SplashViewModelFactory from the app configuration, SDK and
 * preferences, does the work. A positive dialog click makes it start again through startSplash.
 * The negative button ends the whole process.
 */
package com.lannono.whitelabel.main.splash

import android.os.Bundle
import android.preference.PreferenceManager
import androidx.activity.viewModels
import com.lannono.sdk.CallsignSdkFactory
import com.lannono.sdk.common.domain.model.CallsignError
import com.lannono.util.DependencyProvider
import com.lannono.util.Logger
import com.lannono.whitelabel.App
import com.lannono.whitelabel.R
import com.lannono.whitelabel.base.BaseActivity
import com.lannono.whitelabel.main.MainActivity
import com.lannono.whitelabel.onboarding.OnboardingActivity
import com.lannono.whitelabel.settings.CallsignPrefs
import com.lannono.whitelabel.util.ConfirmationDialogFragment
import kotlin.system.exitProcess

class SplashScreenActivity : BaseActivity(), ConfirmationDialogFragment.AlertDialogListener {

    /**
     * Lazy so the application and context are read only when first needed, after the activity is
     * attached.
     */
    private val appConfig by lazy { (application as App).getAppConfiguration() }
    private val prefs by lazy { PreferenceManager.getDefaultSharedPreferences(applicationContext) }
    private val callsignPreference by lazy { CallsignPrefs(prefs) }
    private val sdk by lazy { CallsignSdkFactory.getSdk() }
    private val logger: Logger by lazy { DependencyProvider.getInstance().logger }

    private val viewModel: SplashViewModel by viewModels {
        SplashViewModelFactory(appConfig, sdk, callsignPreference)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.splashInitializationLiveData.observe(this) {

            // Navigation needs both the SDK ready and the delay timer done; a null or unrecognized
            // nextScreen does nothing.
            if (it.isCallsignSdkInitialized && it.isDelayTimerFinished) {
                it.nextScreen?.let { nextScreen ->
                    when (nextScreen) {
                        "MAIN_SCREEN" -> navigateTo(MainActivity::class.java)
                        "ONBOARDING_SCREEN" -> navigateTo(OnboardingActivity::class.java)
                    }
                }
            } else {
                // Without both flags, only a present error is handled; a state with neither just
                // waits for the next emission.
                it.callsignError?.let { callsignError ->
                    logger.error(TAG, it.developerMessage ?: "")
                    handleSdkError(callsignError)
                }
            }
        }
    }

    /**
     * Only network and initialization errors show the dialog; any other error is only logged
     * above.
     */
    private fun handleSdkError(error: CallsignError) {
        when (error) {
            CallsignError.NETWORK_ERROR -> showSdkErrorDialog(R.string.slow_network_connection)
            CallsignError.INITIALIZATION_ERROR -> showSdkErrorDialog(R.string.initialization_failed)
            else -> {
            }
        }
    }

    private fun showSdkErrorDialog(errorId: Int) {
        ConfirmationDialogFragment.showDialogWithPositiveButton(supportFragmentManager, SDK_NOT_INITIALIZED_DIALOG_TAG,
            getString(R.string.failed_to_reach_callsign_environment),
            getString(errorId), getString(R.string.retry_button), getString(R.string.close), false)
    }

    override fun onDismissed(tag: String): Boolean {
        return super<ConfirmationDialogFragment.AlertDialogListener>.onDismissed(tag)
    }

    /**
     * exitProcess returns Nothing, so no Boolean is returned here.
     */
    override fun onNegativeClicked(tag: String): Boolean {
        finish()
        exitProcess(0)
    }

    override fun onPositiveClicked(tag: String): Boolean {
        // Restarts the view model's splash work, whose new state reaches the same observer.
        viewModel.startSplash()
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    companion object {
        private val TAG = SplashScreenActivity::class.java.simpleName
        private const val SDK_NOT_INITIALIZED_DIALOG_TAG = "SDK_NOT_INITIALIZED_DIALOG_TAG"
    }
}
