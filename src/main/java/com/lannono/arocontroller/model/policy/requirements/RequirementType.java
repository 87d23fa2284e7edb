package com.lannono.arocontroller.model.policy.requirements;

/**
 * Type of a policy requirement. AUTHENTICATE, BIND and ENROLL go to an authenticator, COLLECT to a data collector; INTERVENTION and WAIT have their own handlers.
 */
public enum RequirementType {
    AUTHENTICATE,

    BIND,

    ENROLL,

    COLLECT,

    INTERVENTION,

    WAIT;
}
