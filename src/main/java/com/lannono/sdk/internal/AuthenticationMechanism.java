/*
 * Holds a mechanism type and id in public mutable fields; instances can only be made through the
 * nested Builder, which creates one eagerly.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.authentication.model.MechanismType;

public final class AuthenticationMechanism {

    public MechanismType mechanismType;
    public String mechanismId;

    private AuthenticationMechanism() {
        // Empty constructor
    }

    public static final class Builder {

        public AuthenticationMechanism mechanism = new AuthenticationMechanism();
    }
}
