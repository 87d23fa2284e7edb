package com.lannono.sdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Access to the Android KeyStore key that backs the device's trueId: the key alias, the factory of
 * its generation parameters and the key pair generator. Every failure is reported as a
 * KeySource.KeyException.
 */
final class KeyStoreManager {
    static final String KEYSTORE_PROVIDER = "AndroidKeyStore";

    /** Alias of the trueId key in the Android KeyStore. */
    final String alias;
    /** Builds the generation parameters of the key. */
    final SpecFactory specFactory;

    KeyStoreManager(Context context) {
        this.alias = context.getPackageName() + ".trueId";
        this.specFactory = new SpecFactory(selectProvider(context));
    }

    /**
     * StrongBox-backed EC keys where the device has a StrongBox (API 28 and up), plain Android
     * KeyStore EC keys from API 23, and a provider that always fails below that.
     */
    private static AlgorithmParamsProvider selectProvider(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null && packageManager.hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE)) {
                return new StrongBoxKeySpecFactory();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new EcKeySpecProvider();
        }
        return new SpecProvider();
    }

    /**
     * The loaded Android KeyStore.
     */
    static KeyStore getKeyStore() throws KeySource.KeyException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER);
            keyStore.load(null);
            return keyStore;
        } catch (Exception e) {
            throw keyException("KeyStore not available", e);
        }
    }

    /**
     * A key pair generator of the Android KeyStore for the provider's algorithm, initialised with
     * spec.
     */
    KeyPairGenerator createKeyPairGenerator(AlgorithmParameterSpec spec) throws KeySource.KeyException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(specFactory.getAlgorithm(), KEYSTORE_PROVIDER);
            generator.initialize(spec);
            return generator;
        } catch (Exception e) {
            throw keyException("Key pair generator not available", e);
        }
    }

    static KeySource.KeyException keyException(String message, Throwable cause) {
        KeySource.KeyException exception = new KeySource.KeyException(message + ": " + cause);
        exception.initCause(cause);
        return exception;
    }

    /**
     * Generation parameters of the key, from the selected AlgorithmParamsProvider.
     */
    static final class SpecFactory {
        private final AlgorithmParamsProvider provider;

        SpecFactory(AlgorithmParamsProvider provider) {
            this.provider = provider;
        }

        String getAlgorithm() {
            return provider.getAlgorithm();
        }

        AlgorithmParameterSpec createSpec(String keyAlias) throws KeySource.KeyException {
            try {
                return provider.getParameterSpec(keyAlias);
            } catch (KeySource.KeyException e) {
                throw e;
            } catch (RuntimeException e) {
                throw keyException("Key parameters not available", e);
            }
        }
    }
}
