/*
 * Hosts one consent screen chosen by the ConsentResource in its launch intent. GDPR, privacy
 * policy and terms of service each get their own fragment in the fragment container, and the
 * toolbar shows that resource's title. Screen capture is blocked before the layout is set.
 * Fragments report loading through showLoading, which drives a ProgressDialogController tied to
 * this activity's lifecycle.
 */
package com.lannono.whitelabel.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.lannono.util.ScreenCapture
import com.lannono.whitelabel.Defaults
import com.lannono.whitelabel.LayoutIds
import com.lannono.whitelabel.ViewIds
import com.lannono.whitelabel.ui.replaceFragment
import com.lannono.whitelabel.ui.widget.ProgressDialogController
import com.lannono.whitelabel.util.ConsentResource
import com.lannono.whitelabel.util.WebViewFragment

class SettingsActivity : AppCompatActivity(), WebViewFragment.ActivityCallback {

    /**
     * Companion singleton class.
     */
    companion object Launcher {

        private const val SETTINGS_RESOURCES = "ARG_SETTINGS_RESOURCES"

        /**
         * @param context App Context for intent creation.
         * @param resources Resources type.
         *
         * @return configured Intent to launch SettingsActivity.
         */
        fun createIntent(context: Context, resources: ConsentResource): Intent {
            val intent = Intent(context, SettingsActivity::class.java)

            val extras = Bundle()
            // The enum travels as a Serializable extra; onCreate reads it back under the same key
            // and casts it.
            extras.putSerializable(SETTINGS_RESOURCES, resources)
            intent.putExtras(extras)
            // SINGLE_TOP reuses an instance already at the top of the task instead of stacking a
            // second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

            return intent
        }
    }

    private lateinit var progressContainer : FrameLayout
    /**
     * Built when the activity is constructed, from its lifecycle and fragment manager; the
     * controller shows progress in the progressDialogContainer view.
     */
    private val loadingController = ProgressDialogController(
            lifecycle,
            supportFragmentManager,
            ViewIds.progressDialogContainer
    )

    override fun showLoading(show: Boolean) {
        loadingController.setProgressShowing(show)

        // Requires onCreate to have run, since progressContainer is set there; hiding also
        // collapses the container itself.
        if (!show) {
            progressContainer.visibility = View.GONE
        }
    }

    private lateinit var screenCapture: ScreenCapture

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenCapture = ScreenCapture(window)
        screenCapture.blockScreenCapture()

        setContentView(LayoutIds.settings)

        val toolbar: Toolbar = findViewById(ViewIds.toolbar)
        setSupportActionBar(toolbar)

        progressContainer = findViewById(ViewIds.progressDialogContainer)

        // Show back navigation icon
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(Defaults.backNavigationIconId)
        }

        // Handle back pressed on toolbar
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Retrieve the ConsentResource passed in.
        consentResource = intent.getSerializableExtra(SETTINGS_RESOURCES) as ConsentResource

        // Set toolbar title
        val toolbarTitle: TextView = findViewById(ViewIds.toolbarTitle)
        // title() yields a string resource id, which getString turns into text.
        toolbarTitle.text = getString(consentResource.title())

        var containerId = 0
        var fragment: Fragment? = null

        when (consentResource) {

            ConsentResource.GDPR -> {
                // Only the GDPR screen starts with the progress container shown; it stays shown
                // until showLoading(false) is called.
                progressContainer.visibility = View.VISIBLE
                containerId = ViewIds.fragmentContainer
                fragment = GdprConsentFragment()
            }
            ConsentResource.PRIVACY_POLICY -> {
                containerId = ViewIds.fragmentContainer
                fragment = PrivacyConsentFragment()
            }
            ConsentResource.TERMS_OF_SERVICE -> {
                containerId = ViewIds.fragmentContainer
                fragment = TermsConsentFragment()
            }
            else -> {}
        }

        // For any other resource the fragment stays null and nothing is added to the container.
        fragment?.let {
            replaceFragment(containerId, it, false)
        }
    }

    /**
     * Set in onCreate from the intent; reading it before then throws.
     */
    private lateinit var consentResource: ConsentResource
}
