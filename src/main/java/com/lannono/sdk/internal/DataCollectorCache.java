/*
 * Keeps data collectors weakly in a single inner map, stored under the null key of the inherited
 * sessionCache and keyed by class name. register fills that map and find resolves a requirement's
 * collector class name to its instance, returning null once the instance has been garbage
 * collected.
 */
package com.lannono.sdk.internal;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a cache for data collector instances, keyed by class name.
 */
public final class DataCollectorCache extends ActiveSessionHolder<BaseCollector, ConfigHolder> {

    /**
     * Throws when the query has no class name. Registering the same class name again replaces the
     * earlier reference.
     */
    @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
    public final void register(ConfigHolder dataCollectorQuery, BaseCollector dataCollectorInstance) {
        if (dataCollectorQuery.value == null) {
            throw new IllegalArgumentException("The passed dataCollectorQuery does not have class name.");
        }

        final String className = dataCollectorQuery.value;

        Map<String, WeakReference<BaseCollector>> mechs =
                sessionCache.get(null);
        if (mechs == null) {
            mechs = new HashMap<>();
        }
        mechs.put(className, new WeakReference<>(dataCollectorInstance));
        sessionCache.put(null, mechs);
    }

    /**
     * Returns null when the requirement has no collector config or class name, when nothing is
     * registered, or when the reference was cleared. Unlike AuthenticatorCache, there is no
     * fallback entry.
     */
    public final BaseCollector find(PolicyRequirement policyRequirement) {
        final CollectionConfig dataCollector = policyRequirement.getDataCollector();
        if (dataCollector == null || dataCollector.getClassName() == null) {
            return null;
        }
        Map<String, WeakReference<BaseCollector>> mechs =
                sessionCache.get(null);
        if (mechs == null || mechs.size() == 0) {
            return null;
        }
        WeakReference<BaseCollector> dataCollectorWeakReference = mechs.get(dataCollector.getClassName());
        return dataCollectorWeakReference == null ? null : dataCollectorWeakReference.get();
    }
}
