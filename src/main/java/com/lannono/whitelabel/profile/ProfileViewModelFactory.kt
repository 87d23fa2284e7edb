/*
 * Creates a ProfileViewModel around the given ProfileLoader when ViewModelProvider asks for it.
 * Any class that ProfileViewModel cannot be assigned to is rejected with an
 * IllegalArgumentException.
 */
package com.lannono.whitelabel.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lannono.whitelabel.profile2.ProfileLoader

internal class ProfileViewModelFactory(private val userDao: ProfileLoader) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ProfileViewModel::class.java)) {
            // The unchecked cast holds because modelClass is ProfileViewModel or one of its
            // supertypes.
            @Suppress("UNCHECKED_CAST")
            return ProfileViewModel(userDao) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
