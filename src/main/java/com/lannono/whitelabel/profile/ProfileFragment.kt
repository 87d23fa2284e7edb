/*
 * Shows a profile screen driven by a ProfileViewModel's state. onCreate builds a ProfileLoader
 * from an encrypted local repository over the default shared preferences and a remote repository
 * over the SDK, and sets up a progress dialog controller. onViewCreated wraps that loader in the
 * view model, observes its state and starts the load. State changes drive the UI: Loading shows
 * progress, Failed shows the error text, Empty asks the host MainView to retry, and Loaded binds
 * the profile through ProfileDetailsHolder. The host must implement MainView, which onAttach
 * checks, and it is held weakly.
 */
package com.lannono.whitelabel.profile

import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lannono.sdk.CallsignRxSdk
import com.lannono.util.DependencyProvider
import com.lannono.whitelabel.ImageResources
import com.lannono.whitelabel.LayoutIds
import com.lannono.whitelabel.StringIds
import com.lannono.whitelabel.ViewIds
import com.lannono.whitelabel.main.MainView
import com.lannono.whitelabel.profile2.EncryptedUserRepository
import com.lannono.whitelabel.profile2.ProfileLoader
import com.lannono.whitelabel.profile2.RemoteUserRepository
import com.lannono.whitelabel.ui.widget.ProgressDialogController
import com.lannono.whitelabel.util.AvatarLoader
import java.lang.ref.WeakReference

internal class ProfileFragment : Fragment() {

    private lateinit var viewModelFactory: ProfileViewModelFactory

    private lateinit var viewModel: ProfileViewModel

    private lateinit var userDao: ProfileLoader

    /**
     * Host activity callback, held weakly.
     */
    private lateinit var callback: WeakReference<MainView>

    private lateinit var emptyProfileErrorTextView: TextView

    /**
     * Does nothing once the weakly held host activity has been collected.
     */
    private fun notifyCallback() {
        callback.get()?.retry()
    }

    private lateinit var progressIndicator: ProgressDialogController

    /**
     * Requires progressIndicator to be set, which onCreate does only when the host activity's
     * fragment manager is non-null.
     */
    private fun setProgressVisible(visible: Boolean) {
        progressIndicator.setProgressShowing(visible)
    }

    private fun loadLogo() {
        val logoView = requireView().findViewById<AppCompatImageView>(ViewIds.ORGANISATION_LOGO)
        AvatarLoader.drawInitials(logoView, getString(StringIds.ORGANISATION_LOGO_TEXT), ImageResources.ORGANISATION_LOGO)
    }

    /**
     * The observer captures the current view, and each Loaded state creates a new
     * ProfileDetailsHolder that looks up its views again in that view.
     */
    private fun createStateObserver(view: View) = object : Observer<ProfileState?> {
        override fun onChanged(state: ProfileState?) {
            when (state) {
                ProfileState.Loading -> setProgressVisible(true)
                ProfileState.Failed -> {
                    setProgressVisible(false)
                    emptyProfileErrorTextView.visibility = View.VISIBLE
                }
                ProfileState.Empty -> {
                    setProgressVisible(false)
                    notifyCallback()
                }
                else -> {
                    if (state is ProfileState.Loaded) {
                        ProfileDetailsHolder(view).bind(state.profile)
                    }

                    setProgressVisible(false)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        // The type check runs before super.onAttach, so a host that cannot receive retry requests
        // stops the attach with an exception.
        if (context !is MainView) {
            throw IllegalArgumentException("The activity should implement MainActivityCallback")
        }

        callback = WeakReference(context)

        super.onAttach(context)
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val sdk = CallsignRxSdk.getInstance()
        val localRepository = EncryptedUserRepository(sharedPreferences)
        val remoteRepository = RemoteUserRepository(sdk)
        // The ProfileLoader instance created here is the one later handed to the view model
        // factory.
        userDao = ProfileLoader(localRepository, remoteRepository)
        val fragmentManager = activity?.supportFragmentManager
        if (fragmentManager != null) {
            val lifecycle = lifecycle
            progressIndicator = ProgressDialogController(lifecycle, fragmentManager)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstance: Bundle?): View {
        val view = inflater.inflate(LayoutIds.FRAG_PROFILE, container, false)
        emptyProfileErrorTextView = view.findViewById(ViewIds.PROFILE_ERROR_TEXTVIEW)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        // Hides the dialog before stopping so it is not left showing while the fragment is off
        // screen.
        setProgressVisible(false)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstance: Bundle?) {
        // Show the progress indicator while the profile loads
        setProgressVisible(true)

        // loadLogo calls requireView, so it has to run after the view exists, as it does here.
        loadLogo()

        DependencyProvider.getInstance().createLunchBox(requireContext())
        val application = activity?.application
        if (application != null) {
            // The ViewModelProvider call below reads viewModelFactory, so it depends on this
            // branch having run.
            viewModelFactory = ProfileViewModelFactory(userDao)
        }

        // The view model is scoped to this fragment, so its state can outlive a recreated view,
        // and loadProfile is called again for each new view.
        viewModel = ViewModelProvider(this, viewModelFactory).get(ProfileViewModel::class.java)
        val liveState = viewModel.state
        val observer = createStateObserver(view)
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so the
        // observer never binds into a detached view.
        liveState.observe(viewLifecycleOwner, observer)

        // The load sets Loading when it subscribes, and the observer turns that into the progress
        // indicator.
        viewModel.loadProfile()
    }

}
