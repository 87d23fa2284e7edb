/*
 * Manages one AES key in the Android KeyStore under a fixed alias. The key can only be used after
 * user authentication, and createCipher wraps it in a GCM cipher for FingerprintManagerCompat. The
 * constructor obtains the key store and key generator and leaves either one null if that fails, in
 * which case createKey returns null and getExistingKey returns null. The expected order is
 * createKey or reset to generate the key, getExistingKey to load it, then createCipher to build
 * the CryptoObject.
 */
package com.lannono.sdk.internal;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.lannono.util.DependencyProvider;
import com.lannono.util.VersionUtils;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerprintKeyStore {

    private static final String TAG = "uI7nZwQEmt3wI4";
    /**
     * Null when the AndroidKeyStore provider could not be obtained; createKey and getExistingKey
     * check for this before use.
     */
    private KeyStore keyStore;
    /**
     * Null when an AES generator backed by AndroidKeyStore is unavailable; createKey then returns
     * null.
     */
    private KeyGenerator keyGenerator;
    private VersionUtils versionUtils;

    public FingerprintKeyStore() {
        this.versionUtils = DependencyProvider.getInstance().getVersionUtils();
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            DependencyProvider.getInstance().getLogger().warn(TAG, e.getMessage(), e);
            keyStore = null;
        }

        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            DependencyProvider.getInstance().getLogger().warn(TAG, e.getMessage(), e);
            keyGenerator = null;
        }
    }

    /**
     * Logs every failure instead of throwing and returns null, so callers must handle a null key.
     * Generating under an alias that already exists replaces the earlier key.
     */
    public final SecretKey createKey() {
        if (!(keyStore != null && keyGenerator != null)) {
            return null;
        }
        try {
            keyStore.load(null);

            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            KeyGenParameterSpec.Builder specBuilder = new KeyGenParameterSpec.Builder(
                    "CallsignFingerPrintKey",
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    // Require the user to authenticate with a fingerprint to authorize every use
                    // of the key
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE);
            // setInvalidatedByBiometricEnrollment exists only from API 24, so on older versions
            // the key stays valid after a new fingerprint is enrolled.
            if (versionUtils.isAtLeastNougat()) {
                specBuilder.setInvalidatedByBiometricEnrollment(true);
            }
            KeyGenParameterSpec spec = specBuilder
                    .build();
            // generateKey stores the key in the keystore under the alias and also returns it.
            keyGenerator.init(spec);
            return keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException e) {
            DependencyProvider.getInstance().getLogger().warn(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Starts a new binding: generates a fresh key under the alias, replacing any earlier key, so a
     * key invalidated by a new enrollment is usable again.
     */
    public final void reset() {
        // The generated key is dropped here; getExistingKey reads it back from the store, and a
        // failure only shows up in the log.
        createKey();
    }

    /**
     * Unlike createKey, this passes checked exceptions on to the caller. It returns null when
     * there is no key store or the alias is absent, and the key is read with a null password.
     */
    final SecretKey getExistingKey() throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        if (keyStore != null) {
            // Before the keystore can be accessed, it always must be loaded into memory.
            keyStore.load(null);

            if (keyStore.containsAlias("CallsignFingerPrintKey")) {
                return (SecretKey) keyStore.getKey("CallsignFingerPrintKey", null);
            }
        }
        return null;
    }


    /**
     * The transformation AES/GCM/NoPadding must match the block mode and padding the key was
     * created with, or init throws InvalidKeyException. A key invalidated by a new enrollment also
     * fails here, with KeyPermanentlyInvalidatedException, a subclass of InvalidKeyException;
     * reset makes a usable key again. Since the key requires authentication, the cipher is only
     * usable after the fingerprint prompt authorizes the CryptoObject.
     */
    static FingerprintManagerCompat.CryptoObject createCipher(SecretKey secretKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        final Cipher cipher;
        cipher = Cipher.getInstance("AES/" +
                KeyProperties.BLOCK_MODE_GCM + "/" +
                KeyProperties.ENCRYPTION_PADDING_NONE);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return new FingerprintManagerCompat.CryptoObject(cipher);
    }
}
