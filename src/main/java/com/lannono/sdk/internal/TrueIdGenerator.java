package com.lannono.sdk.internal;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.Certificate;

/**
 * Device-bound identifier: the key pair under the alias is created in the Android KeyStore on
 * first use and kept there, and the id is the SHA-256 of its public key in lower-case hex. The id
 * stays the same for as long as the key exists.
 */
final class TrueIdGenerator {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private final KeyMaterial keyMaterial;
    private final String alias;

    TrueIdGenerator(KeyMaterial keyMaterial, String alias) {
        this.keyMaterial = keyMaterial;
        this.alias = alias;
    }

    /**
     * Returns the id, creating the key when it does not exist yet.
     */
    String generate() throws KeySource.KeyException {
        try {
            PublicKey publicKey = findPublicKey();
            if (publicKey == null) {
                publicKey = keyMaterial.generator.generateKeyPair().getPublic();
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(publicKey.getEncoded());
            return toHex(digest);
        } catch (KeySource.KeyException e) {
            throw e;
        } catch (Exception e) {
            throw KeyStoreManager.keyException("trueId not available", e);
        }
    }

    private PublicKey findPublicKey() throws Exception {
        KeyStore keyStore = keyMaterial.keyStore;
        if (!keyStore.containsAlias(alias)) {
            return null;
        }
        Certificate certificate = keyStore.getCertificate(alias);
        return certificate != null ? certificate.getPublicKey() : null;
    }

    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[2 * i + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    /**
     * The key store holding the key and the generator that creates it.
     */
    static final class KeyMaterial {
        final KeyStore keyStore;
        final KeyPairGenerator generator;

        KeyMaterial(KeyStore keyStore, KeyPairGenerator generator) {
            this.keyStore = keyStore;
            this.generator = generator;
        }
    }
}
