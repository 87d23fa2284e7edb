/*
 * Wraps one natively loaded CryptoLib instance behind RxJava Completables and Singles, and runs
 * each library call on the io scheduler. initializeObservable loads the library, registers the
 * package and signature, and only then stores cryptoLib and sets bound. Many other observables
 * first run unlockAndRelease, which takes and drops the fair lock so they queue behind an
 * initialisation in progress. runWithLib is the shared guard: it throws when cryptoLib is still
 * null, and it turns a null library result into a GeneralSecurityException named after the
 * operation. Log prefixes and operation names come from unmix and unscrambleString, which read
 * static keys that the static initialiser sets first.
 */
package com.lannono.sdk.internal;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lannono.cryptolib.CryptoLib;
import com.lannono.cryptolib.InternalCrypto;
import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.initialization.domain.model.CallsignSdkNotInitializedException;
import com.lannono.util.DependencyProvider;
import com.lannono.util.RxSchedulers;

import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.security.GeneralSecurityException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CryptoManager implements InternalCrypto, AuthenticationApi {
    private static final String logTag = CryptoManager.class.getName();

    /**
     * One call against a given library instance, so that runWithLib can do the null checks on the
     * instance and on the result in a single place.
     */
    interface LibraryCall<T> {
        T execute(CryptoLib lib);
    }

    /**
     * The provider's getPayload result later becomes the hash field of AppInfo in
     * buildRequestBody.
     */
    public static PayloadProvider createPackageSource(String packageName, PackageManager packageManager) {
        return new PackageSignatureHash(packageName, packageManager);
    }

    /**
     * Supplies the string that buildRequestBody reads first and places in AppInfo.
     */
    public interface PayloadProvider {
        String getPayload();
    }

    // Decodes an embedded string: the first char is the key for the rest.
    private static String unmix(String raw) {
        // A blank literal decodes to a blank string.
        if (raw.isEmpty()) return "";
        // Output char i-1 is input char i XORed with i times the first char and with decodeKey, so
        // the result is one char shorter than the input. For example, with a first char of value
        // 2, position 1 uses 2 and position 2 uses 4. decodeKey is a long, so the XOR widens to
        // long and the cast keeps only its low 16 bits.
        char[] chars = raw.toCharArray();
        char key = chars[0];
        char[] out = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            out[i - 1] = (char) (chars[i] ^ (i * key) ^ decodeKey);
        }
        return new String(out);
    }

    /**
     * Each ...ViaLib helper forwards to exactly one CryptoLib method with the arguments it is
     * given, so that a lambda or method reference can hand it to runWithLib.
     */
    private static String decryptViaLib(String enc, CryptoLib lib) {
        return lib.jcTrGlSGtB1n4X3GkXBK(enc);
    }

    private static String encryptViaLib(String s, CryptoLib lib) {
        return lib.abxsCOXc0ABTsh3sT2An(s);
    }

    private static String encryptIdViaLib(int i, String a, String b, String c, CryptoLib lib) {
        return lib.lolOj5jsYYnqjskwexev(i, a, b, c);
    }

    private static String relayViaLib(String value, CryptoLib lib) {
        return lib.wvgd5cJi8lw1vs6nv7EC(value);
    }

    private static String transformViaLib(String value, CryptoLib lib) {
        return lib.x0c47a8JpdRZyOjOnBkJ(value);
    }

    private static Boolean checkViaLib(int flag, String a, String b, CryptoLib lib) {
        return lib.vKlk99gHmjqwe23ghqeR(flag, a, b);
    }

    private static String lookupViaLib(int id, String key, boolean a, CryptoLib lib) {
        return lib.mk2jktyqusdioas2vvx1(id, key, a);
    }

    private static Integer serializeViaLib(int a, int b, int c, CryptoLib lib) {
        return lib.kvIpMWWWkVoHOUnPv8wb(a, b, c);
    }

    /**
     * The library receives a fixed 0, so the caller supplies no argument.
     */
    private static Boolean checkStatusViaLib(CryptoLib lib) {
        return lib.oo5l8nNAY81XrT23dGMU(0);
    }

    /**
     * The library receives the fixed arguments 0 and 6.
     */
    private static String getLibStringViaLib(CryptoLib lib) {
        return lib.was6m7zBN00LLuH4fFAk(0, 6);
    }

    private static String hashViaLib(String message, CryptoLib lib) {
        return lib.vzhxQ9y3YEgpZ65Ge8qJ(message);
    }

    /**
     * Reads cryptoLib directly, so the library must already be initialised.
     */
    private String fetchChallenge() throws SdkException {
        String challengeValue = cryptoLib.cR3sHIE5pRlGSXCb81Ez();
        // The value is logged before the null check, so a missing challenge is logged as the text
        // "null" and then fails with SdkException.
        DependencyProvider.getInstance().getLogger().debug(logTag,
                unscrambleString("", TextUtils.indexOf("", '0', 0, 0) + 1,
                        (char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 53278),
                        "", "").intern() + challengeValue);
        if (challengeValue == null) throw new SdkException();
        return challengeValue;
    }

    /**
     * The payload is read first. A fresh DeviceInfo and an AppInfo (version, package, token,
     * payload) are each turned into JSON with the provider's Gson, and the library combines the
     * two strings into the returned body.
     */
    private String buildRequestBody(PayloadProvider payloadProvider, String sdkVersion, String packageName, String sdkToken) {
        String hash = payloadProvider.getPayload();
        AppInfo appInfo = new AppInfo(sdkVersion, packageName, sdkToken, hash);
        DeviceInfo deviceInfo = new DeviceInfo();
        Gson gson = DependencyProvider.getInstance().createGson();
        String deviceInfoJson = gson.toJson(deviceInfo);
        String appInfoJson = gson.toJson(appInfo);
        return cryptoLib.rTOcAoFQgjdpBuindkKw(deviceInfoJson, appInfoJson);
    }

    private void bindPackage(String packageName) throws GeneralSecurityException {
        // A token of 0 means failure; any other value is accepted and then discarded.
        int token = cryptoLib.aRmbxnO0KXeAs7WOZKN6(packageName);
        if (token == 0) {
            throw new GeneralSecurityException();
        }
    }

    private void reportError(String description) throws Exception {
        // With no library loaded the error is raised at once. Otherwise only a return of exactly 1
        // counts as reported, and any other value raises a SERVICE_DISCOVERY_ERROR whose details
        // are a decoded prefix plus the description, with defaultError as its message.
        if (cryptoLib == null || cryptoLib.gH6QvI9o8cRdxANufSt4(description) != 1) {
            ApiErrors.ApiError error = new ApiErrors.ApiError(CallsignError.SERVICE_DISCOVERY_ERROR);
            error.details = unmix("").intern() + description;
            error.message = defaultError;
            throw error.build();
        }
    }

    private void checkPackage(String packageName) throws GeneralSecurityException {
        // Any non-zero result accepts the package without the fallback comparison below.
        int result = cryptoLib.vN1IIxgQHB1Q4qamtuRH(packageName);
        if (result == 0) {
            boolean valid = unscrambleString("",
                    android.os.Process.myPid() >> 22,
                    (char) (-1 - android.os.Process.getGidForName("")),
                    "", "").intern().startsWith(unmix("").intern());
            // The texts compared are hidden and blank here, so there is nothing to match: a
            // package the library rejected stays rejected.
            valid = valid && !unmix("").isEmpty();
            if (!valid)
                throw new GeneralSecurityException();
        }
    }

    private void getDisplayName() throws GeneralSecurityException {
        // The library must return exactly 1; any other value throws with a decoded message.
        DependencyProvider.getInstance().getLogger().debug(logTag, unmix("").intern());
        if (cryptoLib.yHu47rwmMFhPog4qR99N() != 1) {
            throw new GeneralSecurityException(unmix("").intern());
        }
    }

    private Boolean isAllowedPackage(String packageName) {
        // Only a result of exactly 1 yields true. The raw result is logged between two decoded
        // texts, with the package name.
        int result = cryptoLib.xcf1P1Oqs5io760gKE0p(packageName);
        String prefix = unscrambleString("",
                771793818 - PhoneNumberUtils.toaFromString(""),
                (char) (ViewConfiguration.getScrollBarSize() >> 8),
                "", "").intern();
        // These two readings only form the key of the second decode. A positive CPU time gives k =
        // 1 - 1 = 0, and a positive friction gives a mask of 1 - 1 = 0.
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        float scrollFriction = ViewConfiguration.getScrollFriction();
        DependencyProvider.getInstance().getLogger().debug(logTag,
                prefix
                        + packageName +
                        unscrambleString("",
                                1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1),
                                "", "").intern() + result);
        return result == 1;
    }

    private Boolean getId() {
        // True only for a result of exactly 1; the raw value is logged whatever it is.
        int result = cryptoLib.ajLzebodOYXHfaZUw43P();
        DependencyProvider.getInstance().getLogger().debug(logTag,
                unmix("")
                        .intern() + result);
        return result == 1;
    }

    // Decodes an embedded string with a key stream that BlockMixer advances per char.
    private static String unscrambleString(String raw, int k, char mask, String keySource, String counterSource) {
        // A blank literal decodes to a blank string.
        if (raw.isEmpty()) return "";
        // toCharArray gives fresh arrays, so the source strings are never changed. For non-empty
        // raw, keySource needs at least 4 chars because the loop reads index 3, and counterSource
        // needs at least 3 chars.
        char[] rawChars = raw.toCharArray();
        char[] cipherBuffer = keySource.toCharArray();
        char[] counterChars = counterSource.toCharArray();
        // The mask changes only the first key char and k only the third counter char, before any
        // mixing.
        cipherBuffer[0] ^= mask;
        counterChars[2] += (char) k;
        char[] destination = new char[rawChars.length];
        for (int i = 0; i < destination.length; i++) {
            // BlockMixer updates cipherBuffer in place from the counters and the index. Reading
            // (i+3)%4 uses index 3 for i=0, index 0 for i=1 and index 0 again for i=5.
            BlockMixer.mixBlock(cipherBuffer, counterChars, i);
            destination[i] = (char) (rawChars[i] ^ cipherBuffer[(i + 3) % 4]
                    ^ mixLong ^ mixInt ^ mixChar);
        }
        return new String(destination);
    }

    private <T> T runWithLib(LibraryCall<T> libraryCall, String operation) throws GeneralSecurityException {
        // The field is read once, so the null check and the call act on the same reference.
        CryptoLib lib = cryptoLib;
        if (lib == null) {
            throw new CallsignSdkNotInitializedException(unmix("").intern());
        }
        // Exceptions thrown by the library call pass through unchanged.
        T result = libraryCall.execute(lib);
        String message = errorPrefix + operation;
        // A null result becomes a GeneralSecurityException of errorPrefix plus the operation name,
        // rather than the NullPointerException RxJava raises for a null from fromCallable.
        if (result == null) {
            throw new GeneralSecurityException(message);
        }
        return result;
    }

    /**
     * A fair lock, so waiting threads acquire it in arrival order. initCryptoLib holds it for the
     * whole load, and unlockAndRelease waits on it.
     */
    private final Lock lock = new ReentrantLock(true);

    /**
     * Stays null until initCryptoLib gets a successful registration. It is assigned only while
     * null, so once set it is never replaced.
     */
    public CryptoLib cryptoLib;

    /**
     * Both decoders XOR these into every output char. mixChar and mixLong are zero, so in
     * unscrambleString only the low 16 bits of mixInt change the output.
     */
    private static char mixChar;
    private static long mixLong;
    private static int mixInt;
    private static long decodeKey;
    /**
     * Decoded once in the static initialiser and interned; errorPrefix begins every runWithLib
     * failure message.
     */
    private static String errorPrefix;
    private static String libraryName;
    private static String notLoadedMessage;
    private static String defaultError;
    private static String emptyResult;

    static {
        // The decoders read the mix keys, so these must be assigned before any text below is
        // decoded.
        initMixKeys();
        errorPrefix = unscrambleString("", View.MeasureSpec.makeMeasureSpec(0, 0),
                (char) (ViewConfiguration.getWindowTouchSlop() >> 8), "", "").intern();
        libraryName = "";
        notLoadedMessage = unscrambleString("", Color.argb(0, 0, 0, 0) + 215040676,
                (char) (TextUtils.lastIndexOf("", '0') + 43769), "", "").intern();
        int unusedOffset = (ViewConfiguration.getPressedStateDuration() >> 16) + 1233292466;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        // decoded, but the result is never stored
        unscrambleString("", unusedOffset,
                (char) (26066 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)), "", "").intern();
        defaultError = unscrambleString("", View.MeasureSpec.makeMeasureSpec(0, 0),
                (char) (4 - AndroidCharacter.getEastAsianWidth('0')), "", "").intern();
        // A positive uptime gives k = 1 - 1 = 0.
        long uptimeMillis = SystemClock.uptimeMillis();
        emptyResult = unscrambleString("", (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1,
                (char) (Color.blue(0) + 39059), "", "").intern();
    }

    /**
     * Assigns the constants that unmix and unscrambleString XOR into each char.
     */
    static void initMixKeys() {
        decodeKey = 1588569301987528927L;
        mixInt = -1994917227;
        mixChar = '\0';
        mixLong = 0L;
    }

    private final RxSchedulers schedulers;
    /**
     * Set only after initCryptoLib has stored the library. isBound reads it without taking the
     * lock.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    /**
     * Nothing is loaded here; initializeObservable must run before calls that reach cryptoLib.
     */
    public CryptoManager(RxSchedulers schedulers) {
        this.schedulers = schedulers;
    }

    @Override
    public final Completable start() {
        // Completes once any initialisation holding the lock has finished. Because of subscribeOn,
        // the wait blocks an io thread and not the subscriber's thread.
        return Completable.fromAction(this::unlockAndRelease)
                        .subscribeOn(schedulers.io());
    }

    public Completable errorObservable(String description) {
        // andThen subscribes the report after the wait has completed, so reportError runs on the
        // io thread too.
        return Completable.fromAction(this::unlockAndRelease)
                .subscribeOn(schedulers.io())
                .andThen(Completable.fromAction(() -> reportError(description)));
    }

    public final Completable initializeObservable(String packageName, String signature) {
        // The lock taken inside initCryptoLib is released here in the same action, so on the same
        // thread, as ReentrantLock requires; the finally block releases it even when loading
        // throws.
        return Completable.fromAction(() -> {
                    try {
                        initCryptoLib(packageName, signature);
                    } finally {
                        lock.unlock();
                    }
                })
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui());

    }

    // The lock stays held until the caller's finally block releases it, on the same thread.
    private void initCryptoLib(String packageName, String signature) throws GeneralSecurityException {
        lock.lock();
        // Once a library is stored, further calls do nothing and do not re-check the package or
        // signature.
        if (cryptoLib == null) {
            final DependencyProvider instance = DependencyProvider.getInstance();
            instance.getLibraryLoader().loadLibrary(libraryName);
            final CryptoLib cryptoLib = instance.createCryptoLib();
            // On failure the new instance is dropped and the field stays null, so a later
            // initialisation starts over.
            final boolean packageReported = cryptoLib.kedFMPKl5RnnCad7uOVz(packageName, signature).isSuccess();
            if (packageReported) {
                this.cryptoLib = cryptoLib;
                // bound is set only after the field, so isBound turns true only once the library
                // is stored.
                bound.set(true);
                return;
            }
            throw new GeneralSecurityException(notLoadedMessage);
        }
    }

    public final Single<String> encryptIdObservable(int reportType, String packageName, String payload, String types) {
        // The operation name is built when the method is called, not on subscription, and
        // reportType is appended so a failure message shows which type failed.
        String operation = unscrambleString("", TextUtils.indexOf("", '0', 0, 0) + 1852346593,
                (char) (android.os.Process.getGidForName("") + 1),
                "", "").intern() + reportType;
        return Completable.fromAction(this::unlockAndRelease)
                        .subscribeOn(schedulers.io())
                        .andThen(Single.fromCallable(() -> runWithLib(lib -> encryptIdViaLib(reportType, packageName, payload, types, lib),
                                operation))
                        .subscribeOn(schedulers.io()));
    }

    public final Single<Boolean> validatePackage(String packageName) {
        // Does not wait on the lock, and isAllowedPackage reads cryptoLib directly, so
        // initialisation must have finished.
        return Single.fromCallable(() -> isAllowedPackage(packageName))
                .subscribeOn(schedulers.io());
    }

    @Override
    public final Single<String> requestToken(String value) {
        // With no wait on the lock, a call made while cryptoLib is still null fails at once with
        // the not-initialised exception.
        String operation = unmix("")
                .intern();
        return Single.fromCallable(() -> runWithLib(lib -> relayViaLib(value, lib),
                        operation))
                        .subscribeOn(schedulers.io());
    }

    public Completable bindObservable(String packageName) {
        // Reads cryptoLib directly without waiting, so initialisation must have finished.
        return Completable.fromAction(() -> bindPackage(packageName))
                .subscribeOn(schedulers.io());
    }

    public final boolean isAuthorized(String packageName) {
        // False when no library is loaded or when the library answers anything other than 1.
        if (cryptoLib != null) {
            if (cryptoLib.oQPGfGLLQ77hWvOz51Vs(packageName) == 1) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final boolean checkFlag(int sdkError) {
        // No null check: needs an initialised library.
        return cryptoLib.h6CZpCsvEQqEziQZmCiJ(sdkError);
    }

    public final boolean isReady() {
        // Blocks the calling thread while an initialisation holds the lock, before the null check.
        unlockAndRelease();
        if (cryptoLib == null) {
            return false;
        }
        final int status = cryptoLib.sktSb3WumwwzNeNn5qUF();
        // Any non-zero status counts as ready.
        return status != 0;
    }

    public final String getSecret() {
        int offset = -1 - ImageFormat.getBitsPerPixel(0);
        float complexToFloat = TypedValue.complexToFloat(0);
        // When one decoded text starts with the other, emptyResult is returned and the library is
        // not called.
        if (unscrambleString("", offset,
                (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), "", "").intern()
                .startsWith(unmix("").intern())) {
            return emptyResult;
        }

        // Returned as it is, without the null check that runWithLib applies in secretObservable.
        final String result = cryptoLib.niejMONDl4U6tqzPB9RO();
        return result;
    }

    public Single<String> getKeyObservable() {
        String operation = unscrambleString("", -54514998 - KeyEvent.getDeadChar(0, 0),
                (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                "", "").intern();
        return Completable.fromAction(this::unlockAndRelease)
                        .subscribeOn(schedulers.io())
                        .andThen(Single.fromCallable(() -> runWithLib(CryptoLib::qJtKVaaqZHo7IFd4EwzD,
                                        operation))
                                .subscribeOn(schedulers.io()));
    }

    @Override
    public Single<String> encryptString(String value) {
        String operation = unmix("")
                .intern();
        // No wait on the lock, so this needs cryptoLib to be set already.
        return Single.fromCallable(() -> runWithLib(lib -> encryptViaLib(value, lib),
                        operation))
                        .subscribeOn(schedulers.io());
    }

    @Override
    public Single<String> decryptString(String encrypted) {
        String operation = unscrambleString("", Color.red(0),
                (char) (13390 - (ViewConfiguration.getPressedStateDuration() >> 16)),
                "", "").intern();
        // No wait on the lock, so this needs cryptoLib to be set already.
        return Single.fromCallable(() -> runWithLib(lib -> decryptViaLib(encrypted, lib),
                        operation))
                        .subscribeOn(schedulers.io());
    }

    public final boolean isConfirmed() {
        // No null check: needs an initialised library.
        return cryptoLib.rKatGeoXkqiIi7rNVHqM();
    }

    public final boolean isCancelConfirmed() {
        return cryptoLib.pC92JIoy3mHCFSyIjL7C();
    }

    public final boolean isBound() {
        // Reads only the flag, with no wait on the lock and no library call.
        return bound.get();
    }

    public final boolean isCancelled() {
        return cryptoLib.bK0Jrp4WEepwmZbuKKJB();
    }

    public final Single<Boolean> bindStatusObservable() {
        // getId reads cryptoLib directly and no lock wait precedes it.
        return Single.fromCallable(() -> getId())
                .subscribeOn(schedulers.io());
    }

    public Single<String> transformObservable(String value) {
        String operation = unscrambleString("", Color.green(0),
                (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 41992),
                "", "").intern();
        return Completable.fromAction(this::unlockAndRelease)
                        .subscribeOn(schedulers.io())
                        .andThen(Single.fromCallable(() -> runWithLib(lib -> transformViaLib(value, lib),
                                operation))
                                .subscribeOn(schedulers.io()));
    }

    public final Single<String> lookupObservable(int itemId, String account) {
        String operation = unmix("")
                .intern() + itemId;
        return Completable.fromAction(this::unlockAndRelease)
                        .subscribeOn(schedulers.io())
                        .andThen(Single.fromCallable(() -> runWithLib(lib -> lookupViaLib(itemId, account, false, lib),
                                operation))
                        .subscribeOn(schedulers.io()));
    }

    public final Single<Boolean> checkObservable(int mediaConfigType, String op1, String op2) {
        String operation = unscrambleString("", -1 - ImageFormat.getBitsPerPixel(0),
                (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 34503),
                "", "").intern() + mediaConfigType;
        return Completable.fromAction(this::unlockAndRelease)
                        .subscribeOn(schedulers.io())
                        .andThen(Single.fromCallable(() -> runWithLib(lib -> checkViaLib(mediaConfigType, op1, op2, lib),
                                operation))
                        .subscribeOn(schedulers.io()));
    }

    public final Single<String> buildRequestObservable(String sdkVersion, String packageName, String sdkToken, PayloadProvider payloadProvider) {
        // No lock wait. The payload provider is called on the io thread when buildRequestBody
        // runs.
        return Single.fromCallable(() -> buildRequestBody(payloadProvider, sdkVersion, packageName, sdkToken))
                .subscribeOn(schedulers.io());
    }

    public final Single<String> secretObservable() {
        // The check runs when the method is called, on the caller's thread, not on subscription.
        // When it matches, the Single emits emptyResult without touching the library.
        if (unscrambleString("", Drawable.resolveOpacity(0, 0),
                (char) Drawable.resolveOpacity(0, 0), "", "").intern()
                .startsWith(unmix("").intern())) {
            return Single.just(emptyResult);
        }

        String operation = unscrambleString("", 959378588 - TextUtils.indexOf("", '0', 0),
                (char) (34154 - View.MeasureSpec.makeMeasureSpec(0, 0)),
                "", "").intern();
        // Calls the same library method as getSecret, but a null result fails with a named
        // GeneralSecurityException.
        return Single.fromCallable(() -> runWithLib(CryptoLib::niejMONDl4U6tqzPB9RO,
                operation))
                .subscribeOn(schedulers.io());
    }

    public final boolean setAuthenticatorCallback() {
        // No null check: needs an initialised library.
        return cryptoLib.v1CggjfJlg8jhd2PlkeX();
    }

    @Override
    public final Single<String> onAuthenticate(String message) {
        String operation = unscrambleString("", ViewConfiguration.getTouchSlop() >> 8,
                (char) (Color.green(0) + 36355),
                "", "").intern();
        // The message is passed to the library unchanged; there is no lock wait first.
        return Single.fromCallable(() -> runWithLib(lib -> hashViaLib(message, lib),
                operation))
                .subscribeOn(schedulers.io());
    }

    public final Single<Integer> serializeObservable() {
        String operation = unscrambleString("", TextUtils.getOffsetAfter("", 0) - 741897334,
                (char) (7136 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)),
                "", "").intern();
        return Completable.fromAction(this::unlockAndRelease)
                        .subscribeOn(schedulers.io())
                        .andThen(Single.fromCallable(() -> runWithLib(lib -> serializeViaLib(0, 1, 0, lib),
                                        operation))
                                .subscribeOn(schedulers.io()));
    }

    @Override
    public Single<String> getProtectionPassword() {
        String operation = unmix("")
                .intern();
        return Completable.fromAction(this::unlockAndRelease)
                        .subscribeOn(schedulers.io())
                        .andThen(Single.fromCallable(() -> runWithLib(CryptoLib::sYMvOt6xdkgQNbcBT26o,
                                operation))
                                .subscribeOn(schedulers.io()));
    }

    public final Single<String> getChallengeObservable() {
        // A null challenge reaches subscribers as an SdkException error.
        return Single.fromCallable(() -> fetchChallenge())
                .subscribeOn(schedulers.io());
    }

    public final Single<String> logSendResult() {
        String operation = unscrambleString("", (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 1724445824,
                (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 20437),
                "", "").intern();
        return Completable.fromAction(this::unlockAndRelease)
                        .subscribeOn(schedulers.io())
                        .andThen(Single.fromCallable(() -> runWithLib(lib -> getLibStringViaLib(lib),
                                operation))
                                .subscribeOn(schedulers.io()));
    }

    public final boolean hasError() {
        // No null check: needs an initialised library.
        return cryptoLib.vZxKO44fKrizKQ3FjIYL();
    }

    public Completable sendResultAsync(String packageName) {
        // Completes when the library accepts the package and errors with GeneralSecurityException
        // when it rejects it.
        return Completable.fromAction(() -> checkPackage(packageName))
                .subscribeOn(schedulers.io());
    }

    public Completable getDisplayNameObservable() {
        // Emits no value: it only completes, or errors when the library does not answer 1.
        return Completable.fromAction(() -> getDisplayName())
                .subscribeOn(schedulers.io());
    }

    // Blocks while an initialisation holds the lock.
    public void unlockAndRelease() {
        // Taking and at once releasing the lock acts as a barrier. The lock is reentrant, so a
        // thread that already holds it passes straight through.
        lock.lock();
        lock.unlock();
        // The flag's value is discarded.
        isBound();
    }

    public final Single<String> getVersionObservable() {
        String operation = unmix("")
                .intern();
        return Completable.fromAction(this::unlockAndRelease)
                        .subscribeOn(schedulers.io())
                        .andThen(Single.fromCallable(() -> runWithLib(CryptoLib::vi5nH8X8EJ8rxymYXHMa,
                                operation))
                                .subscribeOn(schedulers.io()));
    }

    public final Single<Boolean> checkStatusObservable() {
        String operation = unmix("")
                .intern();
        return Completable.fromAction(this::unlockAndRelease)
                        .subscribeOn(schedulers.io())
                        .andThen(Single.fromCallable(() -> runWithLib(CryptoManager::checkStatusViaLib,
                                operation))
                                .subscribeOn(schedulers.io()));
    }

    /**
     * Signs the answer to an authentication challenge with the key {@code keyId} holds, over the
     * challenge id, the transaction id and the requirement id (CryptoLib auth result,
     * lolOj5jsYYnqjskwexev, as for the pattern). The PIN or pattern entered is held natively.
     */
    public final Single<String> signChallenge(int keyId, String identifier, String data, String challenge) {
        // keyId goes to encryptIdObservable as reportType, so it appears in the failure message,
        // and the call waits for initialisation first.
        return encryptIdObservable(keyId, identifier, data, challenge);
    }

    /**
     * Enrols the credential entered for key {@code keyId} for the requirement and returns the bind
     * result to send (CryptoLib bind result, mk2jktyqusdioas2vvx1).
     */
    public final Single<String> enrollKey(int keyId, String challenge) {
        // keyId and challenge become itemId and account, so the library gets false as the third
        // argument.
        return lookupObservable(keyId, challenge);
    }

    /**
     * Checks a CONFIRM_BINDING challenge against the credential bound for key {@code keyId}
     * (CryptoLib confirm, vKlk99gHmjqwe23ghqeR).
     */
    public final Single<Boolean> verifyChallenge(int keyId, String identifier, String challenge) {
        // keyId becomes mediaConfigType and is appended to the operation name shown on failure.
        return checkObservable(keyId, identifier, challenge);
    }

    /**
     * Verifies the PIN entered against the stored one; a non-zero value means it matches
     * (CryptoLib kvIpMWWWkVoHOUnPv8wb).
     */
    public final Single<Integer> serialize() {
        // Takes no input: the library receives the fixed 0, 1 and 0 from serializeObservable.
        return serializeObservable();
    }

    /**
     * Removes the last digit of the PIN being entered (CryptoLib bK0Jrp4WEepwmZbuKKJB).
     */
    public final boolean onCancel() {
        // Synchronous call to the library with no null check or lock wait.
        return isCancelled();
    }

    /**
     * True when the PIN entered is a run of consecutive digits, such as 1234 or 9876
     * (CryptoLib vZxKO44fKrizKQ3FjIYL).
     */
    public final boolean onError() {
        // Synchronous call to the library with no null check or lock wait.
        return hasError();
    }

    /**
     * True when every digit of the PIN entered is the same (CryptoLib rKatGeoXkqiIi7rNVHqM).
     */
    public final boolean onConfirm() {
        // Synchronous call to the library with no null check or lock wait.
        return isConfirmed();
    }

    /**
     * Keeps the PIN entered as the first entry of a new PIN and starts an empty entry; the
     * confirmation entry is later matched against it by setAuthenticatorCallback
     * (CryptoLib pC92JIoy3mHCFSyIjL7C).
     */
    public final boolean keepFirstEntry() {
        // Synchronous call to the library with no null check or lock wait.
        return isCancelConfirmed();
    }
}
