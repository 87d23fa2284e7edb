package com.lannono.sdk.internal;

/**
 * Mixes two blocks of four chars with each other.
 */
public final class BlockMixer {

    /**
     * Performs one mixing round of prim with sec at aIndex; both blocks are updated in place.
     *
     * @param prim Primary block to mix up.
     * @param sec Secondary block to mix up.
     * @param aIndex The index to mix at.
     */
    public static void mixBlock(final char[] prim, final char[] sec, int aIndex) {

        // aIndex must be non-negative and both arrays must hold at least 4 chars. Otherwise the
        // Java remainder goes negative or past the end and indexing throws.
        char c2=(char)((((int)prim[(0+aIndex)%4]*32718)+(int)sec[(2+aIndex)%4])%65535);
        // Must run before the next line, which overwrites the prim element read here. Worst case
        // (65535*32718+65535)/65535 = 32719 fits a char, and the int product stays below 2^31.
        // Example: prim 4, sec 2 gives 130874/65535 = 1.
        sec[(3+aIndex)%4]=(char)((((int)prim[(3+aIndex)%4]*32718)+(int)sec[(2+aIndex)%4])/65535);
        // c2 uses remainder 65535, so it ranges 0 to 65534. Example: prim 1, sec 2 gives 32720.
        prim[(3+aIndex)%4]=c2;
        return;

    }

}
