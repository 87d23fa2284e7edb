/*
 * Shows the organization's name and a generated avatar, then forwards taps on the next and login
 * buttons to the hosting activity. onAttach requires a NavigationCallback host and reads the name
 * that newInstance placed in the arguments, onViewCreated fills and wires the views, and onDetach
 * drops the host reference. The screen title is set each time the fragment starts.
 */
package com.lannono.whitelabel.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.lannono.sdk.activityitems.dao.ActivityItemsDatabase
import com.lannono.whitelabel.Defaults
import com.lannono.whitelabel.LayoutIds
import com.lannono.whitelabel.StringIds
import com.lannono.whitelabel.ViewIds
import com.lannono.whitelabel.util.AvatarLoader

/**
 *
 * The initial fragment introducing the user to the organization and the app.
 */
class InitialFragment : BaseOnboardingFragment() {
    interface NavigationCallback : BaseOnboardingFragment.BaseOnboardingCallback {
        fun onNextClicked()
        fun onLoginClicked()
    }
    private var navigationCallback : NavigationCallback? = null
    /**
     * Organization name shown in the logo and the title.
     */
    private var orgName: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context !is NavigationCallback) {
            throw IllegalStateException(
                "activity should implement BaseNavigationCallback and BaseFragment")
        }
        navigationCallback = activity as NavigationCallback
        // Stays null when the fragment was built without newInstance, so both the avatar and the
        // title then receive null.
        orgName = arguments?.getString(ORG_NAME_KEY)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        context?.let { ActivityItemsDatabase.getDatabase(it) }
        return inflater.inflate(LayoutIds.INITIAL, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AvatarLoader.loadImage(
            Defaults.DEFAULT_AVATAR_COLOR,
            orgName,
            requireView().findViewById(ViewIds.organisationLogo),
            Defaults.DEFAULT_AVATAR_SIZE
        )
        // Uses the same name as the avatar so logo and heading match.
        requireView().findViewById<TextView>(ViewIds.organisationTitle).text = orgName
        requireView().findViewById<Button>(ViewIds.nextButton).setOnClickListener{
            navigationCallback?.onNextClicked()
        }
        // The safe call attaches the listener only when the inflated layout contains a login
        // button.
        requireView().findViewById<Button>(ViewIds.loginButton)?.setOnClickListener { navigationCallback?.onLoginClicked() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference makes the ?. calls in the click listeners do nothing after detach
        // rather than reach a departed activity.
        navigationCallback = null
    }

    override fun onStart() {
        super.onStart()
        activity?.title = getString(StringIds.INITIAL_TITLE)
    }

    companion object {
        private const val ORG_NAME_KEY = "ORG_NAME_KEY"
        /**
         * Use this instead of the constructor so orgName is set in the arguments and survives
         * recreation.
         */
        fun newInstance(orgName: String) = InitialFragment().apply {
            arguments = Bundle().apply {
                putString(ORG_NAME_KEY, orgName)
            }
        }
    }
}
