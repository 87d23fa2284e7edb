package com.lannono.sdk.internal;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public final class DeviceIdProvider extends DidIdentifierStrategy {

    private static char decodeXorKey;

    private static int decodeOffset;

    private static long decodeSeed;

    private static int stateIndex = 1;

    private static String androidIdErrorMessage;

    private static String unknownAndroidId;

    private static String cursorErrorMessage;

    private static String contentUriString;

    private static String projectionColumn;

    private static final Uri contentUri;

    private static final String[] keys;

    private static int errorIndex;

    static {
        initDecodeParams();
        char c = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        androidIdErrorMessage = decodeString("", "", c, "", 1904560355 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)).intern();
        unknownAndroidId = decodeString("", "", (char) (TextUtils.getOffsetBefore("", 0) + 12284), "", View.getDefaultSize(0, 0)).intern();
        cursorErrorMessage = decodeString("", "", (char) Drawable.resolveOpacity(0, 0), "", (ViewConfiguration.getEdgeSlop() >> 16) - 1836204233).intern();
        float length = PointF.length(0.0F, 0.0F);
        contentUriString = decodeString("", "", (char) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 2565), "", android.os.Process.myTid() >> 22).intern();
        projectionColumn = decodeString("", "", (char) (ViewConfiguration.getTouchSlop() >> 8), "", android.os.Process.getGidForName("") + 1).intern();
        contentUri = Uri.parse(contentUriString);
        keys = new String[]{projectionColumn};
        int next = stateIndex + 71;
        errorIndex = next % 128;
        int parity = next % 2;
    }

    public DeviceIdProvider(ContentResolver contentResolver) {
        addCheck(new AndroidIdProvider(contentResolver));
        addCheck(new CursorIdProvider(contentResolver));
        addCheck(new BuildInfoIdProvider());
    }

    static final class AndroidIdProvider implements CheckEvaluator {
        private final ContentResolver contentResolver;

        AndroidIdProvider(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public final String evaluate() throws CheckFailedException {
            try {
                String string = Settings.Secure.getString(contentResolver, "");
                if (getUnknownAndroidId().equals(string)) {
                    throw new CheckFailedException(getAndroidIdErrorMessage());
                }
                return UUID.nameUUIDFromBytes(string.getBytes("")).toString();
            } catch (UnsupportedEncodingException exception) {
                throw new CheckFailedException(exception);
            }
        }
    }

    static final class CursorIdProvider implements CheckEvaluator {

        private final ContentResolver contentResolver;

        CursorIdProvider(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public final String evaluate() throws CheckFailedException {
            try (Cursor cursor = contentResolver.query(getContentUri(), null, null, getKeys(), null)) {
                if (cursor == null || !cursor.moveToFirst() || cursor.getColumnCount() < 2) {
                    throw new CheckFailedException(getCursorErrorMessage());
                }
                return Long.toHexString(Long.parseLong(cursor.getString(1)));
            } catch (NumberFormatException nfe) {
                throw new CheckFailedException(nfe);
            }
        }
    }

    static final class BuildInfoIdProvider implements CheckEvaluator {
        private BuildInfoIdProvider() {
        }

        @Override
        public final String evaluate() {
            return new StringBuilder("")
                    .append(Build.BOARD.length() % 10)
                    .append(Build.BRAND.length() % 10)
                    .append(Build.CPU_ABI.length() % 10)
                    .append(Build.DEVICE.length() % 10)
                    .append(Build.DISPLAY.length() % 10)
                    .append(Build.HOST.length() % 10)
                    .append(Build.ID.length() % 10)
                    .append(Build.MANUFACTURER.length() % 10)
                    .append(Build.MODEL.length() % 10)
                    .append(Build.PRODUCT.length() % 10)
                    .append(Build.TAGS.length() % 10)
                    .append(Build.TYPE.length() % 10)
                    .append(Build.USER.length() % 10)
                    .toString();
        }
    }

    static String getUnknownAndroidId() {
        int next = stateIndex + 21;
        int current = errorIndex = next % 128;
        int parity = next % 2;
        String value = unknownAndroidId;
        int after = current + 3;
        stateIndex = after % 128;
        int afterParity = after % 2;
        return value;
    }

    static Uri getContentUri() {
        int next = stateIndex + 69;
        int current = errorIndex = next % 128;
        int parity = next % 2;
        Uri value = contentUri;
        int after = current + 125;
        stateIndex = after % 128;
        int afterParity = after % 2;
        return value;
    }

    static String getAndroidIdErrorMessage() {
        int state = stateIndex;
        int next = state + 65;
        errorIndex = next % 128;
        String value;
        if (next % 2 == 0) {
            value = androidIdErrorMessage;
        } else {
            value = androidIdErrorMessage;
            // Throws NullPointerException on this path.
            int length = ((Object[]) null).length;
        }
        state += 25;
        errorIndex = state % 128;
        int parity = state % 2;
        return value;
    }

    static String[] getKeys() {
        int next = errorIndex + 69;
        stateIndex = next % 128;
        String[] value;
        if (next % 2 == 0) {
            value = keys;
            // Throws NullPointerException on this path.
            int length = ((Object[]) null).length;
        } else {
            value = keys;
        }
        return value;
    }

    static String getCursorErrorMessage() {
        int next = errorIndex + 13;
        stateIndex = next % 128;
        String value;
        if (next % 2 == 0) {
            value = cursorErrorMessage;
            // Throws NullPointerException on this path.
            ((DeviceIdProvider) null).parentHashCode();
        } else {
            value = cursorErrorMessage;
        }
        return value;
    }

    private static String decodeString(String key, String data, char keyMask, String seed, int seedOffset) {
        char[] seedChars = null;
        if (seed != null) {
            int next = stateIndex + 119;
            errorIndex = next % 128;
            int parity = next % 2;
            seedChars = seed.toCharArray();
        }
        char[] dataChars = null;
        if (data != null) {
            dataChars = data.toCharArray();
            int next = stateIndex + 63;
            errorIndex = next % 128;
            int parity = next % 2;
        }
        char[] keyChars = null;
        if (key != null) {
            int next = errorIndex + 23;
            stateIndex = next % 128;
            boolean odd = next % 2 != 0;
            keyChars = key.toCharArray();
            if (!odd) {
                // Throws NullPointerException on this path.
                ((DeviceIdProvider) null).parentHashCode();
            }
        }
        char[] mixedKey = keyChars.clone();
        char[] state = seedChars.clone();
        mixedKey[0] = (char) (keyMask ^ mixedKey[0]);
        state[2] = (char) (state[2] + seedOffset);
        int length = dataChars.length;
        char[] result = new char[length];
        int next = errorIndex + 121;
        stateIndex = next % 128;
        int parity = next % 2;
        for (int index = 0; index < length; index++) {
            BlockMixer.mixBlock(mixedKey, state, index);
            result[index] = (char) (dataChars[index] ^ mixedKey[(index + 3) % 4] ^ decodeSeed ^ decodeOffset ^ decodeXorKey);
        }
        return new String(result);
    }

    static void initDecodeParams() {
        decodeSeed = -27891359431118718L;
        decodeOffset = 0;
        decodeXorKey = '\u0000';
    }

    private int parentHashCode() {
        return super.hashCode();
    }
}
