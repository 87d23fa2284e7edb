package com.lannono.sdk.internal;

/**
 * The SDK's state as DependencyProvider wires it: the crypto manager, the stored SDK state, the
 * service-discovery preferences and the provider's event bus, which carries the account events.
 * Repositories hand it to {@link ResponseHandler}, which resets the SDK through it when the server
 * asks for reinitialisation.
 */
public class SdkStateManager extends ActivationState {

    public SdkStateManager(CryptoManager cryptoManager, SdkStateStore stateStore, PreferencesStore preferences,
            SdkEventBus bus) {
        super(cryptoManager, stateStore, preferences, bus);
    }
}
