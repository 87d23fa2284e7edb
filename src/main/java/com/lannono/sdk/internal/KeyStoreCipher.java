/*
 * Encrypts and decrypts byte arrays with secret keys from the inherited keystore, and creates such
 * keys, optionally demanding secure hardware. encrypt lets the cipher choose a random IV and puts
 * it in front of the ciphertext; decrypt reads that IV back from the front (12 bytes for GCM, one
 * cipher block otherwise) before decrypting the rest. Both calls need the same alias,
 * transformation and associated data to round-trip. Both return null when the alias is absent or a
 * caught crypto or I/O error occurs. keyTypeSupported probes a transformation by creating and then
 * deleting a throwaway key.
 */
package com.lannono.sdk.internal;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.security.keystore.StrongBoxUnavailableException;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;

public final class KeyStoreCipher extends KeyStoreStorage {

    @Override
    public final byte[] decrypt(String alias, String algorithm, String blockMode,
                                String padding, byte[] encrypted, byte[] adata) {

        try {
            // An unknown alias yields null rather than an exception, like the error path below.
            if (!keyStore.containsAlias(alias)) {
                return null;
            }

            // Retrieve the key from the key store
            Key key = keyStore.getKey(alias, null);

            // Initialize a cipher model from the transformation
            Cipher cipher = Cipher
                    .getInstance(algorithm + "/" + blockMode + "/" + padding);

            ByteArrayInputStream bais = new ByteArrayInputStream(encrypted);
            AlgorithmParameterSpec spec = null;

            // The IV length must match what encrypt wrote: GCM takes 12 bytes, other modes one
            // block, for example 16 bytes for AES-CBC.
            if (blockMode.equals(KeyProperties.BLOCK_MODE_GCM)) {

                int ivSize = 12;
                byte[] iv = new byte[ivSize];
                // A read from a byte array stream copies as many bytes as remain, so input shorter
                // than the IV leaves trailing zeros in it.
                bais.read(iv, 0, ivSize);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    throw new InvalidAlgorithmParameterException("Unsupported API level");
                }

                // Uses a 128-bit authentication tag, which must equal the tag length used when
                // encrypting.
                spec = new GCMParameterSpec(128, iv);

            } else {

                int ivSize = cipher.getBlockSize();
                byte[] iv = new byte[ivSize];
                bais.read(iv, 0, ivSize);

                spec = new IvParameterSpec(iv);
            }

            // The stream now sits just past the IV, so the cipher stream below sees only the
            // ciphertext and tag.
            cipher.init(Cipher.DECRYPT_MODE, key, spec);

            // Associated data has to be supplied before any ciphertext and must equal what encrypt
            // was given.
            if (adata != null) {
                cipher.updateAAD(adata);
            }

            CipherInputStream cis = new CipherInputStream(bais, cipher);

            // Read the decrypted bytes in the the output stream
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[1024];
            // Copies decrypted output in 1024-byte chunks until the cipher stream reports end of
            // stream.
            while ((nRead = cis.read(data, 0, data.length)) > 0) {
                baos.write(data, 0, nRead);
            }

            return baos.toByteArray();
        } catch (NoSuchPaddingException | UnrecoverableKeyException | NoSuchAlgorithmException |
                InvalidKeyException | IOException | InvalidAlgorithmParameterException | KeyStoreException ex) {
        }
        // Reached after any caught exception, which is dropped; callers only see null.
        return null;
    }

    @Override
    public final byte[] encrypt(String alias, String algorithm, String blockMode,
                                String padding, byte[] bytes, byte[] adata) {

        try {
            if (!keyStore.containsAlias(alias)) {
                return null;
            }

            // Retrieve the key from the key store
            Key key = keyStore.getKey(alias, null);

            // Initialize a cipher model from the transformation
            Cipher cipher = Cipher
                    .getInstance(algorithm + "/" + blockMode + "/" + padding);

            // No IV is passed, and keys from keyCreate require randomized encryption, so the
            // cipher generates its own IV here.
            cipher.init(Cipher.ENCRYPT_MODE, key);

            if (adata != null) {
                cipher.updateAAD(adata);
            }

            // Write the initialization vector to the beginning of the stream
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Prepending the IV is what lets decrypt recover it from the front of the stored
            // bytes.
            byte[] iv = cipher.getIV();
            baos.write(iv, 0, iv.length);

            // For storing encrypted bytes
            CipherOutputStream cipherOutputStream = new CipherOutputStream(baos, cipher);
            cipherOutputStream.write(bytes);
            // Closing runs the final cipher step, which flushes the last block and, for GCM,
            // appends the tag; reading the buffer before this would lose them.
            cipherOutputStream.close();

            return baos.toByteArray();
        } catch (KeyStoreException | UnrecoverableKeyException | InvalidKeyException |
                NoSuchAlgorithmException | NoSuchPaddingException | IOException ex) {
        }
        return null;
    }

    @Override
    public final boolean keyCreate(String alias, String algorithm, String blockMode,
                                   String padding, int size, boolean useSE) {

        // KeyGenParameterSpec needs API 23, so older devices report failure without creating a
        // key.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        // StrongBox exists only from API 28; useSE still drives the hardware check below even when
        // StrongBox cannot be requested.
        boolean useStrongBox = useSE && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);

        // Runs at most twice: once asking for StrongBox and, if StrongBox is refused, once without
        // it.
        while (true) {

            try {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm, "AndroidKeyStore");

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    throw new InvalidAlgorithmParameterException("Unsupported API level");
                }

                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);

                // Randomized encryption stops callers from supplying their own IV, so two
                // encryptions of the same data differ.
                builder.setBlockModes(blockMode)
                        .setEncryptionPaddings(padding)
                        .setRandomizedEncryptionRequired(true)
                        .setKeySize(size);

                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) && useStrongBox) {
                    builder.setIsStrongBoxBacked(true);
                }

                keyGenerator.init(builder.build());
                keyGenerator.generateKey();

                SecretKey key = (SecretKey) keyStore.getKey(alias, null);

                // Without a secure-hardware request any key location is accepted.
                if (!useSE) {
                    return true;
                }

                SecretKeyFactory factory = SecretKeyFactory.getInstance(key.getAlgorithm(), "AndroidKeyStore");
                KeyInfo keyInfo = (KeyInfo) factory.getKeySpec(key, KeyInfo.class);

                // For example, with useSE on API 27 StrongBox is never requested, so only this
                // check enforces hardware; a software key is deleted instead of being left under
                // the alias.
                if (!keyInfo.isInsideSecureHardware()) {
                    Log.d("HKM", "Not supported");

                    keyDelete(alias);
                    return false;
                }

                return true;
            } catch (Exception ex) {

                // Secure Element (currently StrongBox) unavailable so try again if still required
                if (useSE && useStrongBox && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) &&
                        (ex instanceof StrongBoxUnavailableException)) {
                    // Reached only when StrongBox was requested and refused; the next pass
                    // generates the key without StrongBox but still applies the hardware check.
                    Log.d("HKM", "SE unavailable");

                    useStrongBox = false;
                } else {
                    // Any other failure, or an error on the second pass, ends with false.
                    return false;
                }
            }
        }
    }

    @Override
    public final boolean keyTypeSupported(String algorithm, String blockMode, String padding,
                                    int size, boolean useSE) {

        // Success means the keystore accepted this algorithm, mode, padding, size and hardware
        // request.
        if (!keyCreate("CSXKeyTypeProbe", algorithm, blockMode,
                padding, size, useSE)) {
            return false;
        }

        // Removes the probe key so that it does not persist after a successful check.
        keyDelete("CSXKeyTypeProbe");

        return true;
    }
}
