/*
 * Fetches service discovery settings through ServiceDiscoveryApi and returns them as a JSON string
 * of SdkSettings. discoverGateway sends the two caller strings plus a decoded literal and turns
 * transport errors into ApiErrors. It then passes the response to parseResponse, which returns
 * JSON only for a SUCCESS result with status 200 and a non-empty gateway URL, and otherwise throws
 * an ApiErrors error. The static initializer sets the key chars before it decodes the cached
 * literals. The static counters are rewritten by several methods and shared by every instance.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.common.network.model.ResponseResultType;
import com.lannono.util.TextUtils;

import com.google.gson.Gson;

import io.reactivex.Single;
import io.reactivex.SingleSource;

public final class ServiceDiscoveryRepository extends ResponseHandler {
    private static int callIndex = 1;
    /**
     * The four key chars are passed to TeaDecryptor.decrypt, so initKeys must run before any
     * non-blank literal is decoded.
     */
    private static char keyPartOne;
    private static char keyPartTwo;
    private static char keyPartThree;
    private static char keyPartFour;
    private static String cachedDisplayName;
    private static String cachedAlias;
    private static String cachedDefault;
    private static int callCount;
    private final ServiceDiscoveryApi gatewayApi;
    private final TextUtils textUtils;

    static {
        initKeys();
        cachedDisplayName = decodeLiteral("").intern();
        cachedAlias = decodeLiteral("").intern();
        cachedDefault = decodeLiteral("").intern();
        int i = callIndex + 91;
        callCount = i % 128;
        if (i % 2 != 0) {
            int i2 = 49 / 0;
        }
    }

    public ServiceDiscoveryRepository(ServiceDiscoveryApi serviceDiscoveryApi, SdkStateManager config) {
        super(config);
        this.gatewayApi = serviceDiscoveryApi;
        this.textUtils = new TextUtils();
    }

    // Decodes the literal two chars at a time; the first decoded char holds the length.
    private static String decodeLiteral(String str) {
        // A blank literal decodes to a blank string.
        if (str == null || str.isEmpty()) return "";
        char[] charArray = (char[]) (str != null ? str.toCharArray() : str);
        char[] cArr = new char[charArray.length];
        char[] cArr2 = new char[2];
        // The input length must be even, because each step decrypts the chars at i and i+1
        // together in the reused two-char buffer. For example, a 4-char literal takes two steps,
        // at i=0 and at i=2.
        for (int i = 0; i < charArray.length; i += 2) {
            int i2 = callIndex + 111;
            callCount = i2 % 128;
            int i3 = i2 % 2;
            cArr2[0] = charArray[i];
            int i4 = i + 1;
            cArr2[1] = charArray[i4];
            TeaDecryptor.decrypt(cArr2, keyPartOne, keyPartTwo, keyPartThree, keyPartFour);
            cArr[i] = cArr2[0];
            cArr[i4] = cArr2[1];
            int i5 = callCount + 117;
            callIndex = i5 % 128;
            int i6 = i5 % 2;
        }
        // The result is the chars from index 1 to c, so if c decodes to 3 the string is
        // cArr[1..3]. c must not exceed charArray.length - 1, or the String constructor throws.
        char c = cArr[0];
        return new String(cArr, 1, c);
    }

    /**
     * Wraps the converted error in a new error Single, so after onErrorResumeNext the stream still
     * fails, but with the SDK error type.
     */
    private static <T> SingleSource<T> handleSessionError(Throwable th) {
        int i = callCount + 103;
        callIndex = i % 128;
        int i2 = i % 2 == 0 ? 19 : 21;
        Single m = Single.error(ApiErrors.fromThrowable(th));
        if (i2 == 19) {
            int i4 = 8 / 0;
        }
        int i3 = callCount + 41;
        callIndex = i3 % 128;
        if (i3 % 2 == 0) {
            int i5 = 44 / 0;
        }
        return m;
    }

    static void initKeys() {
        keyPartThree = (char) 23276;
        keyPartTwo = (char) 10781;
        keyPartFour = (char) 16753;
        keyPartOne = (char) 31737;
    }

    public final Single<String> discoverGateway(String str, String str2) {
        int i = callIndex + 21;
        callCount = i % 128;
        int i2 = i % 2;
        // Errors from the network call are converted before map, so parseResponse only sees
        // successful emissions. An exception thrown inside parseResponse reaches the subscriber as
        // an error.
        Single io = this.gatewayApi.getServiceDiscovery(str, str2, decodeLiteral("").intern()).onErrorResumeNext(th -> handleSessionError(th)).map(apiResponse -> parseResponse(apiResponse)).subscribeOn(AppSchedulers.io());
        int i3 = callCount + 15;
        callIndex = i3 % 128;
        int i4 = i3 % 2;
        return io;
    }

    /**
     * Every failed check breaks out of the labelled block to the generic SERVICE_DISCOVERY_ERROR
     * below. The catch rethrows each throwable unchanged through sneakyThrow.
     */
    private String parseResponse(ApiResponse<SdkSettings> apiResponse) {
        try {
            int i = callCount + 37;
            callIndex = i % 128;
            invalid: {
                if (i % 2 == 0) {
                    int i2 = 1 / 0;
                }
                if (apiResponse == null) {
                    break invalid;
                }
                if (apiResponse.getResult() != null) {
                    int i3 = callCount + 9;
                    callIndex = i3 % 128;
                    if (i3 % 2 == 0) {
                        ResponseResultType resultType = apiResponse.getResult().getResult();
                        ((ServiceDiscoveryRepository) null).superHashCode();
                        if (resultType == null) {
                            break invalid;
                        }
                    } else if (apiResponse.getResult().getResult() == null) {
                        break invalid;
                    }
                    // A null response body with a non-null result type has no else branch here, so
                    // it also falls through to the generic error.
                    if (apiResponse.getResponse() != null) {
                        ResponseResult result = apiResponse.getResult();
                        if (result.getResult().equals(ResponseResultType.SUCCESS)) {
                            int i4 = callIndex + 33;
                            callCount = i4 % 128;
                            int i5 = i4 % 2;
                            // SUCCESS and status 200 are both required. For example, SUCCESS with
                            // status 201 reaches the error below, which copies error and errorRef
                            // from the result.
                            if (result.getStatus() == 200) {
                                SdkSettings response = apiResponse.getResponse();
                                if (this.textUtils.isEmpty(response.getGatewayUrl())) {
                                    ApiErrors.Builder builder = new ApiErrors.Builder(CallsignError.SERVICE_CONFIGURATION_NOT_FOUND);
                                    builder.message = cachedDefault;
                                    throw builder.build();
                                }
                                return new Gson().toJson(response);
                            }
                        }
                        ApiErrors.Builder builder = new ApiErrors.Builder(CallsignError.SERVICE_DISCOVERY_ERROR);
                        builder.error = result.getError();
                        builder.errorRef = result.getErrorRef();
                        throw builder.build();
                    }
                }
            }
            ApiErrors.Builder builder = new ApiErrors.Builder(CallsignError.SERVICE_DISCOVERY_ERROR);
            // StringBuilder writes "null" for a null apiResponse, so details is then the cached
            // prefix followed by "null".
            builder.details = new StringBuilder().append(cachedDisplayName).append(apiResponse).toString();
            builder.message = cachedAlias;
            throw builder.build();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Rethrows any throwable without wrapping. The unchecked cast to T satisfies the compiler, and
     * the RuntimeException return type lets callers write throw sneakyThrow(th). It never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
