/*
 * Holds a list of alias names and a KeyState for a DeviceSecurityOperation filter.
 * filterEnabledKeys turns a backend map of names to flags into such a list, and isSuspicious flags
 * any alias that is not in the list.
 */
package com.lannono.sdk.internal;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class BlockedKeysFilter implements DeviceSecurityOperation.Filter {

    private final List<String> names;
    private final KeyState config;

    BlockedKeysFilter(List<String> blockedKeys, KeyState keyState) {

        names = blockedKeys;

        config = keyState;
    }

    /**
     * Keeps the keys whose value is not "true" (ignoring case), so "false", null and any other
     * text are all kept, and a null map gives an empty list. For example, {a=true, b=false, c=yes}
     * gives [b, c] in the map's iteration order.
     */
    static List<String> filterEnabledKeys(Map<String, String> backendList) {

        List<String> enabledKeys;
        if (backendList != null) {

            List<String> disabledKeys;

            disabledKeys = (List) Observable.just(backendList)
                    .flatMapIterable(Map::entrySet)
                    .filter(entry -> !Boolean.valueOf(entry.getValue()))
                    .map(Map.Entry::getKey)
                    .toList()
                    .blockingGet();

            enabledKeys = Collections.unmodifiableList(disabledKeys);

        } else enabledKeys = Collections.emptyList();

        return enabledKeys;
    }

    @Override
    public final boolean isSuspicious(String alias) {
        // An alias is suspicious exactly when it is absent from names, so an empty list flags
        // every alias.
        return !names.contains(alias);
    }

    @Override
    public final KeyState getOptions() {
        return config;
    }

    /**
     * Package-private flags that default to false and are read through the getters.
     */
    public static final class KeyState {

        boolean enabled = false;
        boolean visible = false;
        boolean locked = false;

        public final boolean isLocked() {
            return locked;
        }

        public final boolean isEnabled() {
            return enabled;
        }

        public final boolean isVisible() {
            return visible;
        }
    }
}
