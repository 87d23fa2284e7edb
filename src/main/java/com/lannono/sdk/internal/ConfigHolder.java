/*
 * A mutable holder for one public string. Each InstanceHolder object builds its own ConfigHolder.
 */
package com.lannono.sdk.internal;

public final class ConfigHolder {
    public String value;

    private ConfigHolder() {
    }

    ConfigHolder(byte b) {
        this();
    }

    public static final class InstanceHolder {
        public ConfigHolder instance = new ConfigHolder((byte) 0);
    }
}
