package com.lannono.sdk.internal;

/**
 * Class containing a Value.
 */
public class ValueHolder {
    /**
     * Set once by the package-private constructor and never reassigned.
     */
    public final AuthenticationRequirementProcessor value;
    /**
     * The same processor, seen as the requirement processor that transaction flows start and reset.
     */
    public final RequirementProcessor requirementProcessor;
    ValueHolder(AuthenticationRequirementProcessor value) {
        this.value = value;
        this.requirementProcessor = value;
    }
}
