/*
 * Holds a Gson-annotated envelope with a fixed schema URN, a request, a state string and a
 * requirements combination result, each under its serialized name. Callers fill the public fields
 * of Builder and call build(), which needs a request or a transaction.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MinervaEnvelope<T> {
    @Expose
    @SerializedName("schemas")
    private final String[] mSchemas = {"urn:callsign:params:schemas:core:1.0:MinervaResponse"};
    @Expose
    @SerializedName("request")
    private final T mRequest;
    @Expose
    @SerializedName("state")
    private final String mState;
    @Expose
    @SerializedName("transaction")
    private final RequirementsCombinationResult mTransaction;

    private MinervaEnvelope(T request, String state, RequirementsCombinationResult transaction) {
        this.mRequest = request;
        this.mState = state;
        this.mTransaction = transaction;
    }

    public T getRequest() {
        return this.mRequest;
    }

    public RequirementsCombinationResult getTransaction() {
        return this.mTransaction;
    }

    public static final class Builder<T> {
        public T request;
        public String state;
        public RequirementsCombinationResult transaction;

        public final MinervaEnvelope<T> build() {
            // State alone is not enough to build an envelope. For example, a builder with only
            // state set throws, while one with only a transaction builds.
            if (this.request == null && this.transaction == null) {
                throw new IllegalArgumentException("You should add request or transaction value.");
            }
            // The builder's references are passed through as they are, so a later change to a
            // request object shows up in the envelope.
            return new MinervaEnvelope<>(this.request, this.state, this.transaction);
        }
    }
}
