package com.lannono.arocontroller.model.policy.requirements;

/**
 * How a node of the requirements tree combines: a single requirement (a leaf) or a sequence of child nodes processed in order.
 */
public enum RequirementsCombinationType {
    REQUIREMENT,

    SEQUENCE;
}
