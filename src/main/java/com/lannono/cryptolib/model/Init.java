package com.lannono.cryptolib.model;

/**
 * Both flags are final and are set only by the constructor.
 */
public class Init {
    private final boolean secureMode;
    private final boolean debugMode;

    public Init(boolean secureMode, boolean debugMode) {
        this.secureMode = secureMode;
        this.debugMode = debugMode;
    }

    public boolean getSecureMode() {
        return secureMode;
    }

    public boolean getDebugMode() {
        return debugMode;
    }
}
