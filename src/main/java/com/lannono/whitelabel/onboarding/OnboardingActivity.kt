/*
 * Runs first-run onboarding. It picks the start screen from the app configuration and has
 * OnboardingPresenter initialise the SDK. It then leads the user through legal terms and GDPR
 * consent before the organisation, sign-in, registration or reactivation screens. Fragment
 * callbacks arrive here and are handed to the presenter, whose view callbacks (loading, dialogs,
 * errors, activation) come back to this activity. firstStartScreen and the chosen sdn are shared
 * state: they decide routing, the flag given to replaceFragment, error display and what the tagged
 * dialog buttons do in onPositiveClicked and onNegativeClicked.
 */
package com.lannono.whitelabel.onboarding

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lannono.sdk.CallsignSdkFactory
import com.lannono.sdk.CallsignSdk
import com.lannono.sdk.common.domain.model.CallsignError
import com.lannono.sdk.common.domain.model.CallsignException
import com.lannono.sdk.common.domain.state.CallsignSdkState
import com.lannono.sdk.model.Profile
import com.lannono.whitelabel.App
import com.lannono.whitelabel.PlayServicesActivity
import com.lannono.whitelabel.R
import com.lannono.whitelabel.extensions.replaceFragment
import com.lannono.whitelabel.extensions.showErrorMessage
import com.lannono.whitelabel.main.MainActivity
import com.lannono.whitelabel.main.WebviewActivity
import com.lannono.whitelabel.model.AppConfig
import com.lannono.whitelabel.settings.ServiceDiscoveryStore
import com.lannono.whitelabel.settings.serviceDiscoveryName
import com.lannono.whitelabel.ui.widget.ProgressDialogController
import com.lannono.whitelabel.util.ConfirmationDialogFragment
import com.lannono.whitelabel.util.ConsentPreferences
import com.lannono.whitelabel.util.ConsentResource
import com.lannono.whitelabel.util.WebViewFragment
import com.google.android.material.snackbar.Snackbar

class OnboardingActivity : PlayServicesActivity(),
        OnboardingPresenter.OnboardingView,
        RegistrationFragment.NavigationCallback,
        ReactivationFragment.NavigationCallback,
        ConfirmationDialogFragment.AlertDialogListener, InitialFragment.NavigationCallback, EnterProfileDetailsFragment.EnterProfileDetailsFragmentCallback,
        ChooseOrganisationFragment.ChooseOrganisationListener, WebViewFragment.ActivityCallback {

    /**
     * Caches findViewById results by view id for findCachedView, filled on first lookup.
     */
    private val viewCache = HashMap<Int, View>()

    private val sdk: CallsignSdk = CallsignSdkFactory.getSdk()

    /**
     * Built at construction from this activity's lifecycle and fragment manager; showLoading and
     * setLoading only toggle it.
     */
    private val progressView = ProgressDialogController(lifecycle, supportFragmentManager)
    /**
     * One of SELECT_ORGANIZATION, REGISTRATION, REACTIVATION or another configured value; set in
     * routeFirstStart before any routing reads it.
     */
    private lateinit var firstStartScreen: String

    /**
     * Organisation chosen in this session; openSignIn prefers it over the stored name, and the
     * not-prepared retry reuses it.
     */
    private var sdn: String? = null

    private lateinit var presenter: OnboardingPresenter
    private lateinit var consentPrefs: ConsentPreferences
    private lateinit var callsignPrefs: ServiceDiscoveryStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_onboarding)

        // The built-in title is hidden, so setTitle writes into the toolbar's own title view
        // instead.
        setSupportActionBar(findCachedView(R.id.cs_toolbar) as Toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        val app = application as App
        val config = app.appConfiguration
        // initPresenter must run before routeFirstStart, which reads the lateinit callsignPrefs
        // and presenter.
        initPresenter(config)
        routeFirstStart(config)
    }

    private fun routeFirstStart(appConfig: AppConfig) {
        // A null configured screen falls back to organisation selection.
        firstStartScreen = appConfig.firstTimeScreen ?: "SELECT_ORGANIZATION"
        if (firstStartScreen == "SELECT_ORGANIZATION") {
            // With no stored service name there is nothing to initialise against, so the presenter
            // is skipped until onOrganisationChosen supplies one.
            if (callsignPrefs.serviceDiscoveryName.isBlank()) {
                showOrganizationSelect()
                return
            }
        }
        presenter.initialize {
            // An already activated SDK skips consent and goes straight to MainActivity; otherwise
            // the consent chain starts.
            if (sdk.state == CallsignSdkState.ACTIVATED) {
                onActivated()
            } else {
                routeByConsent()
            }
        }
    }

    private fun initPresenter(appConfig: AppConfig) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        callsignPrefs = ServiceDiscoveryStore(sharedPreferences)
        consentPrefs = ConsentPreferences(this)

        presenter = OnboardingPresenter(this, sdk, appConfig, callsignPrefs)
        // Registered as a lifecycle observer, the presenter sees this activity's lifecycle events.
        lifecycle.addObserver(presenter)
    }

    override fun onOrganisationChosen(sdn: String) {
        // Stored before initialising so a failed initialise can be retried from the dialog and so
        // sign-in shows this service.
        this.sdn = sdn
        presenter.initialize(sdn) {
            routeByConsent()
        }
    }

    override fun onNextClicked() {
        // The last argument is false only when registration is the configured first screen.
        replaceFragment(this, R.id.fragment_content, RegistrationFragment(), firstStartScreen != "REGISTRATION")
    }

    override fun onRegister() {
        routeByConsent()
    }

    override fun onLoginClicked() {
        // The last argument is false only when reactivation is the configured first screen.
        replaceFragment(this, R.id.fragment_content, ReactivationFragment(), firstStartScreen != "REACTIVATION")
    }

    override fun onUserIdSignIn(userId: String) {
        replaceFragment(this, R.id.fragment_content, EnterProfileDetailsFragment.newInstance(userId), true)
    }

    override fun onReactivateRequested(userId: String) {
        presenter.reactivateAccount(Profile.forReactivation(userId))
    }

    override fun onProfileSubmitted(profile: Profile) {
        presenter.registerAccount(profile)
    }

    override fun onComplete() {
        startActivity(WebviewActivity.createIntent(this, ConsentResource.PRIVACY_POLICY))
    }

    override fun onPositiveClicked(tag: String): Boolean {
        when (tag) {
            "SDK_NOT_PREPARED_DIALOG_TAG" -> {
                // Retry repeats the same initialise path that failed: with organisation selection
                // it re-runs onOrganisationChosen with the saved sdn, and if none was chosen
                // nothing is retried.
                if (firstStartScreen == "SELECT_ORGANIZATION") {
                    val sdn = sdn
                    if (sdn != null) {
                        onOrganisationChosen(sdn)
                    }
                } else {
                    presenter.initialize { routeByConsent() }
                }
                return true
            }

            "SDK_FORCED_LOGOUT_TAG",
            "SDK_CRYPTO_WIPE_ALERT_TAG", "SDK_REINITIALIZATION_REQUIRED" -> {
                signOut()
                return true
            }
        }

        // Unhandled tags fall through to the superclass.
        return super.onPositiveClicked(tag)
    }

    override fun onSkip() {
        startActivity(WebviewActivity.createIntent(this, ConsentResource.TERMS_OF_SERVICE))
    }

    override fun onRetryRequested() {
        ConfirmationDialogFragment.showCryptoWipeAlert(supportFragmentManager, applicationContext)
    }

    override fun onNegativeClicked(tag: String): Boolean {
        when (tag) {
            "SDK_NOT_PREPARED_DIALOG_TAG" -> {
                // Quit closes the activity except on the organisation path, where the user stays
                // to pick again.
                if (firstStartScreen != "SELECT_ORGANIZATION") {
                    finish()
                }
                return true
            }
        }

        // Every tag is reported as handled, unlike onPositiveClicked.
        return true
    }

    override fun onDismissRequested() {
        // Not cancellable with no negative button, so the only way out is OK, which
        // onPositiveClicked turns into signOut via this tag.
        ConfirmationDialogFragment
                .showDialogWithPositiveButton(
                        fragmentManager = supportFragmentManager,
                        tag = "SDK_FORCED_LOGOUT_TAG",
                        title = getString(R.string.error_session_title),
                        body = getString(R.string.error_session_message),
                        positiveButtonText = getString(android.R.string.ok),
                        negativeButtonText = null,
                        isCancelable = false
                )
    }

    override fun onDismissed(tag: String) = true

    // showDialog takes the negative text before the positive one: the presenter's one button
    // (buttonId, here cancelTextRes) is the positive button, which onPositiveClicked handles by
    // its tag (SDK_REINITIALIZATION_REQUIRED signs out).
    override fun showDialog(tag: String, titleRes: Int, messageRes: Int, okTextRes: Int?, cancelTextRes: Int, cancelable: Boolean) =
            ConfirmationDialogFragment.showDialog(
                    fragmentManager = supportFragmentManager,
                    tag = tag,
                    title = getString(titleRes),
                    body = getString(messageRes),
                    negativeButtonText = okTextRes?.let(::getString),
                    positiveButtonText = getString(cancelTextRes),
                    isCancelable = cancelable
            )

    override fun showMessage(resId: Int) {
        val snackbar = Snackbar
                .make(findViewById(android.R.id.content), resId, Snackbar.LENGTH_SHORT)

        snackbar
                .view
                .setBackgroundColor(Color.GREEN)

        snackbar.show()
    }

    override fun showLoading(loading: Boolean) {
        setLoading(loading)
    }

    override fun setLoading(loading: Boolean) {
        progressView.setProgressShowing(loading)
    }

    override fun showException(e: Throwable) {
        // Network errors always get the plain network message, whatever the first screen.
        if (e is CallsignException && e.errorCode == CallsignError.NETWORK_ERROR) {
            showErrorMessage(R.string.error_network_failure)
        } else {
            if (firstStartScreen == "SELECT_ORGANIZATION") {
                // Organisation errors appear inline only while ChooseOrganisationFragment is the
                // current fragment; otherwise they go to the root view.
                val fragment = supportFragmentManager.findFragmentById(R.id.fragment_content)

                if (fragment is ChooseOrganisationFragment) {
                    fragment.showError(if (e is CallsignException) {
                        when (e.errorCode) {
                            // Only SERVICE_CONFIGURATION_NOT_FOUND gets the not-found text; other
                            // error codes and non-SDK throwables get the general text.
                            CallsignError.SERVICE_CONFIGURATION_NOT_FOUND -> R.string.error_organisation_not_found
                            else -> R.string.error_organisation_general
                        }
                    } else {
                        R.string.error_organisation_general
                    })
                } else {
                    showErrorMessage((findCachedView(R.id.rootView) as RelativeLayout), R.string.error_organisation_general)
                }
            } else {
                // On other first screens any non-network failure shows the retry/quit dialog.
                showSdkNotPreparedDialog()
            }
        }
    }

    private fun showSdkNotPreparedDialog() {
        // Arguments are passed by position; the tag routes the buttons to the
        // SDK_NOT_PREPARED_DIALOG_TAG branches of onPositiveClicked and onNegativeClicked, and the
        // false makes the dialog non-cancellable.
        ConfirmationDialogFragment.showDialogWithPositiveButton(
                supportFragmentManager,
                "SDK_NOT_PREPARED_DIALOG_TAG",
                getString(R.string.sdk_init_error_title),
                getString(R.string.sdk_init_general_error),
                getString(R.string.retry_button),
                getString(R.string.quit_app),
                false
        )
    }

    override fun showErrorMessage(resId: Int) {
        showErrorMessage(findCachedView(R.id.rootView) as RelativeLayout, resId)
    }

    override fun onActivated() {
        val intent = Intent(this, MainActivity::class.java)
        // Extras from the intent that started onboarding are copied to MainActivity; finish then
        // removes onboarding from the stack.
        this.intent?.extras?.let { intent.putExtras(it) }
        startActivity(intent)
        finish()
    }

    private fun openSignIn() {
        // A service name from this session wins over the stored one.
        val service = sdn ?: callsignPrefs.serviceDiscoveryName
        replaceFragment(this, R.id.fragment_content, InitialFragment.newInstance(service), false)
    }

    private fun showTermsScreen() {
        replaceFragment(this, R.id.fragment_content, LegalTermsFragment(), false)
    }

    private fun showConsentScreen() {
        replaceFragment(this, R.id.fragment_content, GdprFragment(), false)
    }

    private fun showOrganizationSelect() {
        replaceFragment(this, R.id.fragment_content, ChooseOrganisationFragment(), firstStartScreen != "SELECT_ORGANIZATION")
    }

    /**
     * The first call per id performs findViewById and stores the result; later calls return the
     * cached view.
     */
    fun findCachedView(id: Int): View {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }
        return view
    }

    private fun routeByConsent() {
        // Consent is checked in a fixed order: legal terms first, then GDPR, and only when both
        // are given does the configured first screen open.
        if (!consentPrefs.isLegalConsented()) {
            showTermsScreen()
        } else if (!consentPrefs.isGdprConsented()) {
            showConsentScreen()
        } else {
            routeFirstStartScreen()
        }
    }

    private fun routeFirstStartScreen() {
        when (firstStartScreen) {
            "REACTIVATION" -> onLoginClicked()
            "REGISTRATION" -> onNextClicked()
            else -> openSignIn()
        }
    }

    /**
     * Sets the custom toolbar_title text rather than the action bar title, which onCreate
     * disabled.
     */
    override fun setTitle(title: CharSequence?) {
        val toolbar = findCachedView(R.id.cs_toolbar) as Toolbar
        val txtTitle = toolbar.findViewById<TextView>(R.id.toolbar_title)
        txtTitle.text = title
    }
}
