/*
 * Runs a PIN requirement along three paths: creating a PIN after onBind, entering one after
 * onAuthenticate, and confirming a challenge in onConfirm. onBind and onAuthenticate store the
 * challenge and set or clear the bound flag, which submitPin and verifyPin later read to choose
 * between enrolling a key and signing the challenge. Crypto calls return Rx Singles whose
 * subscriptions are added to mCompositeDisposable, and each outcome reaches the caller through
 * sendResult with a RequirementResultType. Failures are logged, posted on the bus as
 * REQUEST_PROCESSING_ERROR, or sent as FAILURE. Most methods also rewrite the static counters
 * flowSeed and flowIndex as (other counter + constant) % 128.
 */
package com.lannono.sdk.internal;

import androidx.fragment.app.Fragment;

import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.sdk.authentication.domain.usecase.pin.BasePinAuthenticator;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;
import com.lannono.sdk.common.bus.ErrorEvent;
import com.lannono.sdk.common.domain.model.CallsignError;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.lang.ref.WeakReference;

public class PinVerificationAuthenticator extends BasePinAuthenticator {

    /**
     * Key chars for decodeString, which passes them with cipherKeyA and cipherKeyB to
     * TeaDecryptor; all four are set by initConstants.
     */
    private static char xorKeyHigh;
    private static char xorKeyLow;
    // Control-flow counters; branches on their parity end in deliberate runtime failures.
    private static int flowSeed = 1;
    /**
     * XOR key for decryptString; only its low 16 bits reach the result, because the long is cast
     * back to char.
     */
    private static long cipherMask;
    private static char cipherKeyA;
    private static char cipherKeyB;
    /**
     * Decoded once at class load and reused: onConfirm logs this one, onVerificationError passes
     * authErrorMessage, and handleCancelError passes defaultErrorMessage to reportError.
     */
    private static String pinErrorMessage;
    private static String authErrorMessage;
    private static String defaultErrorMessage;
    private static int flowIndex;
    /**
     * Simple class name from getLogTag, set once in the constructor and used as the tag for every
     * log call here.
     */
    private final String logTag;

    /**
     * True after onBind (create flow) and false after onAuthenticate (enter flow); submitPin and
     * verifyPin read it through isBound.
     */
    private boolean bound;
    /**
     * Last challenge accepted by onBind or onAuthenticate; submitPin dereferences it, so one of
     * those must have run first.
     */
    private MechanismChallenge requirementData;

    public PinVerificationAuthenticator(UiPresenter uiPresenter, CollectionEventService collectionService) {
        super(uiPresenter, collectionService);
        this.logTag = getLogTag();
    }

    static void initConstants() {
        cipherMask = -1298615450552234279L;
        cipherKeyA = (char) 16363;
        xorKeyLow = (char) 64392;
        cipherKeyB = (char) 52459;
        xorKeyHigh = (char) 53145;
    }

    static {
        // The keys must be set before any string is decoded, so initConstants runs first;
        // flowIndex then starts at (1 + 119) % 128 = 120.
        initConstants();
        pinErrorMessage = decryptString("").intern();
        authErrorMessage = decryptString("").intern();
        defaultErrorMessage = decryptString("").intern();
        flowIndex = (flowSeed + 119) % 128;
    }

    /**
     * doOnSuccess runs onVerificationComplete before the success consumer; if it throws, Rx routes
     * the exception to the error consumer, so onVerificationError runs instead of noopLog.
     */
    private void subscribePinResult(final RetryPolicy retryPolicy, final Single<String> pinResult, final Maybe<BehaviorData> behaviorSource) {
        flowIndex = (flowSeed + 115) % 128;
        this.mCompositeDisposable.add(pinResult.doOnSuccess(s -> this.onVerificationComplete(retryPolicy, behaviorSource, s)).subscribe(s -> noopLog(s), e -> this.onVerificationError(retryPolicy, e)));
        flowSeed = (flowIndex + 103) % 128;
    }

    /**
     * Passes the check value through unchanged and logs an error only when it is false.
     */
    private void logPinCheck(final boolean result) {
        flowIndex = (flowSeed + 73) % 128;
        if (!result) {
            this.mLogger.error(this.logTag, decodeString("").intern());
        }
        int step = flowIndex + 23;
        flowSeed = step % 128;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * serialize emits an Integer that toBoolean maps to false for 0 and true otherwise, e.g. 5
     * becomes true; logPinCheck then sees that Boolean.
     */
    Single<Boolean> verifyPinAsync(final boolean confirmation) {
        flowIndex = (flowSeed + 55) % 128;
        Single<Boolean> result = this.mCrypto.serialize().map(value -> toBoolean(value)).doOnSuccess(valid -> this.logPinCheck(valid));
        flowIndex = (flowSeed + 11) % 128;
        return result;
    }

    private int superHashCode() {
        return super.hashCode();
    }

    /**
     * With a policy, its onAuthenticate runs before logging; every call then logs s with t and
     * posts REQUEST_PROCESSING_ERROR on the bus, so a null policy only skips the first step.
     */
    private void reportError(final RetryPolicy retryPolicy, final Throwable t, final String s) {
        if (retryPolicy != null) {
            int step = flowIndex + 15;
            flowSeed = step % 128;
            retryPolicy.onAuthenticate();
            if (step % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            flowSeed = (flowIndex + 125) % 128;
        }
        this.mLogger.error(this.logTag, s, t);
        this.mBus.post(ErrorEvent.create(CallsignError.REQUEST_PROCESSING_ERROR));
    }

    /**
     * Crypto failure from subscribePinResult: reported with the decoded auth message and the same
     * retry policy.
     */
    private void onVerificationError(final RetryPolicy retryPolicy, final Throwable t) {
        int step = flowSeed + 65;
        flowIndex = step % 128;
        this.reportError(retryPolicy, t, authErrorMessage);
        if (step % 2 != 0) {
            int quotient = 88 / 0;
        }
        flowSeed = (flowIndex + 27) % 128;
    }

    /**
     * Order is policy callback, then observePinResults on the behaviour source, then a
     * COMPLETED_UNKNOWN_OUTCOME result carrying the crypto string as data. retryPolicy is
     * dereferenced without a null check here, unlike reportError.
     */
    private void onVerificationComplete(final RetryPolicy retryPolicy, final Maybe<BehaviorData> behaviorSource, final String s) {
        flowSeed = (flowIndex + 117) % 128;
        retryPolicy.onAuthenticate();
        this.observePinResults(behaviorSource);
        this.sendResult(this.getDefaultResultBuilder(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME).data(s).build());
        flowSeed = (flowIndex + 93) % 128;
    }

    /**
     * Called inside Single.defer, so verifyChallenge runs only when onConfirm's chain is
     * subscribed, using key id 1 plus identifier and challenge.
     */
    private SingleSource<Boolean> requestPinCheck(final String s, final String s2) {
        int step = flowIndex + 61;
        flowSeed = step % 128;
        final Single<Boolean> check = this.mCrypto.verifyChallenge(this.getKeyId(), s, s2);
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        int nextStep = flowSeed + 9;
        flowIndex = nextStep % 128;
        if (nextStep % 2 != 0) {
            ((PinVerificationAuthenticator) null).superHashCode();
        }
        return check;
    }

    /**
     * Every crypto call in this class uses this fixed key id of 1.
     */
    int getKeyId() {
        flowIndex = (flowSeed + 69) % 128;
        flowSeed = (flowIndex + 9) % 128;
        return 1;
    }

    /**
     * Success consumer for subscribePinResult; the string was already handled in doOnSuccess.
     */
    private static void noopLog(final String s) {
        int step = flowIndex + 61;
        flowSeed = step % 128;
        if (step % 2 == 0) {
            int quotient = 83 / 0;
        }
    }

    /**
     * Each pair of input chars is decrypted as one block with the four key chars. The input length
     * must be even, or chars[i + 1] is out of range on the last pass.
     */
    private static String decodeString(final String s) {
        flowSeed = (flowIndex + 49) % 128;
        // A blank literal decodes to a blank string.
        if (s == null || s.isEmpty()) return "";
        // s is known non-null here, so the ternary always takes toCharArray.
        final char[] chars = (char[]) (s != null ? s.toCharArray() : s);
        final char[] decoded = new char[chars.length];
        final char[] pair = new char[2];
        flowSeed = (flowIndex + 13) % 128;
        for (int i = 0; i < chars.length; i += 2) {
            pair[0] = chars[i];
            pair[1] = chars[i + 1];
            TeaDecryptor.decrypt(pair, xorKeyHigh, xorKeyLow, cipherKeyA, cipherKeyB);
            decoded[i] = pair[0];
            decoded[i + 1] = pair[1];
        }
        // The first decoded char holds the length of the text that follows it.
        return new String(decoded, 1, decoded[0]);
    }

    /**
     * Success consumer in onReady; the response was already sent in doOnSuccess.
     */
    private static void ignoreTrace(final RequirementResponse requirementResponse) {
        flowSeed = (flowIndex + 101) % 128;
    }

    /**
     * Passes a null policy, so reportError only logs and posts the bus error.
     */
    private void handleCancelError(final Throwable t) {
        int step = flowIndex + 123;
        flowSeed = step % 128;
        this.reportError(null, t, defaultErrorMessage);
        if (step % 2 == 0) {
            ((PinVerificationAuthenticator) null).superHashCode();
        }
    }

    /**
     * The first char is a seed c, and each later char at index i is XORed with i * c and
     * cipherMask; multiplication binds first. For c = 2, index 3 is XORed with 6. The output is
     * one char shorter than the input.
     */
    private static String decryptString(final String s) {
        flowSeed = (flowIndex + 51) % 128;
        // A blank literal decodes to a blank string.
        if (s == null || s.isEmpty()) return "";
        final char[] array = (char[]) (s != null ? s.toCharArray() : s);
        final char c = array[0];
        final char[] charArray = new char[array.length - 1];
        for (int i = 1; i < array.length; ++i) {
            charArray[i - 1] = (char) (array[i] ^ i * c ^ cipherMask);
            flowIndex = (flowSeed + 87) % 128;
        }
        return new String(charArray);
    }

    /**
     * Any failure in onConfirm's chain, including a false check, is logged with its message and
     * sent as FAILURE.
     */
    private void onConfirmError(final Throwable t) {
        int step = flowIndex + 7;
        flowSeed = step % 128;
        this.mLogger.error(this.logTag, t.getMessage(), t);
        this.sendResult(this.getDefaultResultBuilder(RequirementResultType.FAILURE).build());
        if (step % 2 == 0) {
            int quotient = 27 / 0;
        }
        flowSeed = (flowIndex + 9) % 128;
    }

    @Override
    public void onConfirm(final MechanismChallenge requirementData) {
        final String identifier = requirementData.identifier;
        if (identifier == null) {
            this.mLogger.error(this.logTag, pinErrorMessage);
            this.sendResult(this.getDefaultResultBuilder(RequirementResultType.FAILURE).build());
            return;
        }
        flowSeed = (flowIndex + 63) % 128;
        final String challenge = requirementData.challenge;
        this.mCompositeDisposable.add(Single.defer(() -> this.requestPinCheck(identifier, challenge)).filter(b -> unboxBoolean(b)).toSingle().flatMap(this::verifyPinAsync)
                .subscribe(b -> this.onDecisionResult(b), e -> this.onConfirmError(e)));
        int step = flowIndex + 83;
        flowSeed = step % 128;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * true sends SUCCESS and false sends FAILURE; nothing else reaches this consumer.
     */
    private void onDecisionResult(final Boolean b) {
        int step = flowSeed + 125;
        flowIndex = step % 128;
        final boolean verified = b;
        if (step % 2 != 0) {
            int quotient = 66 / 0;
        }
        if (verified) {
            this.sendResult(this.getDefaultResultBuilder(RequirementResultType.SUCCESS).build());
            return;
        }
        this.sendResult(this.getDefaultResultBuilder(RequirementResultType.FAILURE).build());
        flowSeed = (flowIndex + 83) % 128;
    }

    /**
     * Unboxing a null Boolean throws NullPointerException, which Rx turns into an error for
     * onConfirmError.
     */
    private static boolean unboxBoolean(final Boolean b) {
        flowSeed = (flowIndex + 33) % 128;
        final boolean booleanValue = b;
        flowIndex = (flowSeed + 81) % 128;
        return booleanValue;
    }

    @Override
    public final AuthenticationOptions createRequirementHandler(final AuthenticatorFlowBase screenType, final MechanismChallenge requirementData) {
        flowSeed = (flowIndex + 81) % 128;
        final AuthenticationOptions screen = screenType.process(requirementData, true);
        int step = flowIndex + 125;
        flowSeed = step % 128;
        if (step % 2 == 0) {
            ((PinVerificationAuthenticator) null).superHashCode();
        }
        return screen;
    }

    @Override
    public boolean isAuthenticatorRequirementDataValid(final MechanismChallenge mechanismChallenge) {
        int index = flowIndex;
        int step = index + 101;
        flowSeed = step % 128;
        final boolean missingDetails = mechanismChallenge.details == null;
        if (step % 2 == 0) {
            int quotient = 45 / 0;
        }
        // Checked before identifier because details.data is read later; a null details would
        // otherwise throw.
        if (missingDetails) {
            this.sendResult(this.getDefaultResultBuilder(RequirementResultType.FAILURE)
                    .message(decodeString("").intern()).build());
            return false;
        }
        index += 71;
        int seed = index % 128;
        flowSeed = seed;
        if (mechanismChallenge.identifier != null) {
            seed += 77;
            int next = seed % 128;
            flowIndex = next;
            if (mechanismChallenge.details.data != null) {
                flowSeed = (next + 19) % 128;
                flowSeed = (next + 123) % 128;
                return true;
            }
        }
        this.sendResult(this.getDefaultResultBuilder(RequirementResultType.FAILURE)
                .message(decodeString("").intern()).build());
        return false;
    }

    @Override
    public void onAuthenticate(final MechanismChallenge requirementData) {
        flowIndex = (flowSeed + 77) % 128;
        super.onAuthenticate(requirementData);
        if (this.isAuthenticatorRequirementDataValid(requirementData)) {
            this.bound = false;
            this.requirementData = requirementData;
            this.authenticate(new PinScreenType.Enter(), requirementData);
            this.subscribeBehavior(requirementData);
            flowIndex = (flowSeed + 119) % 128;
        }
        flowIndex = (flowSeed + 33) % 128;
    }

    @Override
    public final void onReady() {
        int step = flowSeed + 81;
        flowIndex = step % 128;
        this.mCompositeDisposable.add(Single.just(this.getDefaultResultBuilder(RequirementResultType.CREDENTIAL_FORGOT).build())
                .doOnSuccess(this::sendResult).subscribe(response -> ignoreTrace(response), e -> this.handleCancelError(e)));
        if (step % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        flowSeed = (flowIndex + 77) % 128;
    }

    @Override
    public final void submitPin(final RetryPolicy retryPolicy, final boolean confirmation, final Maybe<BehaviorData> behaviorSource) {
        int step = flowSeed + 1;
        flowIndex = step % 128;
        this.verifyPin(retryPolicy, confirmation);
        final boolean bound = this.isBound();
        if (step % 2 != 0) {
            ((PinVerificationAuthenticator) null).superHashCode();
        }
        if (!bound) {
            this.mLogger.info(this.logTag, decryptString("").intern());
            final MechanismChallenge data = this.requirementData;
            this.subscribePinResult(retryPolicy, this.mCrypto.signChallenge(this.getKeyId(), data.identifier, data.details.data, this.requirementData.challenge), behaviorSource);
            return;
        }
        int boundStep = flowIndex + 117;
        flowSeed = boundStep % 128;
        if (boundStep % 2 == 0) {
            ((PinVerificationAuthenticator) null).superHashCode();
        }
        if (confirmation) {
            this.subscribePinResult(retryPolicy, this.mCrypto.enrollKey(this.getKeyId(), this.requirementData.challenge), behaviorSource);
            this.mLogger.info(this.logTag, decodeString("").intern());
            return;
        }
        // First entry of a new PIN: the proxy keeps it and advances, then the Confirm screen
        // collects the second entry, which arrives here with confirmation true.
        if (retryPolicy instanceof CountingProxy) {
            final CountingProxy countingProxy = (CountingProxy) retryPolicy;
            countingProxy.keepFirstEntry();
            countingProxy.onAuthenticate();
            this.mLogger.info(this.logTag, decryptString("").intern());
            this.authenticate(new PinScreenType.Confirm(), this.requirementData);
            int resetStep = flowIndex + 45;
            flowSeed = resetStep % 128;
            if (resetStep % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return;
        }
        this.subscribePinResult(retryPolicy, this.mCrypto.enrollKey(this.getKeyId(), this.requirementData.challenge), behaviorSource);
        this.mLogger.info(this.logTag, decodeString("").intern());
    }

    /**
     * obj.intValue() throws NullPointerException for a null Integer; only 0 maps to false.
     */
    private static Boolean toBoolean(final Integer obj) {
        flowIndex = (flowSeed + 3) % 128;
        boolean b = true;
        if (obj.intValue() == 0) {
            b = false;
            flowSeed = (flowIndex + 115) % 128;
        } else {
            flowSeed = (flowIndex + 59) % 128;
        }
        return b;
    }

    @Override
    public void onBind(final MechanismChallenge requirementData) {
        int step = flowIndex + 41;
        flowSeed = step % 128;
        super.onBind(requirementData);
        final boolean valid = super.isAuthenticatorRequirementDataValid(requirementData);
        if (step % 2 == 0) {
            int quotient = 67 / 0;
        }
        if (!valid) {
            return;
        }
        this.bound = true;
        this.requirementData = requirementData;
        this.authenticate(new PinScreenType.Create(), requirementData);
        this.subscribeBehavior(requirementData);
        flowIndex = (flowSeed + 89) % 128;
    }

    @Override
    public final BasePinAuthenticator.PinVerificationResult verifyPin(final RetryPolicy retryPolicy, final boolean confirmation) {
        final BasePinAuthenticator.PinVerificationResult verifyPin = super.verifyPin(retryPolicy, confirmation);
        final BasePinAuthenticator.PinVerificationResult verified = BasePinAuthenticator.PinVerificationResult.VERIFIED;
        if (verifyPin != verified) {
            return BasePinAuthenticator.PinVerificationResult.PIN_INCORRECT;
        }
        if (this.isBound()) {
            final CountingProxy countingProxy = (CountingProxy) retryPolicy;
            if (!confirmation) {
                if (countingProxy.onBind()) {
                    flowSeed = (flowIndex + 7) % 128;
                    return BasePinAuthenticator.PinVerificationResult.PIN_CONSECUTIVE_DIGITS;
                }
                if (countingProxy.hasIdenticalDigits()) {
                    flowSeed = (flowIndex + 11) % 128;
                    return BasePinAuthenticator.PinVerificationResult.PIN_IDENTICAL_DIGITS;
                }
                return verified;
            }
            if (this.mCrypto.setAuthenticatorCallback()) {
                flowIndex = (flowSeed + 33) % 128;
                flowSeed = (flowIndex + 1) % 128;
                return verified;
            }
            return BasePinAuthenticator.PinVerificationResult.PIN_NON_MATCHING;
        }
        if (retryPolicy.isEnabled()) {
            return verified;
        }
        final BasePinAuthenticator.PinVerificationResult pinVerificationResult = BasePinAuthenticator.PinVerificationResult.PIN_INCORRECT;
        int step = flowSeed + 109;
        flowIndex = step % 128;
        if (step % 2 != 0) {
            int quotient = 89 / 0;
        }
        return pinVerificationResult;
    }

    @Override
    public void onCancel() {
        final AuthenticationOutcome outcome = (AuthenticationOutcome) this.mAuthenticatorInstance.fragmentRef.get();
        if (outcome == null) {
            this.mLogger.warn(this.logTag, decodeString("").intern());
            return;
        }
        flowIndex = (flowSeed + 111) % 128;
        // On the confirmation step, the last fragment is popped and the reference is moved to the
        // new current fragment only if it is a BaseAuthFragment. Otherwise the reference is left
        // as is and an error is logged. Any other step shows the reject options.
        if (outcome.isConfirmationStep()) {
            int step = flowIndex + 95;
            flowSeed = step % 128;
            this.getUiPresenter().removeLastFragment();
            final Fragment currentFragment = this.getUiPresenter().getCurrentFragment();
            final boolean isAuthFragment = currentFragment instanceof BaseAuthFragment;
            if (step % 2 == 0) {
                int quotient = 13 / 0;
            }
            if (isAuthFragment) {
                this.mAuthenticatorInstance.fragmentRef = new WeakReference<>((BaseAuthFragment) currentFragment);
                return;
            }
            this.mLogger.error(this.logTag, decryptString("").intern());
            int errorStep = flowSeed + 7;
            flowIndex = errorStep % 128;
            if (errorStep % 2 != 0) {
                ((PinVerificationAuthenticator) null).superHashCode();
            }
            return;
        }
        outcome.showRejectOptions();
    }

    /**
     * Reads the bound field directly; the two counter writes do not change the result.
     */
    private boolean isBound() {
        final int index = flowIndex;
        flowSeed = (index + 51) % 128;
        final boolean bound = this.bound;
        flowSeed = (index + 59) % 128;
        return bound;
    }

    /**
     * Runs from the constructor, so the value is fixed per instance.
     */
    String getLogTag() {
        int step = flowIndex + 19;
        flowSeed = step % 128;
        final String simpleName = PinVerificationAuthenticator.class.getSimpleName();
        if (step % 2 == 0) {
            int quotient = 86 / 0;
        }
        return simpleName;
    }
}
