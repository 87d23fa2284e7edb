/*
 * Reports the feature as off on every call; no state or setter exists to switch it on.
 */
package com.lannono.sdk.internal;

public class FeatureToggle {
    public static boolean isEnabled() {
        return false;
    }
}
