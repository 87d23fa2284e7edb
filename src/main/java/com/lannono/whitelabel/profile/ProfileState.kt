package com.lannono.whitelabel.profile

import com.lannono.sdk.model.Profile

/**
 * Represents the profile fragment view state.
 */
sealed class ProfileState {
    /**
     * Entities are being loaded.
     */
    object Loading : ProfileState()
    /**
     * Error occurred on load.
     */
    object Failed : ProfileState()
    /**
     * No profile is available; the fragment asks the host to retry.
     */
    object Empty : ProfileState()
    class Loaded(val profile: Profile) : ProfileState()
}
