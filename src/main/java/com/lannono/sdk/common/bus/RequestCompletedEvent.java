/*
 * Consumable bus event carrying the transaction type string given at construction, read back
 * through getTransactionType.
 */
package com.lannono.sdk.common.bus;

import com.lannono.sdk.internal.Consumable;

public class RequestCompletedEvent extends Consumable {

    private String mTransactionType;

    public RequestCompletedEvent(String transactionType) {
        mTransactionType = transactionType;
    }

    public String getTransactionType() {
        return mTransactionType;
    }
}
