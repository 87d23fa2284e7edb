/*
 * Opens the app-private preferences file CALLSIGN_SDN_STORE and exposes it to callers.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesStore {

  public final SharedPreferences preferences;

  public PreferencesStore(Context context) {
    this.preferences = context.getSharedPreferences("CALLSIGN_SDN_STORE", Context.MODE_PRIVATE);
  }
}
