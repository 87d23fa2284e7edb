/*
 * Scheduled task that reports whether the device source flags a debugger. doWork times buildResult
 * with SystemClock.uptimeMillis, stores the BooleanResult on the payload and records the elapsed
 * time under the name from getTaskName. buildResult reads source.debuggerStatus and turns any
 * exception into an error result carrying errorMessage. That message and the task name are built
 * at run time by decode from the byte table set in initData. The static sequence and prevSequence
 * counters are shared by all instances, and the methods advance them modulo 128 before branching
 * on a parity.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public final class DebuggerCheckTask extends ScheduledTask {
    /**
     * Paired with prevSequence; each method adds a fixed step to one and stores the sum modulo 128
     * in the other.
     */
    private static int sequence = 1;
    private static int prevSequence;
    /**
     * Table read by decode; encodedShorts is read only while this is null.
     */
    private static byte[] encodedBytes;
    private static short[] encodedShorts;
    private static String errorMessage;
    /**
     * This and the next two offsets are added by decode to the start character, table positions
     * and length seed. They are assigned in initData.
     */
    private static int charBase;
    private static int indexBase;
    private static int lengthBase;
    private DeviceSource source;
    /**
     * Holds the start time of the current doWork so the elapsed time can be computed after
     * buildResult.
     */
    private final LongValueHolder timer;

    static {
        // Must run before the decode call below, because decode reads the table and offsets set
        // here.
        initData();
        int start = 1084773058 - TextUtils.lastIndexOf("", '0', 0, 0);
        float maxVolume = AudioTrack.getMaxVolume();
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        // Each decode argument combines a constant with a platform call. The result is interned,
        // so uses of errorMessage share one String instance.
        errorMessage = decode(start, (byte) (-121 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) - 92,
                (ViewConfiguration.getTapTimeout() >> 16) + 271997422,
                (short) ((ViewConfiguration.getScrollBarSize() >> 8) - 43)).intern();
        int next = prevSequence + 13;
        sequence = next % 128;
        if (next % 2 == 0) {
            try {
                int unreachable = 90 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    public DebuggerCheckTask(DeviceSource deviceSource) {
        this.source = deviceSource;
        // Reading this static field forces the holder class to initialize when a task is created.
        DeviceInfoHolder unused = DeviceInfoHolder.Holder.INSTANCE;
        timer = new LongValueHolder();
    }

    private BooleanResult buildResult() {
        int next = sequence + 115;
        prevSequence = next % 128;
        int parity = next % 2;
        BooleanResult fromValue;
        try {
            // booleanValue unboxes the status, so a null value throws here and is handled by the
            // catch.
            fromValue = BooleanResult.fromValue(this.source.debuggerStatus.getValue().booleanValue());
        } catch (Exception e) {
            // Any exception becomes an error result carrying errorMessage instead of propagating.
            return BooleanResult.fromError(errorMessage);
        }
        int after = prevSequence + 87;
        sequence = after % 128;
        if (!(after % 2 == 0)) {
            return fromValue;
        }
        try {
            int unreachable = 1 / 0;
            return fromValue;
        } catch (Throwable th) {
            throw th;
        }
    }

    // Decodes a string from the encoded tables
    private static String decode(int start, byte key, int lengthSeed, int position, short shift) {
        StringBuilder sb = new StringBuilder();
        int lengthBase = DebuggerCheckTask.lengthBase;
        // The length is lengthSeed plus lengthBase. Only when that sum is -1 is the length read
        // from a table instead.
        int length = lengthSeed + lengthBase;
        int extra = 0;
        int index = 1;
        boolean lengthFromTable = length == -1;
        readLength: {
            if (lengthFromTable) {
                int previous = prevSequence;
                int next = previous + 107;
                sequence = next % 128;
                if (next % 2 == 0) {
                    byte[] bytes = encodedBytes;
                    boolean noBytes;
                    try {
                        int unreachable = 66 / 0;
                        noBytes = bytes == null;
                    } catch (Throwable th) {
                        throw th;
                    }
                    if (noBytes) {
                        length = (short) (encodedShorts[indexBase + position] + lengthBase);
                        break readLength;
                    }
                } else if (encodedBytes == null) {
                    length = (short) (encodedShorts[indexBase + position] + lengthBase);
                    break readLength;
                }
                previous += 53;
                sequence = previous % 128;
                // The cast to byte limits a length read here to -128..127.
                length = (byte) (previous % 2 == 0 ? encodedBytes[position / indexBase] >> lengthBase
                        : encodedBytes[indexBase + position] + lengthBase);
            }
        }
        // A length of zero or less yields an empty string.
        if (length > 0) {
            // Entries are read backwards from here. When the length came from the table, extra
            // moves the first read one entry further.
            int base = position + length - 2 + indexBase;
            if (lengthFromTable) {
                int next = sequence + 101;
                prevSequence = next % 128;
                int parity = next % 2;
                extra = 1;
            }
            int cursor = base + extra;
            // The first character comes directly from start + charBase. Each later one is formed
            // by adding to the previous character.
            char c = (char) (start + charBase);
            sb.append(c);
            for (; index < length; index++) {
                int next = prevSequence + 45;
                sequence = next % 128;
                int parity = next % 2;
                byte[] bytes = encodedBytes;
                int following;
                short value;
                if (bytes != null) {
                    following = cursor - 1;
                    value = (byte) (bytes[cursor] + shift);
                } else {
                    short[] shorts = encodedShorts;
                    following = cursor - 1;
                    value = (short) (shorts[cursor] + shift);
                }
                // Each entry plus shift is XORed with key and added to the running char, which
                // wraps at 16 bits. For example, with previous char 97, entry 5, shift 0 and key
                // 1, 5 ^ 1 = 4 gives 101.
                c += value ^ key;
                cursor = following;
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Sets the three offsets and the 39-entry table that decode indexes. It is called from the
     * static initializer, and a later call overwrites the table.
     */
    static void initData() {
        lengthBase = 114;
        indexBase = -271997405;
        charBase = -1084772991;
        byte[] data = new byte[39];
        data[0] = -63;
        data[1] = -61;
        data[2] = 11;
        data[3] = 4;
        data[4] = -77;
        data[5] = 6;
        data[6] = -11;
        data[7] = -47;
        data[8] = 19;
        data[9] = -64;
        data[10] = 6;
        data[11] = -76;
        data[12] = 21;
        data[13] = -61;
        data[14] = -25;
        data[15] = -41;
        data[16] = 12;
        data[17] = -92;
        data[18] = -86;
        data[19] = -80;
        data[20] = -71;
        data[21] = -88;
        data[22] = -21;
        data[23] = 94;
        data[24] = -71;
        data[25] = -93;
        data[26] = -90;
        data[27] = -82;
        data[28] = -16;
        data[29] = 83;
        data[30] = -74;
        data[31] = -93;
        data[32] = -79;
        data[33] = -97;
        data[34] = -64;
        data[35] = -90;
        data[36] = -46;
        data[37] = 0;
        data[38] = 0;
        encodedBytes = data;
    }

    @Override
    public final String getTaskName() {
        // The name is decoded again on every call rather than cached, then interned.
        int next = sequence + 3;
        prevSequence = next % 128;
        int parity = next % 2;
        String intern = decode(KeyEvent.getDeadChar(0, 0) + 1084773096, (byte) (Color.blue(0) - 94),
                (ViewConfiguration.getLongPressTimeout() >> 16) - 96,
                (ViewConfiguration.getTapTimeout() >> 16) + 271997405,
                (short) (-100 - (ViewConfiguration.getMaximumFlingVelocity() >> 16))).intern();
        int after = sequence + 119;
        prevSequence = after % 128;
        int afterParity = after % 2;
        return intern;
    }

    @Override
    public final Object call() {
        // Returns the debugger result without timing it or storing it on a payload.
        int next = sequence + 125;
        prevSequence = next % 128;
        BooleanResult result;
        if (next % 2 == 0) {
            result = buildResult();
        } else {
            result = buildResult();
            try {
                ((DebuggerCheckTask) null).superHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
        int after = sequence + 65;
        prevSequence = after % 128;
        int parity = after % 2;
        return result;
    }

    @Override
    public final void doWork(AndroidSdkPayload deviceInfo3) {
        int next = sequence + 119;
        prevSequence = next % 128;
        if ((next % 2 != 0 ? '3' : '5') != '5') {
            this.timer.value = SystemClock.uptimeMillis();
            deviceInfo3.setDebuggerCheckResult(buildResult());
            deviceInfo3.setFeatureDuration(getTaskName(), SystemClock.uptimeMillis() * this.timer.value);
            return;
        }
        this.timer.value = SystemClock.uptimeMillis();
        deviceInfo3.setDebuggerCheckResult(buildResult());
        // Arguments are evaluated left to right, so getTaskName runs before the end time is read
        // and its decoding counts toward the duration. For example, a start of 1000 ms and an end
        // of 1012 ms records 12.
        deviceInfo3.setFeatureDuration(getTaskName(), SystemClock.uptimeMillis() - this.timer.value);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
