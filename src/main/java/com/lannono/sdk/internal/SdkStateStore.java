/*
 * Holds the current SDK state in memory, starting at INITIALIZATION_REQUIRED, and saves each
 * change as its toString text under "STATE_KEY". setState needs accountManagerPreferences assigned
 * first, which hasPreferences reports.
 */
package com.lannono.sdk.internal;

import android.content.SharedPreferences;

import com.lannono.sdk.common.domain.state.CallsignSdkState;

public class SdkStateStore {

    public static final CallsignSdkState DEFAULT_STATE = CallsignSdkState.INITIALIZATION_REQUIRED;
    public SharedPreferences accountManagerPreferences;
    public CallsignSdkState authenticationState = SdkStateStore.DEFAULT_STATE;

    public final void setState(CallsignSdkState state) {
        authenticationState = state;
        // The field is updated at once, while apply writes the preference in the background.
        accountManagerPreferences.edit().putString("STATE_KEY", authenticationState.toString()).apply();
    }

    public final boolean hasPreferences() {
        return accountManagerPreferences != null;
    }
}
