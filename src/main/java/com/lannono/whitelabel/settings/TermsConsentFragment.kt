/*
 * Shows the terms and conditions consent screen: a switch that starts checked and a link that
 * opens the terms in a web view. Tapping the switch opens a revoke-consent dialog whose confirm
 * button signs out through a SignoutHelper created in onAttach. The cancel button, the cancel
 * listener and the block given to signOut each set the switch back to checked.
 */
package com.lannono.whitelabel.settings

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.lannono.sdk.CallsignRxSdk
import com.lannono.whitelabel.LayoutIds
import com.lannono.whitelabel.StringIds
import com.lannono.whitelabel.ViewIds
import com.lannono.whitelabel.main.WebviewActivity
import com.lannono.whitelabel.ui.showErrorMessageRes
import com.lannono.whitelabel.util.ConsentResource
import com.lannono.whitelabel.util.PreferenceCleaner
import com.lannono.whitelabel.util.SignoutHelper

class TermsConsentFragment : Fragment() {
    /**
     * Created in onAttach, which runs before onViewCreated, so it exists before the switch can be
     * tapped.
     */
    private lateinit var signoutHelper: SignoutHelper

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupConsentViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Requires an AppCompatActivity host; the cast throws ClassCastException otherwise.
        signoutHelper = SignoutHelper(CallsignRxSdk.getInstance(), PreferenceCleaner(context), parentActivity = activity as AppCompatActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragment_terms_consent, container, false)
    }

    private fun setupConsentViews() {
        requireView().apply {
            // Forced to checked on each view creation, so the screen opens showing consent as
            // given.
            findViewById<SwitchCompat>(ViewIds.legal_terms_and_conditions_toggle).isChecked = true

            findViewById<TextView>(ViewIds.legal_terms_and_conditions_link).apply {
                setOnClickListener {
                    startActivity(WebviewActivity.createIntent(requireContext(), ConsentResource.TERMS_OF_SERVICE))
                }
            }

            // A click listener fires only on user taps, after the tap has already turned the
            // switch off, so the programmatic re-checks in the dialog do not open the dialog
            // again.
            findViewById<SwitchCompat>(ViewIds.legal_terms_and_conditions_toggle).apply {
                setOnClickListener {
                    showSignoutDialog()
                }
            }
        }
    }

    private fun showSignoutDialog() {
        // The message joins the revoke text and the sign-out warning with a blank line between
        // them.
        AlertDialog.Builder(requireContext())
                .setTitle(getString(StringIds.revoke_consent_title))
                .setMessage(getString(StringIds.revoke_consent_message) + "\n\n" + getString(StringIds.sign_out_warning))
                .setPositiveButton(getString(StringIds.revoke_consent_confirm)) { _, _ ->
                    signoutHelper.signOut {
                        // This block, passed to signOut, reports sign_out_error on the root layout
                        // and re-checks the switch.
                        val rootView = requireView().findViewById<RelativeLayout>(ViewIds.cs_root_view)
                        showErrorMessageRes(rootView, StringIds.sign_out_error)
                        requireView().findViewById<SwitchCompat>(ViewIds.legal_terms_and_conditions_toggle).isChecked = true
                    }
                }
                .setNegativeButton(getString(StringIds.revoke_consent_cancel)) { _, _ ->
                    requireView().findViewById<SwitchCompat>(ViewIds.legal_terms_and_conditions_toggle).isChecked = true
                }
                .setOnCancelListener {
                    // Runs when the dialog is cancelled, for example by back or an outside touch;
                    // the safe calls on view make it do nothing if the fragment's view no longer
                    // exists, instead of throwing as requireView() would.
                    view?.findViewById<SwitchCompat>(ViewIds.legal_terms_and_conditions_toggle)?.isChecked = true
                }
                .show()
    }
}
