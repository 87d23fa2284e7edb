package com.lannono.sdk.internal;

/**
 * Handler of WAIT requirements, registered under RequirementType.WAIT. It polls the service while
 * the user acts on another device and is the handler the wait screen talks to.
 */
public interface BackRequirement extends AuthCallbackListener, RequirementHandler {
}
