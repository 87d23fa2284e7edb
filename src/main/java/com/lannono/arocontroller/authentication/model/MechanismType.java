package com.lannono.arocontroller.authentication.model;

/**
 * Available Mechanism type.
 *
 */
public enum MechanismType {

    /**
     * - User name and password.
     */
    UNP,

    /**
     * - User name only.
     */
    USERID,

    /**
     * - Password.
     */
    PASSWORD,

    /**
     * - One-time password.
     */
    OTP,

    /**
     * Declaration order sets ordinal(), so inserting a constant shifts the ordinal of every later
     * one.
     */
    MI,

    /**
     * - PIN
     */
    PIN,

    KNOWLEDGE,

    PIN_RAW,

    /**
     * - Touch ID.
     */
    TOUCH_ID,

    /**
     * - Facial Recognition.
     */
    FACIAL,

    /**
     * - Token based authentication.
     */
    TOKEN,

    /**
     * - Card Reader.
     */
    CARD_READER,

    CARD,

    SWIPE,

    APPROVAL,

    /**
     * - Passcode.
     */
    PASSCODE,

    /**
     * - External factors.
     */
    EXTERNAL,

    MANAGED_EXTERNAL,

    /**
     * - Pattern based authentication.
     */
    PATTERN,

    SPIN,

    KEYSTROKE,

    /**
     * Appending after WAIT leaves existing ordinals unchanged.
     */
    WAIT;
}
