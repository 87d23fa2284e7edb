package com.lannono.crypto;

/**
 * Symmetric keys held under an alias in secure storage, and encryption with them. Returned by
 * {@link CSXStorageFactory#newInstance()}.
 */
public interface CSXStorage {

    /**
     * Deletes the key under {@code alias}, if there is one.
     */
    void keyDelete(String alias);

    /**
     * True when a key is stored under {@code alias}.
     */
    boolean keyLabelExists(String alias);

    /**
     * Creates a key of {@code size} bits for the given transformation under {@code alias};
     * {@code useSE} asks for a secure element where the device has one. False when it cannot be
     * created.
     */
    boolean keyCreate(String alias, String algorithm, String blockMode, String padding, int size, boolean useSE);

    /**
     * True when a key of this kind can be created on the device.
     */
    boolean keyTypeSupported(String algorithm, String blockMode, String padding, int size, boolean useSE);

    /**
     * Encrypts {@code bytes} with the key under {@code alias}; {@code adata} is authenticated
     * data for modes that take it. Null on failure or when there is no such key.
     */
    byte[] encrypt(String alias, String algorithm, String blockMode, String padding, byte[] bytes, byte[] adata);

    /**
     * Decrypts what {@link #encrypt} produced. Null on failure or when there is no such key.
     */
    byte[] decrypt(String alias, String algorithm, String blockMode, String padding, byte[] encrypted, byte[] adata);
}
