/*
 * Builds the settings screen: buttons for PIN removal, relinking, support and sign-out, plus
 * change-PIN and forgotten-PIN buttons that are shown only when the host reports a bound PIN.
 * Almost every action is forwarded to the host activity through SettingsCallback, which onAttach
 * checks and stores before onViewCreated wires the buttons. The PIN check runs as an Rx Single
 * whose subscription sits in a CompositeDisposable that is cleared along with the view. The
 * confirm-sign-out button instead opens a dialog here and signs out through a SignoutHelper, and a
 * version line is built by splitting a fixed version string.
 */
package com.lannono.whitelabel.settings

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.lannono.sdk.CallsignRxSdk
import com.lannono.sdk.common.domain.model.CallsignError
import com.lannono.sdk.common.domain.model.CallsignException
import com.lannono.whitelabel.LayoutIds
import com.lannono.whitelabel.StringIds
import com.lannono.whitelabel.ViewIds
import com.lannono.whitelabel.ui.showErrorMessageRes
import com.lannono.whitelabel.util.PreferenceCleaner
import com.lannono.whitelabel.util.SignoutHelper
import io.reactivex.Single

class SettingsFragment : Fragment() {
    /**
     * The host activity, stored in onAttach; button taps, the PIN query and error display all go
     * through it.
     */
    private lateinit var listener: SettingsCallback

    /**
     * Holds the PIN-state subscription so onDestroyView can drop it.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    private lateinit var signOutHelper: SignoutHelper

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()

        val versionInfo = buildVersionInfo()
        // With the literal in buildVersionInfo this formats version_format with "1.6.0.1166632"
        // and "86690351".
        view.findViewById<TextView>(ViewIds.settings_version_text).text = getString(StringIds.version_format, versionInfo.versionWithCode, versionInfo.gitCommit)
    }

    override fun onDestroyView() {
        // clear(), unlike dispose(), leaves the container usable, so a later onViewCreated can add
        // a new subscription; clearing first also stops a pending isPinBound result from calling
        // requireView() on a torn-down view.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must implement SettingsCallback; failing this throws IllegalStateException at
        // attach time rather than on the first button tap.
        if (activity !is SettingsCallback) {
            throw IllegalStateException("Activity should implement SettingsFragmentCallback")
        }
        listener = context as SettingsCallback

        // PreferenceCleaner gets the application context; the cast requires an AppCompatActivity
        // host.
        signOutHelper = SignoutHelper(CallsignRxSdk.getInstance(), PreferenceCleaner(context.applicationContext), parentActivity = activity as AppCompatActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragment_settings, container, false)
    }

    // Splits the full version into the version with build code and the trailing git commit
    private fun buildVersionInfo(): VersionInfo {
        // Splitting at the last dot, "1.6.0.1166632.86690351" gives "1.6.0.1166632" before it and
        // "86690351" after; a string with no dot would yield the whole string for both parts.
        val versionWithCode = "1.6.0.1166632.86690351".substringBeforeLast(".")
        val gitCommit = "1.6.0.1166632.86690351".substringAfterLast(".")

        return VersionInfo(versionWithCode, gitCommit)
    }

    private fun handleError(e: Throwable) {
        // Only SDK_REINITIALIZATION_REQUIRED gets its own path: it calls onReinitRequired and
        // returns, so no generic error is shown as well; any other CallsignException or Throwable
        // falls through to generic_error.
        if (e is CallsignException) {
            when (e.errorCode) {
                CallsignError.SDK_REINITIALIZATION_REQUIRED -> return listener.onReinitRequired()
                else -> {}
            }
        }

        listener.showErrorRes(StringIds.generic_error)
    }

    private fun setupListeners() {
        // Starts the host query before the fixed buttons are wired; the PIN buttons are wired
        // later, in initControls, and only if the PIN is bound.
        observePinState()

        requireView().apply {
            findViewById<Button>(ViewIds.settings_remove_pin).setOnClickListener {
                listener.onPinRemoveRequested()
            }

            findViewById<Button>(ViewIds.settings_relink).setOnClickListener {
                listener.onRelinkRequested()
            }

            findViewById<Button>(ViewIds.settings_support).setOnClickListener {
                listener.onSupportRequested()
            }

            findViewById<Button>(ViewIds.settings_sign_out).setOnClickListener {
                listener.onSignOutRequested()
            }

            findViewById<Button>(ViewIds.settings_confirm_sign_out).setOnClickListener {
                showSignOutDialog()
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun observePinState() {
        // isPinBound runs on the io scheduler and its result is delivered on the main thread,
        // since initControls touches views. True shows and wires the PIN buttons, false leaves
        // them as the layout has them, and an error goes to handleError.
        disposables.add(listener.isPinBound()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            if (it) {
                                initControls()
                            }
                        },
                        {
                            handleError(it)
                        }
                ))
    }

    private fun showSignOutDialog() {
        // Confirming hands sign-out to SignoutHelper with a block that shows sign_out_error over
        // the cs_root_view layout; cancelling just closes the dialog.
        AlertDialog.Builder(requireContext())
                .setTitle(getString(StringIds.sign_out_title))
                .setMessage(getString(StringIds.sign_out_warning))
                .setPositiveButton(getString(StringIds.sign_out_confirm)) { _, _ ->
                    signOutHelper.signOut {
                        val rootView = requireView().findViewById<CoordinatorLayout>(ViewIds.cs_root_view)
                        showErrorMessageRes(rootView, StringIds.sign_out_error)
                    }
                }
                .setNegativeButton(getString(StringIds.cancel)) { dialog, _ -> dialog.cancel() }
                .show()
    }

    /**
     * Makes the change and forgotten PIN buttons and their dividers visible; reached only when
     * isPinBound emits true.
     */
    private fun showPinButtons() {
        requireView().apply {
            findViewById<Button>(ViewIds.settings_change_pin).visibility = View.VISIBLE
            findViewById<View>(ViewIds.settings_change_pin_divider).visibility = View.VISIBLE

            findViewById<Button>(ViewIds.settings_forgotten_pin).visibility = View.VISIBLE
            findViewById<View>(ViewIds.settings_forgotten_pin_divider).visibility = View.VISIBLE
        }
    }

    private fun setupPinButtons() {
        requireView().apply {
            findViewById<Button>(ViewIds.settings_change_pin).setOnClickListener {
                listener.onChangePinRequested()
            }

            findViewById<Button>(ViewIds.settings_forgotten_pin).setOnClickListener {
                listener.onForgotPinRequested()
            }
        }
    }

    private fun initControls() {
        showPinButtons()
        setupPinButtons()
    }

    /**
     * Contract the host activity implements: it receives the user's requests from this screen,
     * answers whether a PIN is bound as a Single, and shows errors by string resource.
     */
    interface SettingsCallback {
        fun onPinRemoveRequested()

        fun isPinBound(): Single<Boolean>
        fun onChangePinRequested()
        fun onReinitRequired()
        fun onSupportRequested()
        fun onForgotPinRequested()
        fun showErrorRes(messageRes: Int)
        fun onSignOutRequested()

        fun onRelinkRequested()
    }

    /**
     * Holds the two parts split out by buildVersionInfo.
     */
    private class VersionInfo(
            val versionWithCode: String,
            val gitCommit: String
    )
}
