/*
 * Creates CSXStorage objects: each newInstance call returns a new KeyStoreCipher, and the class
 * itself cannot be instantiated.
 */
package com.lannono.crypto;

import com.lannono.sdk.internal.KeyStoreCipher;

public final class CSXStorageFactory {
    //Not instantiable
    private CSXStorageFactory() {
        throw new AssertionError();
    }

    public static CSXStorage newInstance() {
        return  new KeyStoreCipher();
    }
}
