/*
 * Extends TransactionRequest with a username that Gson writes under "username". Instances are made
 * only by fromExternal, which checks the transaction type and passes the other fields of an
 * existing request to the superclass. The username then comes from setUsername, which returns the
 * same object so calls can chain; until then getUsername returns null.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.authentication.domain.model.TransactionRequest;
import com.lannono.sdk.authentication.domain.model.transactioncontext.TransactionContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public final class UsernameTransactionRequest extends TransactionRequest {

    /**
     * With a Gson built to exclude fields lacking Expose, this annotation keeps the field in the
     * JSON; SerializedName sets its key.
     */
    @Expose
    @SerializedName("username")
    private String mUserName;

    /**
     * Private, so every instance goes through the transaction-type check in fromExternal.
     */
    private UsernameTransactionRequest(
            String transactionType,
            String transactionChannel,
            String transactionId,
            String externalSessionId,
            String serviceKey,
            String segment,
            List<String> transactionTags,
            Map<String, String> additionalMetadata,
            Map<String, String> additionalTransactionInformation,
            TransactionContext transactionContext) {
        super(transactionType, transactionChannel, transactionId, externalSessionId, serviceKey, segment, transactionTags, additionalMetadata, additionalTransactionInformation, transactionContext);
    }

    /**
     * Convert the input TransactionRequest into a UsernameTransactionRequest,
     * copying all parameter values.
     */
    public static UsernameTransactionRequest fromExternal(TransactionRequest externalRequest) {
        String transactionType = externalRequest.getTransactionType();
        // Null and "" are rejected before anything is built; a blank type such as " " passes,
        // since only isEmpty is tested.
        if (transactionType == null || transactionType.isEmpty()) {
            throw new IllegalArgumentException("Transaction type is mandatory");
        }
        // Arguments follow the superclass constructor order, with getService feeding the
        // serviceKey parameter; the other values, null ones included, are passed on unchecked, and
        // no username is carried over from the source.
        return new UsernameTransactionRequest(
                transactionType,
                externalRequest.getTransactionChannel(),
                externalRequest.getTransactionId(),
                externalRequest.getExternalSessionId(),
                externalRequest.getService(),
                externalRequest.getSegment(),
                externalRequest.getTransactionTags(),
                externalRequest.getAdditionalMetadata(),
                externalRequest.getAdditionalTransactionInformation(),
                externalRequest.getTransactionContext());
    }

    public final String getUsername() {
        return mUserName;
    }

    /**
     * The username for the session.
     *
     * @param username Pass in the username for the session.
     */
    public final UsernameTransactionRequest setUsername(String username) {
        // No check is made, so passing null clears a username set earlier.
        this.mUserName = username;
        return this;
    }
}
