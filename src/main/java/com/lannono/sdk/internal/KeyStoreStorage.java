/*
 * Base for CSXStorage implementations backed by the Android keystore, covering alias lookup and
 * deletion. Each construction loads the platform keystore into a static field shared by all
 * instances and subclasses, replacing any earlier one. Keystore errors during lookup or deletion
 * are swallowed: deletion then does nothing, and the existence check reports false.
 */
package com.lannono.sdk.internal;

import com.lannono.crypto.CSXStorage;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

abstract class KeyStoreStorage implements CSXStorage {
    static KeyStore keyStore;

    public KeyStoreStorage() {
        keyStore = loadKeyStore();
    }

    @Override
    public void keyDelete(String alias) {
        try {
            if (keyStore.containsAlias(alias)) {
                keyStore.deleteEntry(alias);
            }
        } catch (KeyStoreException e) {
        }
    }

    @Override
    public boolean keyLabelExists(String alias) {
        try {
            return keyStore.containsAlias(alias);
        } catch (KeyStoreException e) {
            return false;
        }
    }

    private static KeyStore loadKeyStore() {
        try {
            KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
            // A KeyStore must be loaded before any other call, and the Android keystore takes no
            // input stream, hence null.
            instance.load(null);
            return instance;
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            // Load failures surface unchecked as DecodeException.
            throw new StringDecryptor.DecodeException("Could not access Keystore", e);
        }
    }
}
