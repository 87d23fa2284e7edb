package com.lannono.arocontroller.model;

/**
 * State of the processing of a requirements combination.
 */
public enum AroProcessingState {
    NOT_PROCESSING,

    PROCESSING,

    FINISHED;
}
