/*
 * Keeps the user profile as encrypted JSON in shared preferences, with an in-memory copy.
 * getProfile returns the copy when it is set; otherwise it decrypts the stored string, parses it
 * with Gson and caches the result. saveProfile sets the copy at once, then encrypts and writes.
 */
package com.lannono.whitelabel.profile2

import android.content.SharedPreferences
import com.lannono.sdk.model.Profile
import com.lannono.util.DependencyProvider
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Maybe

private const val KEY_PROFILE = "USER_PROFILE"

class EncryptedUserRepository(private val sharedPrefs: SharedPreferences) :
    ProfileRepository {

    private val gson = Gson()

    private val rxSchedulers = DependencyProvider
            .getInstance()
            .createRxSchedulers()
    private val crypto = DependencyProvider.getInstance().getInternalCrypto()

    private var profile: Profile? = null

    override fun getProfile(): Maybe<Profile> {
        if (profile != null) {
            return Maybe.just(profile!!)
        }
        val encryptedProfile = sharedPrefs.getString(KEY_PROFILE, "")

        // A missing or empty stored value yields an empty Maybe rather than an error.
        return if (encryptedProfile.isNullOrEmpty()) {
            Maybe.empty()
        } else {
            crypto.decryptString(encryptedProfile)
                    .observeOn(rxSchedulers.ui())
                    .map {gson.fromJson(it, Profile::class.java)}
                    .doOnSuccess { profile = it }
                    .flatMapMaybe{Maybe.just(it)}
        }
    }

    override fun saveProfile(profile: Profile): Completable {
        // The copy is set before encryption, so getProfile returns it even if writing later fails.
        this.profile = profile
        val detailsJson = gson.toJson(profile)
        return crypto.encryptString(detailsJson)
                .observeOn(rxSchedulers.ui())
                .map { sharedPrefs.edit().putString(KEY_PROFILE, it).apply() }
                .ignoreElement()
    }
}
