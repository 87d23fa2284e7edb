/*
 * Base class for requirement handlers. Subclasses implement the authenticate, bind, confirm,
 * cancel and error hooks. They hand a finished RequirementResponse to sendResult, which logs its
 * result type under the concrete class's simple name and then forwards it to the registered
 * callback. setAuthenticatorCallback must be called before sendResult, or sendResult throws
 * IllegalStateException.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.util.DependencyProvider;

public abstract class AbstractAuthenticator implements RequirementHandler {
    
    /**
     * Stays null until setAuthenticatorCallback is called, and sendResult refuses to run while it
     * is null.
     */
    private AuthenticatorResultCallback mCallback;
    
    private void logSendResult(RequirementResponse response) {
        String name = getClass().getSimpleName();
        RequirementResultType type = response.getResult();
        DependencyProvider.getInstance().getLogger().info(name, name + " result: " + type);
    }

    public abstract void onAuthenticate(MechanismChallenge challenge);

    public abstract void onBind(MechanismChallenge mechanismChallenge);

    public abstract void onCancel();

    public abstract void onCancelConfirmed(RequirementResultType requirementResultType);

    public abstract void onConfirm(MechanismChallenge challenge);

    public abstract void onError(RequirementResultType requirementResultType, String errorMessage);

    public void sendResult(RequirementResponse response) {
        if (mCallback == null) {
            throw new IllegalStateException("No callback is registered");
        }
        // Logging comes before the callback, so the result is recorded even when the callback
        // throws.
        logSendResult(response);
        mCallback.onResult(this, response);
    }
    
    public final void setAuthenticatorCallback(AuthenticatorResultCallback callback) {
        mCallback = callback;
    }
}
