/*
 * Reads the profile from the SDK's subscriber as a Maybe; saving does nothing and completes at
 * once, so nothing is written remotely.
 */
package com.lannono.whitelabel.profile2

import com.lannono.sdk.CallsignSdk
import com.lannono.sdk.model.Profile
import io.reactivex.Completable
import io.reactivex.Maybe

class RemoteUserRepository(private val callsignRxSdk: CallsignSdk) : ProfileRepository {

    override fun getProfile(): Maybe<Profile>  {
        return callsignRxSdk.subscriber.toMaybe()
    }

    override fun saveProfile(profile: Profile): Completable {
        return Completable.complete()
    }
}
