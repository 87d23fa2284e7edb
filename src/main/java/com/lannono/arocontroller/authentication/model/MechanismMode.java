package com.lannono.arocontroller.authentication.model;

/**
 * Mode of invoking an authentication factor.
 */
public enum MechanismMode {

    /**
     * Same constants in the same order as AuthMechanismMode.
     */
    OTP,

    PRIMARY,

    PRIMARY_BEHAVIOUR,

    STEPUP,

    SIGN,

    IDENTIFY,

    RESPOND;
}
