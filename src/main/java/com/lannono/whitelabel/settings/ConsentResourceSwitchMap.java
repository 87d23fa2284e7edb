/*
 * Maps each ConsentResource constant, by its ordinal, to a case number: privacy policy 1, terms of
 * service 2, GDPR 3; any other constant reads 0.
 */
package com.lannono.whitelabel.settings;

import com.lannono.whitelabel.util.ConsentResource;

public final class ConsentResourceSwitchMap {
    public static final int[] $SwitchMap$com$callsign$whitelabel$util$ConsentResource = new int[ConsentResource.values().length];

    static {
        $SwitchMap$com$callsign$whitelabel$util$ConsentResource[ConsentResource.PRIVACY_POLICY.ordinal()] = 1;
        $SwitchMap$com$callsign$whitelabel$util$ConsentResource[ConsentResource.TERMS_OF_SERVICE.ordinal()] = 2;
        $SwitchMap$com$callsign$whitelabel$util$ConsentResource[ConsentResource.GDPR.ordinal()] = 3;
    }
}
