package com.lannono.whitelabel.profile2;

import com.lannono.sdk.model.Profile;

import io.reactivex.Maybe;

/**
 * getProfile and saveProfile both return io.reactivex types rather than plain values.
 */
public interface ProfileRepository {
   Maybe<Profile> getProfile();

   io.reactivex.Completable saveProfile(Profile profile);
}
