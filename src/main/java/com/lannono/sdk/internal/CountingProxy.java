package com.lannono.sdk.internal;

/**
 * Each call except getCount and onAuthenticate reads nU9CUsAhIh9EH3H3kWw5 afresh, so the answers
 * follow its current value.
 */
public final class CountingProxy implements RetryPolicy {

    public final CryptoManager source;
    private final int expectedValue;

    public CountingProxy(CryptoManager source, int index) {
        this.source = source;
        this.expectedValue = index;
    }

    @Override
    public final int lookup(int key) {
        // The key is ignored. The result is always 0 once the read is done.
        source.cryptoLib.nU9CUsAhIh9EH3H3kWw5();
        return 0;
    }

    @Override
    public final boolean isEnabled() {
        return source.cryptoLib.nU9CUsAhIh9EH3H3kWw5() == expectedValue;
    }

    @Override
    public final int getCount() {
        return expectedValue;
    }

    @Override
    public final boolean isReady() {
        return source.cryptoLib.nU9CUsAhIh9EH3H3kWw5() == 0;
    }

    @Override
    public final int getAttempts() {
        return source.cryptoLib.nU9CUsAhIh9EH3H3kWw5();
    }

    @Override
    public final void setAttempts(int attempts) {
        // checkFlag runs only while the current value differs from expectedValue.
        if (!isEnabled()) {
            source.checkFlag(attempts);
        }
    }

    @Override
    public final void reset() {
        source.cryptoLib.nU9CUsAhIh9EH3H3kWw5();
        source.onCancel();
    }

    public final boolean hasError() {
        // The result is discarded; the call is kept only for its read.
        isEnabled();
        return source.onError();
    }

    @Override
    public final void onAuthenticate() {
        source.cryptoLib.ggbdnpHWsTcxiNwJSPJ3();
    }

    public final boolean isConfirmed() {
        isEnabled();
        return source.onConfirm();
    }

    /**
     * True when the digits entered run consecutively (e.g. 1234); such a new PIN is refused.
     */
    public final boolean onBind() {
        return hasError();
    }

    /**
     * True when every digit entered is the same (e.g. 1111); such a new PIN is refused.
     */
    public final boolean hasIdenticalDigits() {
        return isConfirmed();
    }

    /**
     * Keeps the digits entered as the first entry of a new PIN, for the confirmation entry to
     * match, and starts an empty entry.
     */
    public final void keepFirstEntry() {
        source.keepFirstEntry();
    }

}
