/*
 * Reports whether the device lock screen is secured. If the keyguard service is unavailable, it
 * returns true instead of failing.
 */
package com.lannono.sdk.internal;

import android.app.KeyguardManager;
import android.content.Context;

final class KeyguardSecurityChecker implements ReadyCheck {


    private final Context context;

    KeyguardSecurityChecker(Context context) {
        this.context = context;
    }

    @Override
    public final boolean isReady() {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (null == km) {
            return true;
        }
        return km.isKeyguardSecure();
    }
}
