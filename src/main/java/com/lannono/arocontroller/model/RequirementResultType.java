package com.lannono.arocontroller.model;

/**
 * Result type for a requirement, representing the final outcome of the requirement.
 */
public enum RequirementResultType {

    /**
     * When the requirement was completed but its outcome is not known.
     */
    COMPLETED_UNKNOWN_OUTCOME,

    /**
     * When the requirement has been completed in such a way that the user is required to confirm
     * the binding.
     */
    CONFIRM_BINDING,

    /**
     * When the requirement should be retried.
     */
    RETRY,

    /**
     * When the requirement handler is completely successful.
     */
    SUCCESS,

    /**
     * When the requirement handler fails to achieve success.
     */
    FAILURE,

    /**
     * When the requirement was abandoned.
     */
    ABANDONED,

    /**
     * When the requirement was rejected.
     */
    REJECT,

    /**
     * When the requirement was cancelled.
     */
    CANCELLED,

    /**
     * When the factor was not picked by user.
     */
    NOT_CHOSEN,

    /**
     * When the requirement cannot be satisfied.
     */
    NOT_POSSIBLE,

    /**
     * When the requirement handler fails to achieve success due to an error.
     */
    ERROR,

    /**
     * When a requirement handler was interrupted before successfully completing.
     */
    INCOMPLETE,

    /**
     * When the credential was forgotten by the user.
     */
    CREDENTIAL_FORGOT,

    /**
     * When the credential has changed.
     */
    CREDENTIAL_CHANGED;

}
