/*
 * Holds four integer resource IDs as constants, each assigned once in a static initializer when
 * the class is first used.
 */
package com.lannono.whitelabel;

public final class ColorResIds {
    public static final int firstColorId;
    public static final int secondColorId;
    public static final int thirdColorId;
    public static final int fourthColorId;

    static {
        firstColorId = 2131427352;
        secondColorId = 2131427353;
        thirdColorId = 2131427354;
        fourthColorId = 2131427355;
    }
}
