/*
 * Shows the legal consent screen, where two switches must both be on before the next button turns
 * on. onAttach takes the host context as the onboarding callback and opens the consent
 * preferences. onViewCreated then wires the listeners, and onStart sets the title. Pressing next
 * saves legal consent in the preferences and calls the callback's onRegister. Skip and done go
 * straight to onSkip and onComplete.
 */
package com.lannono.whitelabel.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.lannono.util.DependencyProvider
import com.lannono.whitelabel.LayoutIds
import com.lannono.whitelabel.StringIds
import com.lannono.whitelabel.ViewIds
import com.lannono.whitelabel.onboarding.BaseOnboardingFragment.BaseOnboardingCallback
import com.lannono.whitelabel.util.ConsentPreferences

class LegalTermsFragment : BaseOnboardingFragment() {

    private lateinit var callback: BaseOnboardingCallback
    private lateinit var preferences: ConsentPreferences

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement BaseOnboardingCallback, or this cast throws
        // ClassCastException during attach.
        callback = context as BaseOnboardingCallback
        preferences = ConsentPreferences(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.legalTermsLayout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val utils = DependencyProvider.getInstance().versionUtils
        // Below Marshmallow the layout's own toolbar title view is filled in too. The activity
        // title is set on every version.
        if (utils.isBelowMarshmallow) {
            val title: TextView = requireView().findViewById(ViewIds.toolbarTitle)
            title.text = getString(StringIds.legalTitle)
        }
        activity?.title = getString(StringIds.legalTitle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }

    private fun setupListeners() {
        val toggleAll: SwitchCompat = requireView().findViewById(ViewIds.legalTermsToggle)
        val togglePrivacy: SwitchCompat = requireView().findViewById(ViewIds.legalPrivacyToggle)
        val buttonNext: Button = requireView().findViewById(ViewIds.legalButtonNext)
        val skipButton: TextView = requireView().findViewById(ViewIds.skipButton)
        val doneButton: TextView = requireView().findViewById(ViewIds.completeButton)

        // Disabled first, but the last line of this method overrides it from the stored consent
        // flag. Once consent has been saved, the button starts enabled even if neither switch is
        // on.
        buttonNext.isEnabled = false

        skipButton.setOnClickListener {
            callback.onSkip()
        }

        doneButton.setOnClickListener {
            callback.onComplete()
        }

        toggleAll.setOnCheckedChangeListener { _, _ ->
            updateNextButton()
            val scrollView: ScrollView = requireView().findViewById(ViewIds.legalScrollView)
            // Every change of the first switch also scrolls to a y offset equal to the scroll
            // view's own bottom coordinate.
            scrollView.smoothScrollTo(0, scrollView.bottom)
        }
        togglePrivacy.setOnCheckedChangeListener { _, _ -> updateNextButton() }

        buttonNext.setOnClickListener {
            preferences.setLegalConsented(true)
            callback.onRegister()
        }
        buttonNext.isEnabled = preferences.isLegalConsented()
    }

    /**
     * Reads both switches from the view on each call. The button is enabled only when both are
     * checked, so terms on and privacy off leaves it disabled.
     */
    private fun updateNextButton() {
        val toggleAllTerms: SwitchCompat = requireView().findViewById(ViewIds.legalTermsToggle)
        val areTermsChecked = toggleAllTerms.isChecked
        val togglePrivacy: SwitchCompat = requireView().findViewById(ViewIds.legalPrivacyToggle)
        val isPrivacyChecked = togglePrivacy.isChecked

        val nextButton: Button = requireView().findViewById(ViewIds.legalButtonNext)
        nextButton.isEnabled = areTermsChecked && isPrivacyChecked
    }
}
