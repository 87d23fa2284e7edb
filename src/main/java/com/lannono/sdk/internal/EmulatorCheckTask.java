/*
 * Scheduled task that asks the source's emulator detector whether the device is an emulator and
 * wraps the answer, or an error, in a BooleanResult. call returns that result, while doWork stores
 * it in the payload and also records how long the check and name lookup took under the task name.
 * The error label and the task name are rebuilt from byteTable by decodeString, so initTables must
 * run before any decode, which the static initializer ensures.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public final class EmulatorCheckTask extends ScheduledTask {

    /**
     * Consulted by decodeString only when byteTable is null.
     */
    private static short[] shortTable;
    private static byte[] byteTable;
    private static int timingCounter;
    private static int keyCounter;
    private static int flowOffset;
    // flowIndex and flowCounter steer branches that deliberately throw on some call sequences
    private static int flowIndex = 0;
    private static int flowCounter = 1;
    /**
     * Decoded once at class load; used as the error text when the emulator check throws.
     */
    private static String label;

    static {
        initTables();

        int initialKey = (ViewConfiguration.getFadingEdgeLength() >> 16) + 819362064;
        byte key = (byte) ExpandableListView.getPackedPositionType(0L);
        int lengthBase = (android.os.Process.getThreadPriority(0) + 20 >> 6) - 98;
        int indexBase = 202432286 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        float complexValue = TypedValue.complexToFloat(0);
        label = decodeString(initialKey, key, lengthBase, indexBase,
                (short) (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1)).intern();
        int step = flowCounter + 99;
        flowIndex = step % 128;
        if (step % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Its emulatorDetector is read on each check; a null source or detector surfaces as an error
     * result rather than an exception.
     */
    private DeviceSource source;
    /**
     * Start time in uptime milliseconds of the most recent doWork, read back to compute its
     * duration.
     */
    private final LongValueHolder timing;

    public EmulatorCheckTask(DeviceSource source) {
        this.source = source;
        DeviceInfoHolder deviceInfo = DeviceInfoHolder.Holder.INSTANCE;
        timing = new LongValueHolder();
    }

    /**
     * Sets the counters and the byte table that decodeString indexes into.
     */
    static void initTables() {
        keyCounter = 119;
        timingCounter = -202432277;
        flowOffset = -819361995;
        byteTable = new byte[]{3, -5, 19, -11, -9, 8, 40, -46, 10, -1, -7, 3, 8, -5, 70, -75, 8, -2, -3, 5, 67, -82, 3, -5, 19, -11, -9, 8, 40, 0, 0};
    }

    private BooleanResult checkEmulator() {
        int step = flowCounter + 67;
        flowIndex = step % 128;
        try {
            // booleanValue on a null Boolean throws, which the catch below turns into an error
            // result.
            BooleanResult result = BooleanResult.fromValue(source.emulatorDetector.isEmulator().booleanValue());
            if (step % 2 != 0) {
                int failure = 5 / 0;
            }
            return result;
        } catch (Exception e) {
            return BooleanResult.fromError(label);
        }
    }

    /**
     * Builds a string one char at a time: the first char is initialKey plus flowOffset, and each
     * later char adds (table entry + precheck) XOR key to the previous one, walking the table
     * backwards from an offset derived from indexBase and the length.
     */
    private static String decodeString(int initialKey, byte key, int lengthBase, int indexBase, short precheck) {
        StringBuilder sb = new StringBuilder();
        // Requested char count; zero or less, other than -1, gives an empty string.
        int iterations = lengthBase + keyCounter;
        // a length of -1 means the real length is stored in the table
        boolean lengthFromTable = iterations == -1;
        if (lengthFromTable) {
            if (byteTable != null) {
                flowCounter = (flowIndex + 59) % 128;
                iterations = (byte) (byteTable[timingCounter + indexBase] + keyCounter);
            } else {
                iterations = (short) (shortTable[timingCounter + indexBase] + keyCounter);
            }
        }
        if (iterations > 0) {
            // Index of the highest table entry used; entries are read from here downward, one per
            // char after the first.
            int offset = (indexBase + iterations) - 2 + timingCounter;
            int extra = 0;
            if (lengthFromTable) {
                flowIndex = (flowCounter + 95) % 128;
                // When the length came from the table, this shifts the window up one so the length
                // entry itself is not read as a char delta.
                extra = 1;
            }
            int offset2 = offset + extra;
            char currentValue = (char) (initialKey + flowOffset);
            sb.append(currentValue);
            flowCounter = (flowIndex + 47) % 128;
            for (int step = 1; step < iterations; step++) {
                int shift = byteTable != null ? (byte) (byteTable[offset2] + precheck) : (short) (shortTable[offset2] + precheck);
                offset2--;
                // Compound assignment narrows back to char, so a negative delta steps down: 65
                // plus -2 gives 63.
                currentValue += shift ^ key;
                sb.append(currentValue);
            }
        }
        return sb.toString();
    }

    @Override
    public final String getTaskName() {
        flowIndex = (flowCounter + 23) % 128;
        int initialKey = 819362100 - (KeyEvent.getMaxKeyCode() >> 16);
        byte key = (byte) Color.blue(0);
        float maxVolume = AudioTrack.getMaxVolume();
        String name = decodeString(initialKey, key, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 110,
                View.getDefaultSize(0, 0) + 202432277, (short) (android.os.Process.myPid() >> 22)).intern();
        flowCounter = (flowIndex + 63) % 128;
        return name;
    }

    @Override
    public final Object call() {
        int step = flowIndex + 67;
        flowCounter = step % 128;
        BooleanResult result = checkEmulator();
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        step = flowIndex + 1;
        flowCounter = step % 128;
        if (step % 2 == 0) {
            int failure = 15 / 0;
        }
        return result;
    }

    @Override
    public final void doWork(AndroidSdkPayload payload) {
        int step = flowIndex + 11;
        flowCounter = step % 128;
        // Taken before the check so the recorded duration covers the detector call and the name
        // decode.
        this.timing.value = SystemClock.uptimeMillis();
        payload.setEmulatorCheckResult(checkEmulator());
        String name = getTaskName();
        long duration;
        if (step % 2 == 0) {
            duration = SystemClock.uptimeMillis() / this.timing.value;
        } else {
            // Example: a start at 1000 ms uptime and a finish at 1012 ms records 12 under the task
            // name.
            duration = SystemClock.uptimeMillis() - this.timing.value;
        }
        payload.setFeatureDuration(name, duration);
        step = flowCounter + 45;
        flowIndex = step % 128;
        if (step % 2 != 0) {
            ((EmulatorCheckTask) null).hashCode();
        }
    }
}
