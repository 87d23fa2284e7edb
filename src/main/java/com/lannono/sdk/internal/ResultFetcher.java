/*
 * Runs as a scheduled task that reads an instance id from the target object through reflection and
 * wraps it in an AuthResult, as a value when non-empty and as an error otherwise. call returns
 * that result. doWork stores it in the payload and records how long the lookup took under a
 * decoded feature name. The static block sets the decoding key before the first decode. Two static
 * counters advance from each other on most paths, and their parity picks between branches, some of
 * which throw instead of returning.
 */
package com.lannono.sdk.internal;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

public final class ResultFetcher extends ScheduledTask<AuthResult> {
    /**
     * Holds the start time that doWork stamps before the lookup.
     */
    private final Stopwatch timing;
    private final Object target;
    /**
     * Key read by decode; initKey must set it before any non-empty decode.
     */
    private static long decodeKey;
    /**
     * guardCounter and sequenceIndex stay within 0 to 127 because every update stores a sum modulo
     * 128.
     */
    private static int guardCounter = 1;
    private static int sequenceIndex;
    private static String errorMessage;

    static {
        // initKey runs before decode because decode reads the key.
        initKey();
        errorMessage = decode("")
                .intern();
        // From guardCounter 1: 1 + 37 = 38, so sequenceIndex becomes 38; 38 is even, so the test
        // fails and the null dereference is skipped.
        int counter = guardCounter + 37;
        sequenceIndex = counter % 128;
        if ((counter % 2 != 0 ? 0 : 1) == 0) {
            try {
                ((ResultFetcher) null).hashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public ResultFetcher(Object object) {
        this.target = object;
        // Reading this field initializes Holder, and with it the shared DeviceInfoHolder, if that
        // has not happened yet.
        DeviceInfoHolder holder = DeviceInfoHolder.Holder.INSTANCE;
        this.timing = new Stopwatch();
    }

    // Decodes an encoded string with the static key.
    private static String decode(String s) {
        // Empty input returns at once, without touching the counters.
        if (s != null && s.isEmpty()) {
            return s;
        }
        Object obj = s;
        int counter = sequenceIndex + 123;
        guardCounter = counter % 128;
        int parity = counter % 2;
        // Non-null input is turned into chars; a null input reaches the shuffle as a null array.
        if ((s != null ? 42 : 43) == 42) {
            obj = s.toCharArray();
            int counter2 = sequenceIndex + 11;
            guardCounter = counter2 % 128;
            int parity2 = counter2 % 2;
        }
        char[] chars = (char[]) obj;
        char[] decoded = CharShuffler.shuffle(decodeKey, chars);
        int counter3 = guardCounter + 89;
        sequenceIndex = counter3 % 128;
        int counter4 = counter3 % 2;
        int index = 4;
        // Chars from index 4 on are XORed with the char at index % 4 and with the low 16 bits of
        // key * (index - 4). The first four are never rewritten, so they stay intact as the
        // repeating mask and are dropped from the result.
        while ((index < decoded.length ? 1 : 0) != 0) {
            decoded[index] = (char) (((char) (decodeKey * (index - 4))) ^ (decoded[index] ^ (decoded[index % 4])));
            index++;
        }
        // A shuffled array shorter than four chars makes this String constructor throw
        // StringIndexOutOfBoundsException.
        return new String(decoded, 4, decoded.length - 4);
    }

    static void initKey() {
        decodeKey = 4065281644238361677L;
    }

    @Override
    public final String getTaskName() {
        String intern;

        int counter = sequenceIndex + 9;
        guardCounter = counter % 128;
        // Both branches decode the same input; an even sum reaches the division by zero, which
        // throws ArithmeticException.
        if ((counter % 2 == 0 ? 0 : 1) != 0) {
            intern = decode("").intern();
        } else {
            intern = decode("").intern();

            try {
                int trap = 98 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        String str = intern;
        // 113 and 9 differ by an even number and sequenceIndex is unchanged in between, so this
        // parity matches the first test: from sequenceIndex 38, both 47 and 151 are odd and the
        // name is returned.
        int counter2 = sequenceIndex + 113;
        guardCounter = counter2 % 128;
        int parity = counter2 % 2;
        if ((parity != 0 ? 9 : 5) != 9) {
            try {
                int trap = 11 / 0;
                return str;
            } catch (Throwable th) {
                throw th;
            }
        }
        return str;
    }

    @Override
    public final AuthResult call() {
        try {
            int counter = ResultFetcher.sequenceIndex + 119;
            guardCounter = counter % 128;
            int parity = counter % 2;
            int zero = 0;
            lookup: {
                String instanceId;
                // Parity 0 takes the first branch; from sequenceIndex 38, 38 + 119 = 157 is odd,
                // so the second branch runs.
                if ((parity == 0 ? 0 : 1) != 1) {
                    Object target = this.target;
                    // Reads the instance id from the target by reflection.
                    try {
                        int first = 41 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        // Loads a class from three computed arguments and invokes its no-argument
                        // method on target, casting the return value to String.
                        instanceId = (String) ((Class) ReflectionHelper.loadClass(first,
                                (char) ((fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 60344),
                                42 - (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1)))
                                .getMethod("", null).invoke(target, null);
                    } catch (Throwable e) {
                        // A failure inside the invoked method arrives wrapped, so its cause is
                        // rethrown; a throwable with no cause is rethrown as it is.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    boolean empty = TextUtils.isEmpty(instanceId);
                    int flag;
                    try {
                        ((ResultFetcher) null).hashCode();
                        flag = !empty ? 73 : 51;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (flag == 51) {
                        break lookup;
                    }
                } else {
                    Object target = this.target;
                    try {
                        instanceId = (String) ((Class) ReflectionHelper.loadClass(41 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                (char) (60344 - TextUtils.indexOf("", "", 0)),
                                (ViewConfiguration.getEdgeSlop() >> 16) + 41)).getMethod("", null).invoke(target, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // An empty or null id leaves the block and ends in an error result.
                    if ((TextUtils.isEmpty(instanceId) ? 1 : zero) == 1) {
                        break lookup;
                    }
                }
                AuthResult result = AuthResult.fromValue(instanceId);
                int counter3 = guardCounter + 103;
                ResultFetcher.sequenceIndex = counter3 % 128;
                int counter4 = counter3 % 2;
                return result;
            }
            // Reached only by breaking out of lookup, that is, when the id was empty or null.
            AuthResult result = AuthResult.fromError(errorMessage);
            int counter5 = ResultFetcher.sequenceIndex + 65;
            guardCounter = counter5 % 128;
            if (counter5 % 2 == 0) {
                try {
                    int length = ((Object[]) null).length;
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return result;
        } catch (Throwable undeclared) {
            // Rethrows any throwable, checked or not, without wrapping it.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public final void doWork(AndroidSdkPayload deviceInfo3) {
        try {
            int counter = ResultFetcher.sequenceIndex + 79;
            guardCounter = counter % 128;
            int parity = counter % 2;

            // The start is stamped before the reflective lookup, so the recorded duration includes
            // that lookup.
            this.timing.value = SystemClock.uptimeMillis();
            Object target = this.target;
            String instanceId;
            try {
                instanceId = (String) ((Class) ReflectionHelper.loadClass(41 - (ViewConfiguration.getLongPressTimeout() >> 16),
                        (char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 60344),
                        41 - TextUtils.getTrimmedLength(""))).getMethod("", null).invoke(target, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            AuthResult authResult;
            // An empty or null id gives the error result; any other id gives a value result.
            if ((!TextUtils.isEmpty(instanceId) ? 0 : 1) != 0) {
                authResult = AuthResult.fromError(errorMessage);
            } else {
                int counter2 = guardCounter + 45;
                ResultFetcher.sequenceIndex = counter2 % 128;
                int flag = counter2 % 2 != 0 ? 1 : 0;
                authResult = AuthResult.fromValue(instanceId);
                if (flag == 1) {
                    try {
                        int trap = 80 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            }
            // The result is stored even when it is an error.
            deviceInfo3.setInstanceId(authResult);
            String featureName = decode("")
                    .intern();
            Stopwatch stopwatch = this.timing;
            long uptimeMillis = SystemClock.uptimeMillis();
            // The duration is in uptimeMillis milliseconds, which do not advance in deep sleep; a
            // start of 1000 and an end of 1012 record 12.
            deviceInfo3.setFeatureDuration(featureName, uptimeMillis - stopwatch.value);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so any throwable passes through. The
        // RuntimeException return type lets callers write throw sneakyThrow(e), although the
        // method never returns.
        throw (T) thrown;
    }
}
