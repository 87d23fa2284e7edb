package com.lannono.sdk.internal;

/**
 * Loads classes whose names the SDK keeps hidden in a class-name table, addressed by position,
 * key and length. The table is hidden text and is not part of these sources, so every name reads
 * blank and loading it fails with ClassNotFoundException, as for any unknown class name.
 */
public final class ReflectionHelper {

    private ReflectionHelper() {
    }

    /**
     * The class named by the table entry at {@code start}; callers cast the result to Class.
     */
    public static Object loadClass(int start, char key, int length) throws ClassNotFoundException {
        return Class.forName(className(start, key, length));
    }

    /**
     * The hidden table is blank, so the name is blank.
     */
    private static String className(int start, char key, int length) {
        return "";
    }
}
