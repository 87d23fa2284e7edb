package com.lannono.sdk.internal;

import android.annotation.TargetApi;
import android.os.Build;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Makes key parameter specs whose keys are backed by StrongBox.
 */
final class StrongBoxKeySpecFactory extends EcKeySpecProvider {
    StrongBoxKeySpecFactory() {
    }

    /**
     * setIsStrongBoxBacked exists only from API 28, so this must not be called below P.
     */
    @TargetApi(Build.VERSION_CODES.P)
    @Override
    public final AlgorithmParameterSpec getParameterSpec(String keyAlias) {
        return createEcBuilder(keyAlias).setIsStrongBoxBacked(true).build();
    }
}
