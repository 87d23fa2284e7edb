package com.lannono.sdk.internal;

import f.b.c.y.c;

import java.util.List;

public class PendingTransactions {

    /**
     * Held as passed and may be null. The getter returns the same list.
     */
    @c("pendingTransactions")
    private final List<ProfileId> mTransactions;


    public PendingTransactions(List<ProfileId> transactions) {
        this.mTransactions = transactions;
    }

    public List<ProfileId> getTransactions() {
        return mTransactions;
    }
}
