package com.lannono.sdk.internal;

/**
 * The four S-boxes BlowfishCipher's round function reads. Their contents are hidden material that
 * is not part of these sources, so the tables are blank (all zero), like the blanked key tables of
 * the decoders that call BlowfishCipher.
 */
public final class BlowfishTables {

    public static final BlowfishTables tables = new BlowfishTables();

    /** Four boxes of 256 entries, indexed by the bytes of the round input. */
    public final int[][] sBoxes = new int[4][256];

    private BlowfishTables() {
    }
}
