/*
 * Gson-mapped wrapper for a list of ProfileId entries under the pendingTransactions key; the list
 * is stored and returned as the same reference.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PendingTransactions {

    @SerializedName("pendingTransactions")
    private final List<ProfileId> mTransactions;


    public PendingTransactions(List<ProfileId> transactions) {
        this.mTransactions = transactions;
    }

    public List<ProfileId> getTransactions() {
        return mTransactions;
    }
}
