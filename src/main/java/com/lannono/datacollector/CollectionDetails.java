/*
 * Carries the user, session and transaction IDs plus optional custom attributes for one data
 * collection. Builder takes the three IDs in its constructor, and build() throws
 * IllegalArgumentException for any ID that TextUtils.isEmpty reports as empty before calling the
 * private constructor, so instances made through the builder carry non-empty IDs.
 */
package com.lannono.datacollector;

import com.lannono.util.TextUtils;

import java.util.Map;

public class CollectionDetails {
    private final String mUserId;
    private final String mSessionId;
    private final String mTransactionId;
    /**
     * Null when customAttributes was never called on the builder; the map is kept by reference,
     * not copied.
     */
    private final Map<String, String> mCustomAttributes;

    private CollectionDetails(String userId,
                              String sessionId,
                              String transactionId,
                              Map<String, String> customAttributes) {
        mUserId = userId;
        mSessionId = sessionId;
        mTransactionId = transactionId;
        mCustomAttributes = customAttributes;
    }

    public Map<String, String> getCustomAttributes() {
        return mCustomAttributes;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public String getUserId() {
        return mUserId;
    }

    public static class Builder {
        private final TextUtils mTextUtils = new TextUtils();
        private final String mUserId;
        private final String mSessionId;
        private final String mTransactionId;
        private Map<String, String> mCustomAttributes;

        public Builder(String userId, String sessionId, String transactionId) {
            mUserId = userId;
            mSessionId = sessionId;
            mTransactionId = transactionId;
        }

        public CollectionDetails build() {
            // The checks run in the order user, session, transaction, so when several IDs are
            // empty only the first one's message is reported.
            if (mTextUtils.isEmpty(mUserId)) throw new IllegalArgumentException("User ID not valid");
            if (mTextUtils.isEmpty(mSessionId)) throw new IllegalArgumentException("Session ID not valid");
            if (mTextUtils.isEmpty(mTransactionId)) throw new IllegalArgumentException("Transaction ID not valid");
            return new CollectionDetails(mUserId, mSessionId, mTransactionId, mCustomAttributes);
        }

        /**
         * May be called more than once; the last map passed wins, and null clears it.
         */
        public Builder customAttributes(Map<String, String> customAttributes) {
            mCustomAttributes = customAttributes;
            return this;
        }
    }
}
