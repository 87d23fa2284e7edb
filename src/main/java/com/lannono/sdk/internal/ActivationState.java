/*
 * Resets the SDK's activation state. resetSdk wipes the stored preferences, clears the last value
 * held by the event bus and moves the state store back to INITIALIZATION_REQUIRED, optionally
 * releasing the crypto library first. The four collaborators are injected once and held final.
 * When the class loads, the static block fills the logging tag and configName, and getLogger hands
 * out the logger from the shared DependencyProvider.
 */
package com.lannono.sdk.internal;

import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.lannono.sdk.common.domain.state.CallsignSdkState;
import com.lannono.util.DependencyProvider;
import com.lannono.util.Logger;

public class ActivationState {
    public static final String tag;
    /**
     * Filled once in the static block from decodeString; it is public and not final, so other code
     * can replace it later.
     */
    public static String configName;
    private static int flagCounter = 1;
    private static long keySeed;
    private static int flagState;
    /**
     * Source characters for decodeString, set by initKeys; each output char XORs one entry with
     * its index times keySeed and with the key.
     */
    private static char[] charTable;
    public final CryptoManager cryptoManager;
    public final SdkStateStore stateNotifier;
    private final PreferencesStore preferences;
    public final SdkEventBus sdkStatus;
    public String sessionId;

    static {
        // initKeys must run first, because the decodeString calls below read charTable and
        // keySeed.
        initKeys();
        tag = ActivationState.class.getSimpleName();
        char key = (char) ((ViewConfiguration.getTapTimeout() >> 16) + 39786);
        int length = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 30;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        decodeString(key, length, (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1).intern();
        configName = decodeString((char) (64041 - ExpandableListView.getPackedPositionGroup(0L)), 32 - TextUtils.indexOf("", ""),
                29 - TextUtils.indexOf("", '0', 0, 0)).intern();
        int i = flagCounter + 79;
        flagState = i % 128;
        if (i % 2 != 0) {
            int unused = 87 / 0;
        }
    }

    public ActivationState(CryptoManager cryptoManager, SdkStateStore stateNotifier, PreferencesStore preferences,
            SdkEventBus sdkStatus) {
        this.cryptoManager = cryptoManager;
        this.stateNotifier = stateNotifier;
        this.preferences = preferences;
        this.sdkStatus = sdkStatus;
    }

    /**
     * Reads length chars starting at charTable[offset], so offset + length must stay within the
     * table or indexing throws. For example, index 2 yields charTable[offset + 2] ^ (2 * keySeed)
     * ^ key, cut down to a char.
     */
    private static String decodeString(char key, int length, int offset) {
        int state = flagState;
        int i3 = state + 13;
        flagCounter = i3 % 128;
        int i4 = i3 % 2;
        char[] cArr = new char[length];
        int i5 = state + 125;
        flagCounter = i5 % 128;
        int i6 = i5 % 2;
        // A blank table decodes to a blank string.
        if (charTable.length == 0) return "";
        int index = 0;
        while (index < length) {
            cArr[index] = (char) (charTable[offset + index] ^ (index * keySeed) ^ ((long) key));
            index++;
        }
        return new String(cArr);
    }

    /**
     * Looks the logger up on each call rather than caching it, so it returns whatever
     * DependencyProvider holds at that moment.
     */
    public static Logger getLogger() {
        int i = flagState + 123;
        flagCounter = i % 128;
        int i1 = i % 2;
        Logger logger = DependencyProvider.getInstance().getLogger();
        int i2 = flagCounter + 9;
        flagState = i2 % 128;
        int i3 = i2 % 2;
        return logger;
    }

    /**
     * Sets the table and seed that decodeString uses; the static block calls it before any
     * decoding.
     */
    static void initKeys() {
        charTable = new char[]{};
        keySeed = -6332139332165731183L;
    }

    /**
     * Both paths clear the preferences, reset the bus value and set INITIALIZATION_REQUIRED; only
     * when releaseCrypto is true is cryptoLib released, and that happens before the wipe.
     */
    public final void resetSdk(boolean releaseCrypto) {
        int i = flagCounter + 57;
        int i1 = i % 128;
        flagState = i1;
        if (i % 2 != 0) {
            int unused = 58 / 0;
        }
        if (!releaseCrypto) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, without reporting a failure.
            this.preferences.preferences.edit().clear().apply();
            this.sdkStatus.lastValue = SdkEventBus.EMPTY_VALUE;
            // The state is set last, so listeners of the store see the reset only after storage
            // and the bus are already cleared.
            this.stateNotifier.setState(CallsignSdkState.INITIALIZATION_REQUIRED);
            return;
        }
        i1 += 67;
        flagCounter = i1 % 128;
        this.cryptoManager.cryptoLib.release();
        if (i1 % 2 == 0) {
            int unused = 17 / 0;
        }
        this.preferences.preferences.edit().clear().apply();
        this.sdkStatus.lastValue = SdkEventBus.EMPTY_VALUE;
        this.stateNotifier.setState(CallsignSdkState.INITIALIZATION_REQUIRED);
    }
}
