/*
 * Declares the transaction endpoints as relative paths that Retrofit resolves against the client's
 * base URL.
 */
package com.lannono.sdk.internal;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for transactions. Each call returns Single wrapping an ApiResponse.
 */
public interface TransactionApi {

    @POST("mo/v1/mtg")
    Single<ApiResponse<DecisionResponse>>
    submitTransaction(@Body final MinervaEnvelope<UsernameTransactionRequest> transactionRequest);

    /**
     * The subscriber id travels in the X-Callsign-SubscriberId header, not in the path or query.
     */
    @GET("mo/v1/transaction/pending")
    Single<ApiResponse<PendingTransactions>> fetchPendingTransaction(
            @Header("X-Callsign-SubscriberId") String siteSubscriberId
    );

    /**
     * Both action calls send the transaction id as a query parameter and expect an ApiResponse
     * carrying no payload.
     */
    @GET("mo/v1/actions/fetchAlternative")
    Single<ApiResponse<Void>> fetchAlternativeAction(
            @Header("X-Callsign-SubscriberId") String siteSubscriberId,
            @Query("transactionId") String transactionId);

    @GET("mo/v1/actions/fetch")
    Single<ApiResponse<Void>> fetchAction(
            @Header("X-Callsign-SubscriberId") String siteSubscriberId,
            @Query("transactionId") String transactionId);
}
