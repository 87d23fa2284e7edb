/*
 * Keeps authenticators in a two-level map of the inherited sessionCache: mechanism type name, then
 * class name, then a weak reference to the instance. register fills the map and findHandler
 * resolves a requirement's authenticator against it. Because only weak references are kept, a
 * lookup returns null once the instance has been garbage collected.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.policy.authentication.Authenticator;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache of authenticator instances, keyed by mechanism type and class name.
 */
public final class AuthenticatorCache extends ActiveSessionHolder<AbstractAuthenticator, AuthenticationMechanism> {

    /**
     * Returns null when the requirement has no authenticator, mechanism or type, when nothing is
     * registered for the type, or when the instance was collected. An unmatched class name falls
     * back to the entry registered with a null id for that type; e.g. class "X" not registered but
     * a null-id entry present returns the null-id instance.
     */
    @SuppressWarnings("WeakerAccess")
    public final AbstractAuthenticator findHandler(PolicyRequirement policyRequirement) {
        final Authenticator authenticator = policyRequirement.getAuthenticator();
        if (authenticator == null || authenticator.getMechanism() == null || authenticator.getMechanism().getAuthMechanismType() == null) {
            return null;
        }
        final String authMechanismType = authenticator.getMechanism().getAuthMechanismType().name();
        final Map<String, WeakReference<AbstractAuthenticator>> mechs = sessionCache.get(authMechanismType);
        if (mechs == null) {
            return null;
        }
        WeakReference<AbstractAuthenticator> authReference = mechs.get(authenticator.getClassName());
        if (authReference == null) {
            // The fallback is only tried for a non-null class name, because a null class name has
            // already looked up the null key.
            if (authenticator.getClassName() != null) {
                authReference = mechs.get(null);
            }
        }
        return authReference == null ? null : authReference.get();
    }

    /**
     * A null mechanismId registers the type-wide fallback that findHandler uses. Registering the
     * same type and id again replaces the earlier reference.
     */
    public final void register(AuthenticationMechanism authenticatorQuery, AbstractAuthenticator authenticatorInstance) {
        if (authenticatorQuery.mechanismType == null) {
            throw new IllegalArgumentException("The passed authenticatorQuery is empty. You should specify at least MechanismType");
        }
        final String authenticatorMechanismType = authenticatorQuery.mechanismType.name();
        final String authenticatorClass = authenticatorQuery.mechanismId;

        Map<String, WeakReference<AbstractAuthenticator>> mechs =
                sessionCache.get(authenticatorMechanismType);
        if (mechs == null) {
            mechs = new HashMap<>();
        }
        mechs.put(authenticatorClass, new WeakReference<>(authenticatorInstance));
        sessionCache.put(authenticatorMechanismType, mechs);
    }
}
