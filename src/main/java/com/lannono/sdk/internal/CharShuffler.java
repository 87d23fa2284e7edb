package com.lannono.sdk.internal;

/**
 * Reorders an array of chars according to a bit pattern. Picks characters from the original array one at a time. If the
 * current bit of the bit pattern is set to 1 and the first four slots are not yet full, the char goes into the first
 * four slots, otherwise it goes into the slots after them. Once those later slots are full, every remaining char goes
 * into the front.
 * <br>
 * The output will always be the same length as the input chars.
 */
public final class CharShuffler {
    /**
     * Shuffles an array of chars according to the provided bit pattern.
     * @param pattern bit pattern to shuffle with
     * @param chars chars to shuffle
     * @return array of original characters in a new order
     */
    public static char[] shuffle(long pattern, char[] chars) {
        //declare vars to keep reference to leftIndex and rightIndex.
        int rightIndex = 4;
        int leftIndex = 0;
        char[] result = new char[chars.length];

        for (int i = 0; i < chars.length; i++) {
            boolean shouldFillRight;
            //depending on the bit pattern, decide whether this char should be added to the left or right
            if ((pattern >>> i & 0x1) == 0x1) {
                shouldFillRight = leftIndex >= 4 && rightIndex < result.length;
            } else {
                //if right of list is already full then add this char to the left of the list
                shouldFillRight = rightIndex < result.length;
            }

            if (shouldFillRight) {
                result[rightIndex] = chars[i];
                rightIndex++;
            } else  {
                result[leftIndex] = chars[i];
                leftIndex++;
            }

        }

        return result;
    }
}
