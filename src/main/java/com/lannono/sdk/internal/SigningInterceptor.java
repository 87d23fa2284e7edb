/*
 * OkHttp interceptor that passes requests and responses through the crypto library held by
 * CryptoManager. A request carrying a non-empty cygnuMk header bypasses it: the header is
 * stripped, the request is otherwise sent unchanged, and the response is returned as is. Any other
 * request first unlocks the store if it is not bound. A request with a body then has that body
 * replaced, taking its signature from the transform. A bodiless request gets a signature from
 * another crypto call, appended as a requestId query parameter. The response body is then
 * transformed using that signature.
 */
package com.lannono.sdk.internal;

import android.text.TextUtils;
import android.util.Pair;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public final class SigningInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Source of the binding state and of cryptoLib, whose calls produce both the request
     * signatures and the transformed bodies.
     */
    private final CryptoManager tokenStore;

    public SigningInterceptor(final CryptoManager tokenStore) {
        this.tokenStore = tokenStore;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final Response intercept(Chain chain) throws IOException {

        final Request.Builder request;
        final KeyValuePair preparedBody;
        final boolean ignoreHeader;
        final String signature;

        final Request originalRequest = chain.request();

        // True only when the header is present and non-empty; a header with an empty value still
        // takes the signing path.
        ignoreHeader = !(TextUtils.isEmpty(originalRequest.header("cygnuMk")));

        if (!ignoreHeader) {

            if (!(tokenStore.isBound())) {
                tokenStore.unlockAndRelease();
            }

            request = originalRequest.newBuilder();
            final RequestBody body = originalRequest.body();

            if (body != null) {
                // The pair's key becomes the signature, and its value replaces the body, which is
                // always sent as application/json whatever the original content type was.
                preparedBody = prepareBody(originalRequest);
                signature = preparedBody.key;

                final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), preparedBody.value);

                request.method(originalRequest.method(), requestBody);
            } else {
                preparedBody = null;

                request.method(originalRequest.method(), originalRequest.body());

                // Bodiless requests get their signature here; a null result aborts the call with
                // SdkIoException before anything is sent.
                signature = tokenStore.cryptoLib.cyAp2kasgo77zp5tVMOS();

                if (signature == null) {
                    throw new SdkIoException("Unexpected error during request preparation");
                }

                final HttpUrl originalUrl = originalRequest.url();
                // The URL is rebuilt from scheme, host, port and encoded query, with requestId
                // appended after any existing query parameters and the path segments copied over
                // in order.
                final HttpUrl.Builder urlBuilder = new HttpUrl.Builder()
                                                           .scheme(originalUrl.scheme())
                                                           .host(originalUrl.host())
                                                           .port(originalUrl.port())
                                                           .encodedQuery(originalUrl.encodedQuery())
                                                           .addQueryParameter("requestId", signature);

                for (String segment : originalUrl.pathSegments()) {
                    urlBuilder.addPathSegment(segment);
                }

                request.url(urlBuilder.build());
            }


        } else {
            preparedBody = null;
            signature = null;

            request = originalRequest.newBuilder();
            request.method(originalRequest.method(), originalRequest.body());
            request.headers(originalRequest.headers());
            request.removeHeader("cygnuMk");
        }

        // The same signature that was produced for the request is kept here so the response can be
        // transformed with it.
        final Response response = chain.proceed(request.build());

        if (!ignoreHeader) {

            final ResponseBody body = response.body();

            if (body != null) {
                // string() consumes the body, so a new ResponseBody with the original content type
                // must be built; the old one cannot be read again.
                final String responseBody = prepareResponse(signature, body.string());
                final Response.Builder responseBuilder = response.newBuilder();
                final ResponseBody errorBody = ResponseBody.create(body.contentType(), responseBody);

                responseBuilder.body(errorBody);

                return responseBuilder.build();
            }
        }

        return response;
    }

    /**
     * Reads the whole body into a buffer as text, using the content type's charset or UTF-8 when
     * none is given. It throws SdkIoException unless cryptoLib returns a pair with both parts
     * non-null.
     */
    private KeyValuePair prepareBody(final Request request) throws IOException {

        final String transformedBody;
        final String mkHeader;
        final Pair<String, String> transformedValue;
        final RequestBody body = request.body();

        Buffer payload = new Buffer();

        body.writeTo(payload);

        MediaType contentType = body.contentType();
        final String content = payload.readString(contentType != null ? contentType.charset(UTF8) : UTF8);

        transformedValue = tokenStore.cryptoLib.prlLwR0QOElT8EiNDmM4(0, content);

        if (transformedValue != null && transformedValue.first != null && transformedValue.second != null) {
            transformedBody = transformedValue.first;
            mkHeader = transformedValue.second;
        } else {
            mkHeader = null;
            transformedBody = null;
        }

        final KeyValuePair preparedPayload = mkHeader == null ? null : new KeyValuePair(mkHeader, transformedBody);

        if (preparedPayload == null) {
            throw new SdkIoException("Unexpected error during request preparation");
        }

        return preparedPayload;
    }

    /**
     * When cryptoLib yields a pair with both parts set, the token of a SessionToken built from it
     * is returned; otherwise the response text passes through unchanged.
     */
    private String prepareResponse(final String requestToken,
                                   final String response) {

        final Pair<String, Integer> transformedValue;
        SessionToken sessionToken;

        transformedValue =
                tokenStore.cryptoLib.hGKEKwy0f7FZFczHViab(0, response, requestToken);

        sessionToken = null;

        if (transformedValue != null && transformedValue.first != null &&
                transformedValue.second != null) {
            sessionToken = new SessionToken(transformedValue.first,
                    transformedValue.second);

        }

        return sessionToken == null ? response : sessionToken.token;
    }
}
