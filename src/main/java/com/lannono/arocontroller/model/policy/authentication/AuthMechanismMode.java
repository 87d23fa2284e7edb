package com.lannono.arocontroller.model.policy.authentication;

/**
 * Mode of invoking an authentication factor.
 */
public enum AuthMechanismMode {

    /**
     * Same constants in the same order as MechanismMode.
     */
    OTP,

    PRIMARY,

    PRIMARY_BEHAVIOUR,

    STEPUP,

    SIGN,

    IDENTIFY,

    RESPOND;
}
