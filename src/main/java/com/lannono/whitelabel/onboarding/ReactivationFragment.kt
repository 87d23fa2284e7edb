/*
 * Collects a user id, checks it locally while it is typed, and asks UserAvailabilityPresenter
 * whether it can be used before handing it to the activity for reactivation. The fragment is the
 * presenter's AvailabilityCallback, and the presenter reports loading, errors, retries and
 * availability back through the overrides here. Loading and the accepted id are passed on to the
 * host activity's NavigationCallback. Views are bound in onViewCreated, and the presenter
 * callbacks that touch them depend on that having happened. The button and the keyboard action
 * both start the same presenter check.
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
import com.lannono.sdk.CallsignSdkFactory
import com.lannono.sdk.common.domain.model.CallsignError
import com.lannono.sdk.common.domain.model.CallsignException
import com.lannono.util.DefaultRxSchedulers
import com.lannono.whitelabel.LayoutIds
import com.lannono.whitelabel.StringIds
import com.lannono.whitelabel.ViewIds
import com.lannono.whitelabel.model.UsernameValidator
import com.lannono.whitelabel.onboarding.BaseOnboardingFragment.BaseOnboardingCallback
import com.lannono.whitelabel.onboarding.UserAvailabilityPresenter.AvailabilityCallback
import com.lannono.whitelabel.ui.afterTextChanged
import com.lannono.whitelabel.ui.onEditorAction
import com.lannono.whitelabel.ui.showErrorMessageRes
import com.lannono.sdk.activation.model.UsernameAvailability

/**
 * Asks for a username that must be available to bind before reactivating under it.
 */
class ReactivationFragment : BaseOnboardingFragment(), AvailabilityCallback {
    private lateinit var callback: NavigationCallback
    private lateinit var presenter: UserAvailabilityPresenter

    private lateinit var rootScrollView: ScrollView
    private lateinit var reactivateButton: Button
    private lateinit var userIdInput: EditText
    private lateinit var errorMessageView: TextView

    private fun bindViews(view: View) {
        reactivateButton = view.findViewById(ViewIds.reactivateButton)
        userIdInput = view.findViewById(ViewIds.userIdEditText)
        errorMessageView = view.findViewById(ViewIds.errorMsgTextView)
        rootScrollView = view.findViewById(ViewIds.csRootView)
    }

    /**
     * INVALID_DATA gets its own message. SDK_REINITIALIZATION_REQUIRED shows no text and is handed
     * to the activity's onRetryRequested instead. Any other CallsignException, and any throwable
     * that is not one, shows the generic error. Focus goes back to the input in every case.
     */
    override fun showError(throwable: Throwable) {
        if (throwable is CallsignException) {
            when (throwable.errorCode) {
                CallsignError.INVALID_DATA -> showErrorMessageRes(rootScrollView, StringIds.invalidDataError)
                CallsignError.SDK_REINITIALIZATION_REQUIRED -> callback.onRetryRequested()
                else -> showErrorMessageRes(rootScrollView, StringIds.genericError)
            }
        } else {
            showErrorMessageRes(rootScrollView, StringIds.genericError)
        }
        userIdInput.requestFocus()
    }

    /**
     * No loading UI is shown in this fragment; the state goes straight to the activity.
     */
    override fun setLoading2(loading: Boolean) {
        callback.setLoading(loading)
    }

    /**
     * This message goes in the inline error text view, not through the root-view message that
     * showError uses. The next text edit clears it.
     */
    override fun onRetryRequested() {
        errorMessageView.text = getString(StringIds.userIdError)
        userIdInput.requestFocus()
    }

    /**
     * The presenter's result is passed to the activity unchanged, and the activity does the
     * reactivation.
     */
    override fun onAvailable(userId: String) {
        callback.onReactivateRequested(userId)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This checks the activity rather than the context parameter. A host that does not
        // implement NavigationCallback fails here with IllegalStateException.
        check(activity is NavigationCallback) { "activity should implement ReactivationFragment.NavigationCallback" }
        callback = activity as NavigationCallback

        // The presenter is tied to this fragment's lifecycle and reports back to this fragment. It
        // is given AVAILABLE_TO_BIND as its availableResponse.
        presenter = UserAvailabilityPresenter(
            callsignSdk = CallsignSdkFactory.getSdk(),
            rxSchedulers = DefaultRxSchedulers(),
            availableResponse = UsernameAvailability.AVAILABLE_TO_BIND,
            lifecycle = lifecycle,
            callback = this
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.reactivationLayout, container, false)
    }

    /**
     * Turns off the up arrow and the options menu as the view is destroyed. If the host is not an
     * OnboardingActivity, the cast gives null and the action bar is left alone.
     */
    override fun onDestroyView() {
        (activity as? OnboardingActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        setHasOptionsMenu(false)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow acts as a back press, and returning true marks the item as handled.
        return if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        setupToolbar(StringIds.reactivationTitle)

        // Starts disabled so an empty field cannot be submitted. Each edit then runs
        // UsernameValidator again and sets the button from the result.
        reactivateButton.isEnabled = false

        userIdInput.afterTextChanged {
            val isValid = UsernameValidator(it.toString()).isValid()
            reactivateButton.isEnabled = isValid
            // Any edit clears an earlier inline error, such as the one set by onRetryRequested.
            errorMessageView.text = ""
        }
        // The keyboard action skips blank text and, like the button, requires UsernameValidator
        // to pass.
        userIdInput.onEditorAction {
            val id = it.text.toString()
            if (id.isNotBlank() && UsernameValidator(id).isValid()) {
                presenter.checkUsername(userId = id)
            }
        }
        // No validation happens here because the button is enabled only by afterTextChanged after
        // the validator passes.
        reactivateButton.setOnClickListener {
            presenter.checkUsername(userId = userIdInput.text.toString())
        }
    }

    /**
     * Implemented by the host activity, which receives the id when the presenter reports it
     * available.
     */
    interface NavigationCallback : BaseOnboardingCallback {
        fun onReactivateRequested(userId: String)
    }
}
