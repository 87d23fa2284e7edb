/*
 * Base fragment for onboarding screens. On attach it requires the host activity to implement the
 * nested callback interface and keeps it as the callback. setupToolbar sets up the host's action
 * bar with an up arrow using Defaults.upIcon and the given title, then turns on the options menu.
 */
package com.lannono.whitelabel.onboarding

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.lannono.whitelabel.Defaults

open class BaseOnboardingFragment : Fragment() {

    interface BaseOnboardingCallback {

        fun onSkip()

        fun onRegister()

        fun onRetryRequested()

        fun onComplete()

        fun setLoading(loading: Boolean)
    }

    private var callback: BaseOnboardingCallback? = null

    fun setupToolbar(@StringRes titleRes: Int) {
        (activity as? OnboardingActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as? OnboardingActivity)?.title = getString(titleRes)
        // requireActivity throws if the fragment is not attached, so call setupToolbar only while
        // attached. The title and arrow lines above do nothing when the host is not an
        // OnboardingActivity.
        val drawable = androidx.core.content.ContextCompat.getDrawable(requireActivity(), Defaults.upIcon)
        (activity as? OnboardingActivity)?.supportActionBar?.setHomeAsUpIndicator(drawable)

        @Suppress("DEPRECATION")
        setHasOptionsMenu(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throws IllegalStateException before the cast below could throw ClassCastException when
        // the host lacks the interface.
        check(activity is BaseOnboardingCallback) { "activity should implement BaseNavigationCallback" }

        callback = activity as BaseOnboardingCallback
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDetach() {
        super.onDetach()
    }
}
