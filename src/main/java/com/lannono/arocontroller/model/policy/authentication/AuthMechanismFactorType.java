package com.lannono.arocontroller.model.policy.authentication;

/**
 * Authentication factor that an authentication mechanism provides.
 */
public enum AuthMechanismFactorType {
    KNOWLEDGE,

    POSSESSION,

    INHERENCE;
}
