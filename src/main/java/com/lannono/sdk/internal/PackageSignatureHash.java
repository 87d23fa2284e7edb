/*
 * Produces the SHA-1 fingerprint of the package's first signing certificate as uppercase hex with
 * ':' separators, returned as a CryptoManager payload. getPayload reads the signatures through
 * PackageManager and hashes the first one's bytes with a digest from DependencyProvider. It then
 * rejects an empty hex string. Any failure, including an unknown package, no signatures or an
 * empty hash, is rethrown unchecked as it stands.
 */
package com.lannono.sdk.internal;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lannono.util.DependencyProvider;
import com.lannono.util.HexConverter;
import com.lannono.util.MessageDigestAlgorithm;

import java.security.GeneralSecurityException;

final class PackageSignatureHash implements CryptoManager.PayloadProvider {
    private final String packageName;
    private final PackageManager packageManager;

    PackageSignatureHash(String packageName, PackageManager packageManager) {
        this.packageName = packageName;
        this.packageManager = packageManager;
    }

    @Override
    public final String getPayload() {
        try {
            // Only signatures[0] is hashed below, so with several signers the result depends on
            // the order PackageManager returns them in.
            Signature[] signatures = this.packageManager.getPackageInfo(this.packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures.length != 0) {
                DependencyProvider instance = DependencyProvider.getInstance();
                // The 20-byte SHA-1 digest is encoded in uppercase with ':' as the separator.
                String hash = new HexConverter(HexConverter.OutputCase.UPPERCASE, ':').encode(instance.createMessageDigest(MessageDigestAlgorithm.SHA1).digest(signatures[0].toByteArray()));
                if (instance.isEmpty(hash)) {
                    throw new GeneralSecurityException("Could not load certificate hash. Failed loading Crypto Lib.");
                }
                return hash;
            }
            throw new GeneralSecurityException("Could not load package info signatures. Failed loading Crypto Lib.");
        } catch (Throwable thrown) {
            // Checked exceptions, such as NameNotFoundException and the GeneralSecurityExceptions
            // above, propagate unwrapped even though getPayload declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
