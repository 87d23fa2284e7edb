/*
 * Binds Java to a native library: every method is a native instance method, so its body is
 * compiled native code that the runtime links by class name and method signature, and Java only
 * passes strings, ints and booleans in and reads results back. Every method is also synchronized,
 * so calls on one instance from different threads run strictly one at a time.
 */
package com.lannono.cryptolib;

import android.util.Pair;

import com.lannono.cryptolib.model.Init;

/**
 * Holds no Java fields, so any state these calls share lives on the native side; synchronized
 * locks each instance's own monitor, so calls on two different CryptoLib instances are not
 * serialised against each other.
 */
public class CryptoLib {

    /**
     * When no native function is linked for a method, the JVM throws UnsatisfiedLinkError at the
     * first call to it, not when the class loads.
     */
    public native synchronized void aDbIi1yV04WZQ3Am0tyg();
    public native synchronized int aRmbxnO0KXeAs7WOZKN6(String value);
    public native synchronized void aVlyjE711uTe4WDGd4Fv();
    public native synchronized String abxsCOXc0ABTsh3sT2An(String value);
    public native synchronized int ajLzebodOYXHfaZUw43P();
    public native synchronized boolean bK0Jrp4WEepwmZbuKKJB();
    public native synchronized String cR3sHIE5pRlGSXCb81Ez();
    public native synchronized String caDY2Nz5M9dHZFDG6vg2();
    public native synchronized boolean clG2kpSxhBkvwtsLAgtg(String keypairValue, String value);
    public native synchronized String cyAp2kasgo77zp5tVMOS();
    @Deprecated
    public native synchronized String dwI65ieoiKUBl7egiB3x(int id, String keypairValue, String value);
    public native synchronized String e7l6F2J9UgnZOLlRta8M(String privateKey, boolean secure);
    public native synchronized boolean eM4IWkotXiP49JMGT16f();
    public native synchronized String eSt6LZuVGjzIwSl75rUH(int id, String keypairValue, String value);
    public native synchronized int f7PulkV59DarFziTNc60();
    public native synchronized String fRa6j9xSBQRoH90vkZzO(String keypairValue, String value);
    public native synchronized String g2jUMqHbAvTLRdcy0jVU();
    public native synchronized int gH6QvI9o8cRdxANufSt4(String input);
    public native synchronized void gfnMn54hnUUmjqmuj1mw();
    public native synchronized void ggbdnpHWsTcxiNwJSPJ3();
    public native synchronized boolean h6CZpCsvEQqEziQZmCiJ(int keypairId);
    /**
     * Returns an android.util.Pair, so the native side must build the Pair object itself; callers
     * read its public final first and second fields directly.
     */
    public native synchronized Pair<String, Integer> hGKEKwy0f7FZFczHViab(int keypairId, String value, String badge);
    public native synchronized int iBEjoCV9VC5N7xQFBsre(int keypairId);
    public native synchronized String j3qGh5KWvMXqBEpIivT5();
    public native synchronized String jcTrGlSGtB1n4X3GkXBK(String value);
    /**
     * The parameter named size_t is a Java int, a signed 32-bit value, so negative numbers reach
     * native code as they are.
     */
    public native synchronized boolean jju7JntgHnnG23fFhgka(int keypairId, int size_t);
    public native synchronized int jk6jnYhnj32YYhnjmkkL();
    public native synchronized String jmkxNMdVF3Rg1O8Jadtv();
    /**
     * Returns an Init, whose isSuccess reads the same secureMode field as getSecureMode, so both
     * give one answer for a given result.
     */
    public native synchronized Init kedFMPKl5RnnCad7uOVz(String publicKey, String privateKey);
    public native synchronized boolean klJujmuHwwe3h8kJJk71();
    public native synchronized boolean kmj4gCy5xIio0Pljerbv(int keypairId, int size_t);
    public native synchronized int kvIpMWWWkVoHOUnPv8wb(int sdkVersionInt, int filename, int i);
    public native synchronized void lMNjrhqhgfk6T3jghqRv();
    public native synchronized String lolOj5jsYYnqjskwexev(int keypairId, String slatId, String keyId, String encryptedString);
    public native synchronized String mk2jktyqusdioas2vvx1(int keypairId, String string, boolean secure);
    public native synchronized boolean mkj3jmJHjmm1kjQEyn42();
    public native synchronized int nU9CUsAhIh9EH3H3kWw5();
    public native synchronized String niejMONDl4U6tqzPB9RO();
    public native synchronized boolean nj64mDjHgxsG89mGhjqs(int keypairId, int value);
    public native synchronized int oQPGfGLLQ77hWvOz51Vs(String value);
    public native synchronized String oUh52IiV3OE56YIem30H(int keypairId);
    public native synchronized String olsg79JS659ZW41ZaWcC(String slat, String key, String salt);
    public native synchronized String onvtUr32De9aYWbSwaEN(String value);
    public native synchronized boolean oo5l8nNAY81XrT23dGMU(int keypairId);
    public native synchronized boolean pC92JIoy3mHCFSyIjL7C();
    /**
     * Both halves of the returned Pair are Strings created on the native side.
     */
    public native synchronized Pair<String, String> prlLwR0QOElT8EiNDmM4(int keypairId, String input);
    public native synchronized void qDdXHwzgbN5aBwyND0YQ();
    public native synchronized String qJtKVaaqZHo7IFd4EwzD();
    public native synchronized String qKl8hUB7xEmgLdqbcteU(String keypairValue, String value);
    public native synchronized boolean rKatGeoXkqiIi7rNVHqM();
    public native synchronized String rTOcAoFQgjdpBuindkKw(String badge, String debugMode);
    public native synchronized String sYMvOt6xdkgQNbcBT26o();
    public native synchronized int sktSb3WumwwzNeNn5qUF();
    public native synchronized String tV0n1Zv26RI62bdQ7Ehe(String value, String keypairValue);
    public native synchronized boolean tyqjJn7hMhqnn5hnsqSS();
    public native synchronized String unOnvtUr32De9aYWbSwaEN(String value);
    public native synchronized String uzcJJyyPUBE3GSHkEbO3();
    public native synchronized boolean v1CggjfJlg8jhd2PlkeX();
    public native synchronized boolean vKlk99gHmjqwe23ghqeR(int keypairId, String slat, String key);
    public native synchronized int vN1IIxgQHB1Q4qamtuRH(String input);
    public native synchronized boolean vZxKO44fKrizKQ3FjIYL();
    public native synchronized String vi5nH8X8EJ8rxymYXHMa();
    public native synchronized String vsHMdkRXxvgyLSGsNeKV(String privateKey, String kid, int secureMode);
    public native synchronized String vzhxQ9y3YEgpZ65Ge8qJ(String value);
    public native synchronized String was6m7zBN00LLuH4fFAk(int keypairId, int value);
    public native synchronized String wvgd5cJi8lw1vs6nv7EC(String value);
    public native synchronized String x0c47a8JpdRZyOjOnBkJ(String value);
    public native synchronized int xcf1P1Oqs5io760gKE0p(String value);
    public native synchronized int yHu47rwmMFhPog4qR99N();
    /**
     * Number of digits of the PIN the library holds (the length a new PIN must have).
     */
    public native synchronized int getInputLength();
    /**
     * Releases the library's keys and state; ActivationState.resetSdk calls it when the SDK is
     * wiped with the crypto state.
     */
    public native synchronized void release();
}
