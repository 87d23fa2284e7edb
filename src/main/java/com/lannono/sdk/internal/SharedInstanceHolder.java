/*
 * Builds one ValueHolder around an AuthenticationRequirementProcessor when the class loads, and
 * getInstance returns that same instance on every call.
 */
package com.lannono.sdk.internal;

public final class SharedInstanceHolder {

    private static final ValueHolder instance = new ValueHolder(
            new AuthenticationRequirementProcessor(new AuthenticatorCache(),
                    new DataCollectorCache(), new RequirementsCombinationProcessor(),
                    new AuthenticatorChallengeMapper(),
                    RequirementHandlerRegistry.getInstance(), new RequirementResultBuilder<>()));

    public static ValueHolder getInstance() {
        return instance;
    }
}
