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

    /**
     * True when the library started in secure mode, that is when it accepted the package name
     * and signature it was initialised with; CryptoManager refuses to use it otherwise.
     */
    public boolean isSuccess() {
        return secureMode;
    }
}
