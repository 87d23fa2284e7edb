package com.lannono.whitelabel.profile2;

import com.lannono.sdk.model.Profile;

import h.a.g_2;

/**
 * getProfile and saveProfile both return h.a types rather than plain values.
 */
public interface ProfileRepository {
   g_2<Profile> getProfile();

   h.a.b saveProfile(Profile profile);
}
