package com.lannono.sdk.internal;

public class NativeLoader {
    /**
     * Wrapper around {@link System#loadLibrary(String)}.
     * @param libraryName library to load
     */
    public static void loadLibrary(String libraryName) {
        System.loadLibrary(libraryName);
    }
}
