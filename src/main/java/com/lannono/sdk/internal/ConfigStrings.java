/*
 * Maps a configuration name to one of several embedded string values and publishes the chosen one
 * through a static field. The static initializer builds the key table first and then decodes each
 * value with decodeString, which needs that table. The constructor maps names such as "prod" and
 * "prodTest" to those values and, when the name matches, stores the result in selectedValue, which
 * getSelectedValue returns. Because selectedValue is static, every construction changes what all
 * readers see, and it holds "" until a construction uses a known name.
 */
package com.lannono.sdk.internal;

import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Objects;

public final class ConfigStrings {
    private static int[] keyTable;
    private static String configKey = "config";
    private static String configValue;
    private static String configLiteKey = "configLite";
    private static String configLiteValue;
    private static String mockKey = "mock";
    private static String mockValue;
    private static String prodKey = "prod";
    private static String prodTestKey = "prodTest";
    private static String prodValue;
    private static String fabNonProdKey = "fabnonprod";
    private static String fabNonProdValue;
    private static String fabKey = "fab";
    private static String fabValue;
    private static String selectedValue;
    // Branch counters; branchSeed is never written, so the guarded traps are never reached.
    private static int branchState = 1;
    private static int branchSeed = 0;

    /**
     * If the name is not one of the seven keys, selectedValue keeps its earlier value. "prod" and
     * "prodTest" both map to prodValue. requireNonNull throws NullPointerException before
     * selectedValue is written when the matched value is null.
     */
    public ConfigStrings(String config) {
        AbstractMap<String, String> imap = new HashMap<>();
        imap.put(configKey, configValue);
        imap.put(mockKey, mockValue);
        imap.put(prodKey, prodValue);
        imap.put(prodTestKey, prodValue);
        imap.put(configLiteKey, configLiteValue);
        imap.put(fabNonProdKey, fabNonProdValue);
        imap.put(fabKey, fabValue);
        if (imap.containsKey(config)) {
            String str = imap.get(config);
            Objects.requireNonNull(str);
            selectedValue = str;
        }
    }

    /**
     * Both branches read the same field, so the result is the value stored by the last matching
     * construction, or "" if there was none.
     */
    public static String getSelectedValue() {
        int seed = branchSeed;
        int step = seed + 83;
        branchState = step % 128;
        String value;
        if (step % 2 == 0) {
            value = selectedValue;
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            value = selectedValue;
        }
        int nextStep = seed + 1;
        branchState = nextStep % 128;
        int parity = nextStep % 2;
        return value;
    }

    static {
        // This must run before the first decodeString call, because decodeString clones keyTable
        // and would fail on a null table.
        initKeyTable();
        configValue = decodeString(new int[]{202009012, -1511174158, 1874992292, 141978987, 1453048585, -1357035223, -866655941, -1227597466, -1105007751, 1790052272, 1820587252, 1133811308, 626483575, 1275255073, -8293867, -1123009089, -292417649, 718119343, -1841788907, -1501667986, 1745305085, -386063978, -1992812382, -1984916984, -1748683978, 2033122938, -2062790347, 1563059381, 352566181, 2105664079, -753903799, 769826068}, 63 - ExpandableListView.getPackedPositionChild(0L)).intern();
        configLiteValue = decodeString(new int[]{-1277550697, 1909017917, -1504091598, 213663043, 1793879300, 926728256, -1706739227, 1748792658, -592305727, 1654053660, 1936500952, -940149658, -1400504052, 76921789, 223495356, -2026827448, -1057178438, -639057321, -792263997, -23804889, -656785347, -196747771, 373073902, 780410466, 1569007398, -1245928117, 1758206358, -1933626307, -1295104416, 1654276241, -18726142, 1373539946}, 63 - TextUtils.lastIndexOf("", '0')).intern();
        mockValue = decodeString(new int[]{1362381635, -1527698114, -709590490, -154937110, 211015738, 934550883, 289472504, 592034304, -1987910337, 2081439004, -2066453838, -1882586748, -1897754712, 1030772137, 287509183, 97355670, -882843012, 1646336612, -855035624, 525364494, -492973065, 676363567, -411661889, 362595533, -186505789, 1463106834, -804884524, -82893616, -556742100, -1379608878, 395753139, 624660111}, 64 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern();
        // Unlike the other values, this one is assigned as a literal and is not decoded.
        prodValue = "PROD_KEY_PLACEHOLDER";
        fabNonProdValue = decodeString(new int[]{-1607814424, 758184524, 646527910, -1930005510, 1721401271, 1612567386, -1313748788, -452934793, 1917775575, -1112355770, -1705497898, 1434206234, -218558960, 1122542645, 1193566991, 1810671273, 1052512512, -965657451, -349585712, 1173947466, -1381215337, -812433712, -817732528, -48627689, -179222674, -2130177099, -215195333, -91655880, -1539764130, -430212328, -1522367223, 1131318352}, TextUtils.getOffsetAfter("", 0) + 64).intern();
        fabValue = decodeString(new int[]{927874989, -1942947327, -919068767, -1101055288, -1890932835, 270222258, 656832031, -929948111, -866979285, 769524382, -372741844, 382308353, -1107553826, -786470628, 1935041483, -2110348164, 1855584825, 1209031732, -154353699, 1720633075, -1619950063, -1959473871, 2105391193, -1526235867, 1215241411, 1920035954, -334355769, -49289991, 2059125252, 1222548787, 272491897, 2139932258}, 64 - TextUtils.getOffsetAfter("", 0)).intern();
        // Set here so getSelectedValue returns a non-null string even before any ConfigStrings is
        // constructed.
        selectedValue = "";
        int step = branchSeed + 87;
        branchState = step % 128;
        if (step % 2 == 0) {
            try {
                ((ConfigStrings) null).superHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * Each pass consumes two ints, so encoded must have even length or encoded[next] goes out of
     * bounds. The output holds two chars per int, so 32 ints give 64 chars, and length must not
     * exceed that or new String throws StringIndexOutOfBoundsException.
     */
    private static String decodeString(int[] encoded, int length) {
        char[] block = new char[4];
        char[] output = new char[encoded.length << 1];
        // Works on a copy so that any change processBlock makes to the key array does not reach
        // the shared keyTable used by later decodes.
        int[] key = (int[]) keyTable.clone();
        for (int index = 0; index < encoded.length; index += 2) {
            int step = branchSeed + 99;
            branchState = step % 128;
            int parity = step % 2;
            // Each int splits into two chars. For example, 0x00410042 gives block[0] = 0x0041 (the
            // high 16 bits, shifted down) and block[1] = 0x0042 (the char cast keeps the low 16
            // bits).
            block[0] = (char) (encoded[index] >> 16);
            block[1] = (char) encoded[index];
            int next = index + 1;
            block[2] = (char) (encoded[next] >> 16);
            block[3] = (char) encoded[next];
            // The four-char block is transformed in place with the flag false, and the results are
            // then copied out to the output.
            BlowfishCipher.processBlock(block, key, false);
            // The chars start at index*2 because each pair of ints yields four chars. The pair at
            // index 2 fills output[4] through output[7].
            int offset = index << 1;
            output[offset] = block[0];
            output[offset + 1] = block[1];
            output[offset + 2] = block[2];
            output[offset + 3] = block[3];
        }
        // Only the first length chars are kept, and any trailing chars from the last block are
        // dropped.
        String str = new String(output, 0, length);
        int step = branchSeed + 3;
        branchState = step % 128;
        if (step % 2 == 0) {
            try {
                int trap = 51 / 0;
                return str;
            } catch (Throwable th) {
                throw th;
            }
        }
        return str;
    }

    // Key table (18 words) used to decrypt the embedded strings.
    static void initKeyTable() {
        keyTable = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
