package com.lannono.arocontroller.model.policy.requirements;

/**
 * How many of the offered choices of a selection may be picked.
 */
public enum SelectionDataType {
    SINGLE,

    MULTIPLE;
}
