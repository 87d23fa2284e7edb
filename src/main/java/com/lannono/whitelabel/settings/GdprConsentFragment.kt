/*
 * Shows the GDPR consent page in a web view above a consent switch that starts on. Tapping the
 * switch asks whether to sign out; proceeding runs the sign-out through SignoutHelper. If the
 * sign-out fails, an error message is shown and the switch is turned on again; cancelling also
 * turns it on again. The helper is built in onAttach, before any view callback that uses it.
 */
package com.lannono.whitelabel.settings

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.lannono.sdk.CallsignSdkFactory
import com.lannono.whitelabel.LayoutIds
import com.lannono.whitelabel.StringIds
import com.lannono.whitelabel.ViewIds
import com.lannono.whitelabel.ui.showErrorMessageRes
import com.lannono.whitelabel.util.PreferenceCleaner
import com.lannono.whitelabel.util.SignoutHelper
import com.lannono.whitelabel.util.WebViewFragment

class GdprConsentFragment : WebViewFragment() {

    private lateinit var signoutHelper : SignoutHelper

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity, or this cast throws.
        signoutHelper = SignoutHelper(
                CallsignSdkFactory.getSdk(),
                PreferenceCleaner(context),
                parentActivity = activity as AppCompatActivity
        )
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.gdpr, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupConsentToggle()
    }

    private fun setupConsentToggle() {
        setupWebView()
        val toggle: SwitchCompat = requireView().findViewById(ViewIds.consentToggle)
        // The switch is forced on each time the view is created, whatever it showed before.
        toggle.isChecked = true

        // A click listener is used, so setting isChecked in code does not reopen the dialog.
        toggle.setOnClickListener {
            showSignoutDialog()
        }
    }

    private fun setupWebView() {
        // Zoom the page out to fit the screen width.
        requireView().findViewById<WebView>(ViewIds.webview).settings.loadWithOverviewMode = true

        // The client from WebViewFragment is set before loadUrl, so it already handles the first
        // page load.
        requireView().findViewById<WebView>(ViewIds.webview).webViewClient = webViewClient
        requireView().findViewById<WebView>(ViewIds.webview).loadUrl(getString(StringIds.gdpr_url))
    }

    private fun showSignoutDialog() {
        val builder = AlertDialog.Builder(requireContext())
                .setTitle(getString(StringIds.signout))

        val message = getString(StringIds.signoutConsentMessage) +
                "\n\n" + getString(StringIds.signoutConsentMessage2)

        builder.setMessage(message)
                .setPositiveButton(getString(StringIds.proceed)) { _, _ ->
                    signoutHelper.signOut { // errorHandler
                        // Runs only when sign-out fails: the error is shown in the decision
                        // layout, and the switch, already turned off by the tap, is turned back
                        // on.
                        val responseContainer : RelativeLayout = requireView().findViewById(ViewIds.signoutDecideLayout)
                        responseContainer.
                                showErrorMessageRes(
                                        StringIds.sign_out_error)
                        val toggle: SwitchCompat = requireView().findViewById(ViewIds.consentToggle)
                        toggle.isChecked = true
                    }
                }
                .setNegativeButton(getString(StringIds.cancel)) { _, _ ->
                    val toggle: SwitchCompat = requireView().findViewById(ViewIds.consentToggle)
                    // Cancelling undoes the tap's toggle, so the switch shows consent still given.
                    toggle.isChecked = true
                }
                .show()
    }
}
