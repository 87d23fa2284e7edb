/*
 * Turns the requirement in progress into a signed RequirementResponse builder. The stored
 * SignedPayload receives the result and a fresh client random, and the serialized result is then
 * signed through the crypto library.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.util.DependencyProvider;

public class RequirementResultBuilder<T> {

    public SignedPayload<T> requirementState;
    private final CryptoManager crypto;

    public RequirementResultBuilder() {
        crypto = DependencyProvider.getInstance().getCrypto();
    }

    public final RequirementResponse.Builder buildResult(RequirementResultType result) {
        // requirementState must be set by the caller before buildResult; otherwise the call
        // throws.
        if (this.requirementState == null) {
            throw new IllegalStateException("No requirement currently in progress");
        }

        final String clientRandom = crypto.cryptoLib.oUh52IiV3OE56YIem30H(18);

        final SignedPayload<T> resultState = this.requirementState.setResultAndGet(result, clientRandom);

        final String presentedData = resultState.getSerializedData();
        // The signature covers the whole serialized payload, while presentedData holds only its
        // serialized data.
        final String signature = crypto.cryptoLib.eSt6LZuVGjzIwSl75rUH(0, null, resultState.serialize());
        return new RequirementResponse.Builder()
                .withResult(result)
                .withClientRandom(clientRandom)
                .withPresentedData(presentedData)
                .withSignature(signature);
    }
}
