package com.lannono.whitelabel.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lannono.whitelabel.profile2.ProfileLoader
import io.reactivex.disposables.CompositeDisposable

class ProfileViewModel(
    private val userDao: ProfileLoader
) : ViewModel() {

    /**
     * Current state of the profile screen.
     */
    val state = MutableLiveData<ProfileState>()

    /**
     * Rx subscription and all types of disposables holder.
     */
    private val disposables = CompositeDisposable()

    /**
     * Loads the current user's profile and publishes the loading
     * progress and result to [state].
     */
    fun loadProfile() {
        // Records whether a profile was delivered, so a later non-empty error keeps the shown
        // profile instead of switching to Failed.
        var isLoaded = false

        val disposable = userDao.loadProfile()
            .doOnSubscribe { state.value = ProfileState.Loading }
            .subscribe(
                { profile ->
                    isLoaded = true
                    state.value = ProfileState.Loaded(profile)
                },
                { error ->
                    emitLoadError(error, isLoaded)
                }
            )

        // Kept so onCleared can dispose a load still in flight.
        disposables.add(disposable)
    }

    // A non-empty error after a profile was delivered keeps the shown profile
    private fun emitLoadError(e: Throwable, loaded: Boolean) {
        // An empty error always yields Empty, even after a profile was shown.
        when (ProfileLoader.ErrorChecks.isEmptyError(e)) {
            true -> state.value = ProfileState.Empty
            false -> {
                if (!loaded) {
                    state.value = ProfileState.Failed
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops pending loads from setting state after the ViewModel is gone.
        disposables.clear()
    }
}
