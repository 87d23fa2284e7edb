/*
 * Keeps one RequirementHandler per RequirementType in a static map, with typed getters for the
 * intervention and wait handlers. Registering a type again replaces its earlier handler, and a
 * type that was never registered yields null.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.policy.requirements.RequirementType;
import com.lannono.sdk.authentication.domain.usecase.intervention.InterventionHandler;

import java.util.HashMap;

public final class RequirementHandlerRegistry {
    private static HashMap<RequirementType, RequirementHandler> handlers;
    /**
     * Building the singleton during class initialisation runs the constructor, which creates the
     * map before any static method can use it.
     */
    private static final RequirementHandlerRegistry instance = new RequirementHandlerRegistry();

    private RequirementHandlerRegistry() {
        handlers = new HashMap<>();
    }

    public static InterventionHandler getInterventionHandler() {
        // Throws ClassCastException if the INTERVENTION entry holds any other handler type;
        // getWaitHandler behaves the same way for WAIT.
        return (InterventionHandler) handlers.get(RequirementType.INTERVENTION);
    }

    public static RequirementHandler getHandler(RequirementType requirementType) {
        return handlers.get(requirementType);
    }

    public static RequirementHandlerRegistry getInstance() {
        return instance;
    }

    public static void registerHandler(RequirementType requirementType, RequirementHandler requirementHandler) {
        handlers.put(requirementType, requirementHandler);
    }

    public static BackRequirement getWaitHandler() {
        return (BackRequirement) handlers.get(RequirementType.WAIT);
    }
}
