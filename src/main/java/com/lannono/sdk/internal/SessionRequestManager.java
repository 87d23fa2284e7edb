/*
 * Posts an analytics payload as an event through EventApi and turns the HTTP response into a
 * Single<Boolean> run on the io scheduler. A static block deciphers the config string handed to
 * each StringDecryptor, using a fixed int key with BlowfishCipher. Transport errors are converted
 * through ApiErrors, and non-success responses throw what readBody builds.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;

import com.lannono.util.DefaultRxSchedulers;
import com.lannono.util.RxSchedulers;

import com.google.gson.JsonElement;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import retrofit2.Response;

public final class SessionRequestManager {

    private static int[] cipherKey;
    private static String parserConfig;

    private final String sessionToken;
    private final EventApi repository;
    private final StringDecryptor responseParser;
    private final RxSchedulers schedulers;

    static {
        // decode clones cipherKey, so the key must be assigned first; without it the clone would
        // throw NullPointerException.
        initCipherKey();
        // Color.rgb(0, 0, 0) is 0xFF000000, or -16777216, so the length argument is 44, the whole
        // output of the 22 ints.
        parserConfig = decode(new int[]{33135652, 687968931, -1218348662, 1695574139, -1503488727, -1635791369,
                1169310978, -1981741580, 1818357161, 1637725661, -264233540, 126435417, -1468663814, 1656404750,
                1286057860, -37333297, -1772274799, -2113543611, 1328961570, 1445814116, -58951166, 122098950},
                Color.rgb(0, 0, 0) + 16777260).intern();
    }

    public SessionRequestManager(EventApi repository, String sessionToken) {
        this.repository = repository;
        this.sessionToken = sessionToken;

        DeviceInfoHolder.getInstance();
        responseParser = new StringDecryptor(parserConfig);
        DeviceInfoHolder.getInstance();
        schedulers = new DefaultRxSchedulers();
    }

    private static <T> SingleSource<T> toErrorResult(Throwable throwable) {
        // Replaces any failure from postEvent with the error ApiErrors.from builds.
        return Single.error(ApiErrors.from(throwable));
    }

    // every pair of ints carries four chars that are deciphered in place
    private static String decode(int[] data, int length) {
        char[] block = new char[4];
        // Each int yields two chars, so the buffer is twice data.length; data.length must be even
        // because each step also reads data[i + 1].
        char[] output = new char[data.length << 1];
        // The clone makes every decode start from the same key, even if processBlock changes the array it
        // is given.
        int[] key = cipherKey.clone();
        for (int i = 0; i < data.length; i += 2) {
            // The shift takes the high 16 bits for the first char, and the cast keeps the low 16
            // bits for the second.
            block[0] = (char) (data[i] >> 16);
            block[1] = (char) data[i];
            int next = i + 1;
            block[2] = (char) (data[next] >> 16);
            block[3] = (char) data[next];
            BlowfishCipher.processBlock(block, key, false);
            // Pair i starts at char i * 2, so for i = 4 the block fills output[8] through
            // output[11].
            int offset = i << 1;
            output[offset] = block[0];
            output[offset + 1] = block[1];
            output[offset + 2] = block[2];
            output[offset + 3] = block[3];
        }
        // length trims the buffer and must not exceed twice data.length.
        return new String(output, 0, length);
    }

    static void initCipherKey() {
        cipherKey = new int[]{-1038233744, 2026263783, 943000962, -1254533634, 119364525, 411635329, 548684039,
                1077124804, -414979925, 959358536, 232904274, 155146425, -1817080455, -543343513, 952467543,
                1796028426, 1206857768, -1419838487};
    }

    private boolean validateResponse(Response<String> response) {
        // Throws whatever readBody builds when isSuccessful() is false. Otherwise the result is always true.
        if (!response.isSuccessful()) {
            throw responseParser.readBody(response);
        }
        return true;
    }

    final Single<Boolean> checkUsernameAvailable(AnalyticsPayload analyticsPayload) {
        MinervaEnvelope.Builder<AnalyticsPayload> builder = new MinervaEnvelope.Builder<>();
        // The payload travels as the envelope's request, the type EventApi declares.
        builder.request = analyticsPayload;
        MinervaEnvelope<AnalyticsPayload> request = builder.build();
        // onErrorResumeNext sits before map, so a throw from validateResponse is not converted by
        // toErrorResult; subscribeOn moves the whole request onto the io scheduler.
        return repository.postEvent(sessionToken, request)
                .onErrorResumeNext(SessionRequestManager::toErrorResult)
                .map(this::validateResponse)
                .subscribeOn(schedulers.io());
    }


}
