/*
 * Scheduled task that builds a TrueId result. KeyStoreManager supplies a key pair generator made
 * from a spec for its alias, TrueIdGenerator pairs it with the key store, and the generated value,
 * or a KeyException message, is wrapped in an AuthResult. call returns that result directly, while
 * doWork stores it in the payload and records the elapsed uptime under "trueId".
 */
package com.lannono.sdk.internal;

import android.os.SystemClock;

import java.security.KeyPairGenerator;
import java.security.KeyStore;

public final class TrueIdStrategy extends ScheduledTask {
    private KeyStoreManager keyProvider;
    private final LongValueHolder timer;

    public TrueIdStrategy(KeyStoreManager keyStoreManager) {
        this.keyProvider = keyStoreManager;
        DeviceInfoHolder deviceInfo = DeviceInfoHolder.Holder.INSTANCE;
        this.timer = new LongValueHolder();
    }

    private AuthResult buildTrueIdResult() {
        try {
            KeyStoreManager keyStoreManager = this.keyProvider;
            KeyPairGenerator generator = keyStoreManager.createKeyPairGenerator(keyStoreManager.specFactory.createSpec(keyStoreManager.alias));
            KeyStore store = KeyStoreManager.getKeyStore();
            DeviceInfoHolder deviceInfo = DeviceInfoHolder.Holder.INSTANCE;
            return AuthResult.fromValue(new TrueIdGenerator(new TrueIdGenerator.KeyMaterial(store, generator), keyStoreManager.alias).generate());
        } catch (KeySource.KeyException e) {
            return AuthResult.fromError(e.getMessage());
        }
    }

    @Override
    public final Object call() {
        return buildTrueIdResult();
    }

    @Override
    public final void doWork(AndroidSdkPayload androidSdkPayload) {
        LongValueHolder longValueHolder = this.timer;
        // uptimeMillis is monotonic, so the recorded duration ignores wall-clock changes. The
        // timer field is overwritten on every run, so only the latest start is kept.
        longValueHolder.value = SystemClock.uptimeMillis();
        androidSdkPayload.setTrueId(buildTrueIdResult());
        LongValueHolder longValueHolder2 = this.timer;
        androidSdkPayload.setFeatureDuration("trueId", SystemClock.uptimeMillis() - longValueHolder2.value);
    }

    @Override
    public final String getTaskName() {
        return "trueId";
    }
}
