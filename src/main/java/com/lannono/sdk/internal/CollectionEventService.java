/*
 * Builds behaviour-analytics payloads for authentication requests and sends them to the event API.
 * collect creates a payload from the ServiceConfig, adds event metadata built from the request's
 * SdkParams (tenant, a profile id resolved from the client and device ids, session and transaction
 * ids, extras) and wraps it in a Single. createBehaviorPayload is the entry point for mechanism
 * challenges. submitPayload runs a payload Single on the io scheduler, posts it through
 * SessionRequestManager, logs success or failure through ResultLogger and turns any error into
 * false. One device session id per instance goes into every event it builds.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.lannono.util.DefaultRxSchedulers;
import com.lannono.util.DependencyProvider;
import com.lannono.util.HexConverter;
import com.lannono.util.RxSchedulers;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.util.Objects;
import java.util.UUID;

public class CollectionEventService {
    public static final String tag = CollectionEventService.class.getSimpleName();
    private final RxSchedulers schedulers;
private final ResultLogger eventHandler;
private final SessionRequestManager repository;
private final ResourceStringDecoder hasher;
/**
 * A random UUID for each instance built through the public constructor; every event from this
 * service carries it as the device session id.
 */
private final String sessionId;
private final ServiceConfig config;
/**
 * Put in front of the token in the error that collect returns when the request has no SdkParams.
 */
private static String errorPrefix;
private static int flagCounter = 1;
private static int flagState;
/**
 * Key table that decodeString copies on each call; set by initKeys.
 */
private static int[] intTable;

    static {
        initKeys();
        errorPrefix = decodeString(new int[]{}, (ViewConfiguration.getScrollBarSize() >> 8) + 49).intern();
        int i = flagState + 67;
        flagCounter = i % 128;
        if (i % 2 == 0) {
            int unused = 68 / 0;
        }
    }

    /**
     * The public entry draws a fresh random UUID as the session id.
     */
    public CollectionEventService(ApiServiceFactory dh, ResultLogger el, ServiceConfig cc) {
        this(dh, el, cc, UUID.randomUUID().toString());
    }

    /**
     * The event API is created from the factory's Gson Retrofit instance and bound to the config's
     * user id; the crypto manager comes from DependencyProvider.
     */
    private CollectionEventService(ApiServiceFactory dh, ResultLogger el, ServiceConfig cc, String sessionId) {
        DeviceInfoHolder deviceInfo = DeviceInfoHolder.Holder.INSTANCE;
        String userId = cc.config.userId;
        this.repository = new SessionRequestManager(dh.gsonRetrofit.create(EventApi.class), userId);
        this.schedulers = new DefaultRxSchedulers();
        CryptoManager crypto = DependencyProvider.getInstance().getCrypto();
        HexConverter.OutputCase outputCase = HexConverter.OutputCase.LOWERCASE;
        this.hasher = new ResourceStringDecoder(crypto);
        this.config = cc;
        this.eventHandler = el;
        this.sessionId = sessionId;
    }

    /**
     * The profile id is computed first, and that requires a non-null deviceId and clientId, so a
     * request lacking either throws NullPointerException here instead of giving an error Single.
     */
    private CollectionEventMetadata buildEvent(SdkParams sdkParams, String eventId) {
        CollectionEventMetadata metadata = new CollectionEventMetadata().setTenantId(this.config.config.tenantId).setTenantSessionId(sdkParams.token).setProfileId(computeProfileId(sdkParams));
        String orgUserId;
        // The device id is sent as org user id only when isFeatureEnabled holds; otherwise the org
        // user id is null.
        if (this.config.isFeatureEnabled()) {
            int i = flagState + 49;
            flagCounter = i % 128;
            orgUserId = sdkParams.deviceId;
            if (i % 2 == 0) {
                int unused = ((Object[]) null).length;
            }
        } else {
            orgUserId = null;
        }
        // The timestamp is taken in epoch milliseconds when the payload is assembled, the token
        // becomes the event id, and the transaction type id and channel are always null.
        CollectionEventMetadata customAttributes = metadata.setOrgUserId(orgUserId).setDeviceSessionId(this.sessionId).setDeviceSessionType(decodeString(new int[]{}, 8 - TextUtils.lastIndexOf("", '0', 0, 0)).intern()).setCollectionEventTimestamp(System.currentTimeMillis()).setCollectionEventId(eventId).setTransactionId(sdkParams.sessionId).setTransactionType(decodeString(new int[]{}, 9 - View.getDefaultSize(0, 0)).intern()).setTransactionTypeId(null).setTransactionChannel(null).setCustomAttributes(sdkParams.extras);
        int i = flagCounter + 71;
        flagState = i % 128;
        int i2 = i % 2;
        return customAttributes;
    }

    /**
     * Joins clientId, a decoded middle part and deviceId, then resolves the joined text with the
     * crypto-backed ResourceStringDecoder. For example, client "c1" and device "d9" become "c1",
     * the middle part and "d9" in that order before resolveKey.
     */
    private String computeProfileId(SdkParams sdkParams) {
        String deviceId = sdkParams.deviceId;
        Objects.requireNonNull(deviceId);
        String clientId = sdkParams.clientId;
        Objects.requireNonNull(clientId);
        String sb = new StringBuilder().append(clientId).append(decodeString(new int[]{}, -16777215 - Color.rgb(0, 0, 0)).intern()).append(deviceId).toString();
        String resolveKey = this.hasher.resolveKey(sb);
        int i = flagCounter + 67;
        flagState = i % 128;
        int i2 = i % 2;
        return resolveKey;
    }

    /**
     * Depends only on cc: the SDK type and schema version come from decodeString, the SDK schema
     * version from cc.environment and the SDK version from the trimmed base path.
     */
    private static AnalyticsPayload createPayload(ServiceConfig cc) {
        AnalyticsPayload analyticsPayload = new AnalyticsPayload();
        float scrollFriction = ViewConfiguration.getScrollFriction();
        analyticsPayload.setSdkType(decodeString(new int[]{}, 8 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)).intern());
        analyticsPayload.setSchemaVersion(decodeString(new int[]{}, TextUtils.lastIndexOf("", '0', 0, 0) + 7).intern());
        analyticsPayload.setSdkSchemaVersion(cc.environment);
        analyticsPayload.setSdkVersion(cc.getBasePath());
        int i2 = flagState + 29;
        flagCounter = i2 % 128;
        int i3 = i2 % 2;
        return analyticsPayload;
    }

    /**
     * Works on pairs of ints. Each pair is split into four 16-bit chars and passed through
     * BlowfishCipher.processBlock with the copied table, and the four chars land at index 2 × i4;
     * the pair at i4 = 2 fills output chars 4 to 7. The second argument cuts the result to that
     * many chars. An empty array returns at once, before intTable is touched.
     */
    private static String decodeString(int[] iArr, int i) {
        if (iArr.length == 0) {
            return "";
        }
        int i2 = flagCounter + 5;
        flagState = i2 % 128;
        int i3 = i2 % 2;
        char[] cArr = new char[4];
        char[] cArr2 = new char[(iArr.length << 1)];
        int length = iArr.length;
        // Each call works on its own copy of the table.
        int[] iArr2 = (int[]) intTable.clone();
        for (int i4 = 0; i4 < length; i4 += 2) {
            int i5 = flagState + 121;
            flagCounter = i5 % 128;
            int i6 = i5 % 2;
            cArr[0] = (char) (iArr[i4] >> 16);
            cArr[1] = (char) iArr[i4];
            cArr[2] = (char) (iArr[i4 + 1] >> 16);
            cArr[3] = (char) iArr[i4 + 1];
            BlowfishCipher.processBlock(cArr, iArr2, false);
            int i7 = i4 << 1;
            cArr2[i7] = cArr[0];
            cArr2[i7 + 1] = cArr[1];
            cArr2[i7 + 2] = cArr[2];
            cArr2[i7 + 3] = cArr[3];
        }
        return new String(cArr2, 0, i);
    }

    public final Single<AnalyticsPayload> collect(AuthRequest authRequest) {
        AnalyticsPayload createPayload;
        SdkParams kind;
        String token;
        int i = flagCounter + 13;
        flagState = i % 128;
        if (i % 2 != 0) {
            createPayload = createPayload(this.config);
            kind = authRequest.kind;
            token = authRequest.token;
            boolean isChallenge = authRequest instanceof MechanismChallenge;
            int unused = 80 / 0;
            if (isChallenge) {
                createPayload.setLastBound(((MechanismChallenge) authRequest).expiresAt);
            }
        } else {
            createPayload = createPayload(this.config);
            kind = authRequest.kind;
            token = authRequest.token;
            if (authRequest instanceof MechanismChallenge) {
                createPayload.setLastBound(((MechanismChallenge) authRequest).expiresAt);
            }
        }
        // A request without SdkParams comes back as an error Single rather than a thrown
        // exception, with the token added to the message.
        if (kind == null) {
            return Single.error(new IllegalArgumentException(new StringBuilder().append(errorPrefix).append(token).toString()));
        }
        CollectionEventMetadata buildEvent = buildEvent(kind, token);
        createPayload.setCollectionEventMetadata(buildEvent);
        // The payload is fully built before Single.just wraps it, so every subscriber gets the
        // same object and nothing is rebuilt.
        Single<AnalyticsPayload> payloadStream = Single.just(createPayload);
        int i2 = flagCounter + 59;
        flagState = i2 % 128;
        if (i2 % 2 == 0) {
            return payloadStream;
        }
        int unused = ((Object[]) null).length;
        return payloadStream;
    }

    /**
     * Starts the behaviour payload of a mechanism challenge (PIN behaviour): the payload with the
     * event metadata of the challenge, ready to be zipped with the recorded behaviour data.
     */
    public final Single<AnalyticsPayload> createBehaviorPayload(MechanismChallenge mechanismChallenge) {
        return collect(mechanismChallenge);
    }

    /**
     * Nothing runs until the returned Single is subscribed. The input is subscribed on the io
     * scheduler and flatMapped into checkUsernameAvailable, and the Boolean result is logged.
     * Errors from any step are logged and then replaced by false, so callers get true or false and
     * never an error.
     */
    public final Single<Boolean> submitPayload(Single<AnalyticsPayload> pvlPnl) {
        int i = flagState + 49;
        flagCounter = i % 128;
        int i2 = i % 2;
        Single<AnalyticsPayload> scheduled = pvlPnl.subscribeOn(this.schedulers.io());

        SessionRequestManager sessionRequestManager = this.repository;
        Single submitted = scheduled.flatMap(data -> sessionRequestManager.checkUsernameAvailable(data));

        ResultLogger resultLogger = this.eventHandler;
        Single logged = submitted.doOnSuccess((Consumer<Boolean>) result -> resultLogger.logResult(result));

        ResultLogger resultLogger2 = this.eventHandler;
        // doOnError comes before onErrorReturnItem, so a failure is logged before it is swallowed;
        // placed after it, the handler would never fire.
        Single handled = logged.doOnError((Consumer<Throwable>) resultLogger2::logFailure);
        Boolean fallback = false;
        int i3 = flagCounter + 49;
        flagState = i3 % 128;
        if (i3 % 2 != 0) {
            int unused = ((Object[]) null).length;
        }
        return handled.onErrorReturnItem(fallback);
    }

    static void initKeys() {
        intTable = new int[]{};
    }

    /**
     * Holds the challenge request plus environment and base path. clientId and clientKey are taken
     * from the request's deviceId and sessionKey, and the constructor throws NullPointerException
     * if either is null.
     */
    public static final class ServiceConfig {
        private final String basePath;
final String clientId;
final String clientKey;
final String environment;
final ChallengeRequest config;

        public ServiceConfig(ChallengeRequest challengeRequest, String environment, String basePath) {
            this.config = challengeRequest;
            String deviceId = challengeRequest.deviceId;
            Objects.requireNonNull(deviceId);
            this.clientId = deviceId;
            String sessionKey = challengeRequest.sessionKey;
            Objects.requireNonNull(sessionKey);
            this.clientKey = sessionKey;
            this.environment = environment;
            this.basePath = basePath;
        }

        /**
         * Drops a single trailing dot: "a.b." gives "a.b", "a.b.." gives "a.b.", and "" comes back
         * unchanged.
         */
        final String getBasePath() {
            String str = this.basePath;
            if (str.length() > 0 && str.endsWith(".")) {
                return str.substring(0, str.length() - 1);
            }
            return str;
        }

        /**
         * Passes a fixed id to ChallengeRequest.hasFlag; buildEvent uses the answer to decide
         * whether the device id is sent as org user id.
         */
        final boolean isFeatureEnabled() {
            return this.config.hasFlag(628);
        }
    }
}
