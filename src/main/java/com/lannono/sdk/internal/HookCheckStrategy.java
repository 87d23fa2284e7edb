package com.lannono.sdk.internal;

import android.os.SystemClock;
import android.text.TextUtils;

public final class HookCheckStrategy extends ScheduledTask {
    private static char[] alphabet;
    private static char keyChar;
    private static int sequence;
    private static int counter;
    private static String featureName;
    private DeviceSource checker;
    private final LongValueHolder timer;

    static {
        counter = 1;
        initKeys();
        featureName = decodeText("", 17 - TextUtils.indexOf("", "", 0, 0), (byte) (TextUtils.lastIndexOf("", '0', 0) + 85)).intern();
        int i = sequence + 33;
        counter = i % 128;
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    public HookCheckStrategy(DeviceSource deviceSource) {
        this.checker = deviceSource;
        DeviceInfoHolder deviceInfo = DeviceInfoHolder.Holder.INSTANCE;
        this.timer = new LongValueHolder();
    }

    @Override
    public final Object call() {
        int i = sequence + 21;
        counter = i % 128;
        BooleanResult checkHook = i % 2 != 0 ? checkHook() : checkHook();
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        int i2 = counter + 79;
        sequence = i2 % 128;
        if (!(i2 % 2 != 0)) {
            return checkHook;
        }
        int i3 = 65 / 0;
        return checkHook;
    }

    @Override
    public final void doWork(AndroidSdkPayload androidSdkPayload) {
        int i = sequence + 119;
        counter = i % 128;
        int i2 = i % 2;
        LongValueHolder longValueHolder = this.timer;
        longValueHolder.value = SystemClock.uptimeMillis();
        androidSdkPayload.setHookCheckResult(checkHook());
        String intern = decodeText("", TextUtils.getOffsetAfter("", 0) + 8, (byte) (TextUtils.indexOf("", '0', 0, 0) + 23)).intern();
        LongValueHolder longValueHolder2 = this.timer;
        androidSdkPayload.setFeatureDuration(intern, SystemClock.uptimeMillis() - longValueHolder2.value);
        int i3 = sequence + 101;
        counter = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public final String getTaskName() {
        String decodeText;
        int i = counter + 19;
        sequence = i % 128;
        if (!(i % 2 != 0)) {
            decodeText = decodeText("", TextUtils.getOffsetAfter("", 0) + 8, (byte) (TextUtils.indexOf("", '0', 0, 0) + 23)).intern();
        } else {
            decodeText = decodeText("", TextUtils.getOffsetAfter("", 0) + 5, (byte) (66 - TextUtils.indexOf("", '\t', 0, 1))).intern();
        }
        int i2 = counter + 57;
        sequence = i2 % 128;
        int i3 = i2 % 2;
        return decodeText;
    }

    private BooleanResult checkHook() {
        int i = sequence + 67;
        counter = i % 128;
        int i2 = i % 2;
        BooleanResult fromValue;
        try {
            fromValue = BooleanResult.fromValue(this.checker.hookDetector.isHooked().booleanValue());
        } catch (Exception exception) {
            return BooleanResult.fromError(featureName);
        }
        int i3 = sequence + 123;
        counter = i3 % 128;
        if (i3 % 2 == 0) {
            int i4 = 93 / 0;
        }
        return fromValue;
    }

    // Decodes a string pairwise with a grid substitution over the alphabet table.
    private static String decodeText(String str, int i, byte b) {
        if (str != null && str.isEmpty()) {
            return str;
        }
        int i2 = counter + 5;
        sequence = i2 % 128;
        int i3 = i2 % 2;
        char[] charArray = (char[]) (str != null ? str.toCharArray() : str);
        char[] cArr = alphabet;
        char c = keyChar;
        char[] cArr2 = new char[i];
        if (i % 2 != 0) {
            i--;
            cArr2[i] = (char) (charArray[i] - b);
        }
        int i5 = i <= 1 ? 60 : 1;
        if (i5 != 60) {
            int i6 = counter + 55;
            sequence = i6 % 128;
            int i7 = i6 % 2;
            int i8 = 0;
            while (i8 < i) {
                int i9 = counter + 101;
                sequence = i9 % 128;
                int i10 = i9 % 2;
                char c2 = charArray[i8];
                int i11 = i8 + 1;
                char c3 = charArray[i11];
                if (c2 == c3) {
                    cArr2[i8] = (char) (c2 - b);
                    cArr2[i11] = (char) (c3 - b);
                } else {
                    int b2 = CharCipher.rowOf(c2, c);
                    int d = CharCipher.columnOf(c2, c);
                    int b3 = CharCipher.rowOf(c3, c);
                    int d2 = CharCipher.columnOf(c3, c);
                    if (d != d2) {
                        if (b2 != b3) {
                            int d3 = CharCipher.cellIndex(b2, d2, c);
                            int d4 = CharCipher.cellIndex(b3, d, c);
                            cArr2[i8] = cArr[d3];
                            cArr2[i11] = cArr[d4];
                        } else {
                            int e1 = CharCipher.shift(d, c);
                            int e2 = CharCipher.shift(d2, c);
                            int d3 = CharCipher.cellIndex(b2, e1, c);
                            int d4 = CharCipher.cellIndex(b3, e2, c);
                            cArr2[i8] = cArr[d3];
                            cArr2[i11] = cArr[d4];
                        }
                    } else {
                        int e1 = CharCipher.shift(b2, c);
                        int e2 = CharCipher.shift(b3, c);
                        int d3 = CharCipher.cellIndex(e1, d, c);
                        int d4 = CharCipher.cellIndex(e2, d2, c);
                        cArr2[i8] = cArr[d3];
                        cArr2[i11] = cArr[d4];
                    }
                }
                i8 += 2;
            }
        }
        return new String(cArr2);
    }

    static void initKeys() {
        alphabet = new char[]{};
        keyChar = '\u0004';
    }
}
