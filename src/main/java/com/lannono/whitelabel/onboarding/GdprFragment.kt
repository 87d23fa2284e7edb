package com.lannono.whitelabel.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.lannono.util.DependencyProvider
import com.lannono.whitelabel.LayoutIds
import com.lannono.whitelabel.StringIds
import com.lannono.whitelabel.ViewIds
import com.lannono.whitelabel.util.ConsentPreferences
import com.lannono.whitelabel.util.WebViewFragment

/**
 *
 * Fragment that displays the GDPR consent information and allows the user to toggle their consent.
 */
class GdprFragment : WebViewFragment() {
    private lateinit var preferences: ConsentPreferences
    private lateinit var callback: BaseOnboardingFragment.BaseOnboardingCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement BaseOnboardingCallback.
        callback = context as BaseOnboardingFragment.BaseOnboardingCallback
        preferences = ConsentPreferences(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.GDPR, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView()
        setupGdprButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Below Marshmallow the title is also written into the layout's toolbar. The activity
        // title is set on every version.
        if (DependencyProvider.getInstance().versionUtils.isBelowMarshmallow) {
            requireView().findViewById<TextView>(ViewIds.toolbarTitle).text = getString(StringIds.GDPR_TITLE)
        }
        activity?.title = getString(StringIds.GDPR_TITLE)
    }

    /**
     * Set up the [WebView] and load the GDPR page.
     */
    private fun setupWebView() {
        requireView().findViewById<WebView>(ViewIds.gdprWebview).settings.loadWithOverviewMode = true
        // Uses the client provided by WebViewFragment.
        requireView().findViewById<WebView>(ViewIds.gdprWebview).webViewClient = webViewClient
        requireView().findViewById<WebView>(ViewIds.gdprWebview).loadUrl(getString(StringIds.GDPR_URL))
    }

    /**
     * Set up the gdprButton such that it is only enabled while the switch is checked or when consent
     * was already given, and set an onClickListener that stores the consent and notifies the callback.
     */
    private fun setupGdprButton() {
        requireView().findViewById<Button>(ViewIds.gdprButtonNext).isEnabled = false
        requireView().findViewById<SwitchCompat>(ViewIds.gdprSwitch).setOnCheckedChangeListener { _, isChecked ->
            requireView().findViewById<Button>(ViewIds.gdprButtonNext).isEnabled = isChecked
        }
        requireView().findViewById<Button>(ViewIds.gdprButtonNext).setOnClickListener {
            // Consent is stored before onRegister so it is already persisted when the callback
            // navigates away.
            preferences.setGdprConsented(true)
            callback.onRegister()
        }
        // Runs after the listeners are set. A user who already consented can continue without
        // toggling the switch, while unchecking it still disables the button.
        requireView().findViewById<Button>(ViewIds.gdprButtonNext).isEnabled = preferences.isGdprConsented()
    }
}
