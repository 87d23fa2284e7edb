/*
 * Defines a check that returns a string or throws CheckFailedException, plus a composite that runs
 * its checks in insertion order and returns the first result that arrives without throwing. Each
 * failing check is logged as a warning and skipped. When none succeed, or the list is empty, the
 * composite throws. The log tag and both messages are built once in the static initializer by
 * running int arrays through BlowfishCipher with a fixed 18-entry key table, so initKeyTable must
 * run before any decode call.
 */
package com.lannono.sdk.internal;

import android.os.SystemClock;

import com.lannono.util.DependencyProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public interface CheckEvaluator {
    // A check that yields a result or fails with a CheckFailedException
    String evaluate() throws CheckFailedException;

    // Tries the added checks in order and returns the first result that does not fail
    class CompositeCheck implements CheckEvaluator {

        /**
         * Shared by every decode call; decode hands processBlock a clone, so the table itself is
         * never passed to the cipher.
         */
        private static int[] keyTable;
        // flowIndex and flowCounter steer branches that deliberately throw on some call sequences
        private static int flowIndex = 0;
        private static int flowCounter = 1;
        private static final String tag;
        private static String warnMessage;
        private static String failMessage;

        /**
         * Evaluated in the order addCheck appended them; duplicates are kept and run again.
         */
        private final List<CheckEvaluator> checks = new ArrayList<>();

        static {
            // Must precede both decode calls below, which clone keyTable and would throw
            // NullPointerException on a null table.
            initKeyTable();
            tag = CompositeCheck.class.getSimpleName();

            int[] txt = {-646797323, 928621665, 1478473106, 264445410, -837244862, -957014797, -191138371, 269247170,
                    -1303036981, -903554213, -924644847, 1213969595};
            // Both arrays hold 12 ints, which decode to 24 chars; signum yields -1, 0 or 1, so the
            // kept length is 21 to 23 and always fits.
            warnMessage = decode(txt, 22 - Long.signum(android.os.Process.getElapsedCpuTime())).intern();

            txt = new int[]{-1133988728, -762256751, -1139783081, -1169226629, -1245221127, 321407942, 1751121932,
                    -271349961, 996140293, 2016639202, -162128251, -2118651236};
            failMessage = decode(txt, Long.signum(SystemClock.elapsedRealtime()) + 22).intern();

            int step = flowIndex + 113;
            flowCounter = step % 128;
            if (step % 2 == 0) {
                int length = ((Object[]) null).length;
            }
        }

        static void initKeyTable() {
            int[] keys = new int[18];
            keys[0] = 1023046009;
            keys[1] = 1711736515;
            keys[2] = -927506717;
            keys[3] = -1802193186;
            keys[4] = 1917145779;
            keys[5] = -1968581039;
            keys[6] = -1382811874;
            keys[7] = 9624157;
            keys[8] = 1030566707;
            keys[9] = 1017887077;
            keys[10] = -1728714811;
            keys[11] = 1847636694;
            keys[12] = -1473077917;
            keys[13] = -1258557753;
            keys[14] = 145808122;
            keys[15] = 1251102810;
            keys[16] = 609183952;
            keys[17] = -1399261114;
            keyTable = keys;
        }

        /**
         * Unpacks every pair of ints into four 16-bit chars, runs them as one block through
         * BlowfishCipher.processBlock, and returns the first length chars; input must hold an even
         * count of ints and length may be at most twice that count, or an index exception is
         * thrown.
         */
        private static String decode(int[] input, int length) {
            flowCounter = (flowIndex + 9) % 128;
            char[] outChars = new char[input.length * 2];
            char[] block = new char[4];
            int[] workKeys = keyTable.clone();
            for (int blk = 0; blk < input.length; blk += 2) {
                flowIndex = (flowCounter + 87) % 128;
                int base = blk * 2;
                // Casting to char keeps the low 16 bits of the shifted value, so a negative int
                // still yields its top half; for example 0x12345678 gives 0x1234 here and 0x5678
                // on the next line.
                block[0] = (char) (input[blk] >> 16);
                block[1] = (char) (input[blk] & 0xffff);
                block[2] = (char) (input[blk + 1] >> 16);
                block[3] = (char) (input[blk + 1] & 0xffff);
                BlowfishCipher.processBlock(block, workKeys, false);
                outChars[base] = block[0];
                outChars[base + 1] = block[1];
                outChars[base + 2] = block[2];
                outChars[base + 3] = block[3];
            }

            String out = new String(outChars, 0, length);
            int step = flowCounter + 51;
            flowIndex = step % 128;
            if (step % 2 != 0) {
                ((CompositeCheck) null).hashCode();
            }
            return out;
        }

        /**
         * Appends without null or duplicate checks; a null entry makes evaluate throw
         * NullPointerException when it is reached.
         */
        final void addCheck(CheckEvaluator check) {
            int step = flowCounter + 61;
            flowIndex = step % 128;
            checks.add(check);
            if (step % 2 != 0) {
                int failure = 81 / 0;
            }
            step = flowIndex + 31;
            flowCounter = step % 128;
            if (step % 2 == 0) {
                int length = ((Object[]) null).length;
            }
        }

        @Override
        public String evaluate() throws CheckFailedException {
            Iterator<CheckEvaluator> iterator = checks.iterator();
            flowCounter = (flowIndex + 63) % 128;
            while (iterator.hasNext()) {
                int step = flowCounter + 59;
                flowIndex = step % 128;
                CheckEvaluator check = iterator.next();
                String result;
                try {
                    // Only CheckFailedException counts as failure; any other exception from a
                    // check propagates out of evaluate, and a null result is returned like any
                    // other.
                    result = check.evaluate();
                } catch (CheckFailedException e) {
                    // Passing e keeps each skipped failure's stack trace in the log.
                    DependencyProvider.getInstance().getLogger().warn(tag, warnMessage, e);
                    continue;
                }
                if (step % 2 != 0) {
                    ((CompositeCheck) null).hashCode();
                }
                return result;
            }
            // Reached when the list is empty or every check threw CheckFailedException.
            throw new CheckFailedException(failMessage);
        }
    }

    //----------------------------------------------------------------------------------------------

    final class CheckFailedException extends Exception {
        CheckFailedException(String msg) {
            super(msg);
        }

        /**
         * Wraps an underlying Throwable so callers keep the original cause.
         */
        CheckFailedException(Throwable cause) {
            super(cause);
        }
    }
}
