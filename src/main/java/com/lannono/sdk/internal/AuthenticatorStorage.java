/*
 * Opens the app-private preferences file AUTHENTICATORS_PREF once and exposes it directly for
 * callers to read and write.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

public class AuthenticatorStorage {
    public final SharedPreferences preferences;

    public AuthenticatorStorage(Context context) {
        this.preferences = context.getSharedPreferences("AUTHENTICATORS_PREF", Context.MODE_PRIVATE);
    }
}
