/*
 * Lets a user choose a user ID during onboarding and then sign in with it. Each edit disables the
 * button, clears the message and hands a validity-gated availability check to the presenter. The
 * presenter's callbacks (onAvailable, onRetryRequested, showError, setLoading2) then update the
 * button, the message colour and the host activity. The host activity must implement
 * NavigationCallback. onAttach enforces this and builds the presenter before any view exists.
 */
package com.lannono.whitelabel.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lannono.sdk.CallsignSdkFactory
import com.lannono.sdk.activation.model.UsernameAvailability
import com.lannono.sdk.common.domain.model.CallsignError
import com.lannono.sdk.common.domain.model.CallsignException
import com.lannono.util.DefaultRxSchedulers
import com.lannono.whitelabel.LayoutIds
import com.lannono.whitelabel.R
import com.lannono.whitelabel.StringIds
import com.lannono.whitelabel.ViewIds
import com.lannono.whitelabel.model.UsernameValidator
import com.lannono.whitelabel.ui.afterTextChanged
import com.lannono.whitelabel.ui.setOnEditorDone
import com.lannono.whitelabel.ui.showErrorMessageRes

class RegistrationFragment : BaseOnboardingFragment(), UserAvailabilityPresenter.AvailabilityCallback {

    private lateinit var mMsgTextView: TextView
    private lateinit var mUserIdEditText: EditText
    private lateinit var mLoginButton: Button
    private lateinit var mCsRootView: ScrollView
    private lateinit var presenter: UserAvailabilityPresenter
    private lateinit var callback: NavigationCallback

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(LayoutIds.fragment_registration, container, false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with IllegalStateException, so callback is always set once attach succeeds.
        if (activity !is NavigationCallback) {
            throw IllegalStateException("activity should implement RegistrationFragment.NavigationCallback")
        }
        callback = activity as NavigationCallback
        // The presenter gets the fragment's lifecycle and this fragment as its callback, and it
        // exists before onViewCreated wires listeners that call it.
        presenter = UserAvailabilityPresenter(
            callsignSdk = CallsignSdkFactory.getSdk(),
            rxSchedulers = DefaultRxSchedulers(),
            availableResponse = UsernameAvailability.AVAILABLE_TO_REGISTER,
            lifecycle = lifecycle,
            callback = this
        )
    }

    override fun onDestroyView() {
        (activity as? OnboardingActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        setHasOptionsMenu(false)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow arrives as android.R.id.home; it is treated as a back press and
        // consumed by returning true, while other items go to the superclass.
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindViews(view)

        setupToolbar(StringIds.registration_title)

        // The button starts disabled, and only onAvailable ever enables it.
        mLoginButton.isEnabled = false

        // Availability is only checked once the presenter runs the scheduled task
        mUserIdEditText.afterTextChanged { userId ->
            mLoginButton.isEnabled = false
            mMsgTextView.text = ""
            presenter.scheduleTask {
                requireActivity().runOnUiThread {
                    // Only text that passes UsernameValidator reaches the server check; invalid
                    // text leaves the button disabled and the message blank.
                    if (UsernameValidator(userId.toString()).isValid()) {
                        presenter.checkUsername(userId.toString(), false)
                    }
                }
            }
        }

        mUserIdEditText.setOnEditorDone { et ->
            if (mLoginButton.isEnabled) {
                val txt = et.text.toString()
                if (txt.isNotBlank()) {
                    callback.onUserIdSignIn(txt)
                }
            }
        }

        mLoginButton.setOnClickListener {
            // No blank check here, because the button can only be tapped after onAvailable has
            // enabled it.
            callback.onUserIdSignIn(mUserIdEditText.text.toString())
        }
    }

    private fun bindViews(view: View) {
        mLoginButton = view.findViewById(ViewIds.login_button)
        mUserIdEditText = view.findViewById(ViewIds.userId_editText)
        mMsgTextView = view.findViewById(ViewIds.msg_text_view)
        mCsRootView = view.findViewById(ViewIds.cs_root_view)
    }

    override fun showError(throwable: Throwable) {
        // Throwables that are not CallsignException yield a null code and fall through to the
        // generic message.
        when ((throwable as? CallsignException)?.errorCode) {
            CallsignError.INVALID_DATA -> {
                showErrorMessageRes(mCsRootView, StringIds.error_invalid_data)
            }
            CallsignError.SDK_REINITIALIZATION_REQUIRED -> {
                // Reinitialisation is left to the host activity instead of showing a message.
                callback.onRetryRequested()
            }
            else -> {
                showErrorMessageRes(mCsRootView, StringIds.error_generic)
            }
        }
    }

    override fun setLoading2(loading: Boolean) {
        callback.setLoading(loading)
    }

    override fun onRetryRequested() {
        // Disables sign-in and shows the unavailable text in cd_red.
        mLoginButton.isEnabled = false
        mMsgTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.cd_red))
        mMsgTextView.text = getString(StringIds.user_id_unavailable)
    }

    override fun onAvailable(userId: String) {
        // The userId argument is not used; the button is simply enabled and the available text
        // shown in cd_green.
        mLoginButton.isEnabled = true
        mMsgTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.cd_green))
        mMsgTextView.text = getString(StringIds.user_id_available)
    }

    /**
     * The host contract adds onUserIdSignIn, which receives the raw text, to the
     * BaseOnboardingCallback members this fragment calls (setLoading, onRetryRequested).
     */
    interface NavigationCallback : BaseOnboardingCallback {
        fun onUserIdSignIn(userId: String)
    }

}
