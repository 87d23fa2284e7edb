/*
 * Carries one payment's details as a plain value object that Gson maps to JSON using the keys
 * named in each @SerializedName: the parties' account identifiers, three flags, an amount, a
 * currency, free-form extra context and a timestamp. The constructor is private, so instances come
 * only from the nested Builder. Each setter stores one value in the builder and returns the same
 * builder for chaining, and createPayment passes all 21 stored values to the constructor in one
 * step. Nothing is validated and no setter is required, so any field left unset keeps its Java
 * default.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext.payment;

import com.lannono.arocontroller.model.policy.Metadata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

// Domain Model which represents details of payment.
public class Payment {

    @Expose
    @SerializedName(value = "metadata")
    private Metadata mMetadata;
    @Expose
    @SerializedName(value = "paymentId")
    private String mPaymentId;
    /**
     * Payment type is free text; this class checks it against no set of allowed values.
     */
    @Expose
    @SerializedName(value = "paymentType")
    private String mPaymentType;
    @Expose
    @SerializedName(value = "beneficiaryName")
    private String mBeneficiaryName;
    @Expose
    @SerializedName(value = "beneficiaryAccountNumber")
    private String mBeneficiaryAccountNumber;
    @Expose
    @SerializedName(value = "beneficiarySortCode")
    private String mBeneficiarySortCode;
    @Expose
    @SerializedName(value = "beneficiaryIban")
    private String mBeneficiaryIban;
    @Expose
    @SerializedName(value = "beneficiaryBic")
    private String mBeneficiaryBic;
    @Expose
    @SerializedName(value = "payee")
    private String mPayee;
    @Expose
    @SerializedName(value = "debtor")
    private String mDebtor;
    @Expose
    @SerializedName(value = "debtorAccountNumber")
    private String mDebtorAccountNumber;
    @Expose
    @SerializedName(value = "debtorSortCode")
    private String mDebtorSortCode;
    @Expose
    @SerializedName(value = "debtorIban")
    private String mDebtorIban;
    @Expose
    @SerializedName(value = "debtorBic")
    private String mDebtorBic;
    /**
     * The three flags are primitives, so an unset flag is false rather than absent, and the JSON
     * cannot tell "never given" apart from "false".
     */
    @Expose
    @SerializedName(value = "knownBeneficiaryFlag")
    private boolean mKnownBeneficiaryFlag;
    @Expose
    @SerializedName(value = "whiteListedBeneficiaryFlag")
    private boolean mWhiteListedBeneficiaryFlag;
    @Expose
    @SerializedName(value = "subscriptionFlag")
    private boolean mSubscriptionFlag;
    /**
     * The amount is a double with no scale or rounding applied, and no check ties it to the
     * currency; it is 0.0 when never set.
     */
    @Expose
    @SerializedName(value = "value")
    private double mValue;
    @Expose
    @SerializedName(value = "currency")
    private String mCurrency;
    /**
     * Extra key/value pairs, stored as the same reference that was passed in, so later changes to
     * that map show up in this Payment and in its JSON.
     */
    @Expose
    @SerializedName(value = "additionalPaymentContext")
    private Map<String, String> mAdditionalPaymentContext;
    /**
     * Kept as a raw long with no unit or clock applied by this class; it is 0 if the builder never
     * set it.
     */
    @Expose
    @SerializedName(value = "timestamp")
    private long mTimestamp;

    /**
     * Takes its arguments in exactly the order createPayment passes them; many neighbouring
     * parameters are Strings, so swapping two would still compile and put values under the wrong
     * JSON keys.
     */
    private Payment(Metadata metadata, String paymentId, String paymentType, String beneficiaryName, String beneficiaryAccountNumber, String beneficiarySortCode, String beneficiaryIban, String beneficiaryBic, String payee, String debtor, String debtorAccountNumber, String debtorSortCode, String debtorIban, String debtorBic, boolean knownBeneficiaryFlag, boolean whiteListedBeneficiaryFlag, boolean subscriptionFlag, double value, String currency, Map<String, String> additionalPaymentContext, long timestamp) {
        mMetadata = metadata;
        mPaymentId = paymentId;
        mPaymentType = paymentType;
        mBeneficiaryName = beneficiaryName;
        mBeneficiaryAccountNumber = beneficiaryAccountNumber;
        mBeneficiarySortCode = beneficiarySortCode;
        mBeneficiaryIban = beneficiaryIban;
        mBeneficiaryBic = beneficiaryBic;
        mPayee = payee;
        mDebtor = debtor;
        mDebtorAccountNumber = debtorAccountNumber;
        mDebtorSortCode = debtorSortCode;
        mDebtorIban = debtorIban;
        mDebtorBic = debtorBic;
        mKnownBeneficiaryFlag = knownBeneficiaryFlag;
        mWhiteListedBeneficiaryFlag = whiteListedBeneficiaryFlag;
        mSubscriptionFlag = subscriptionFlag;
        mValue = value;
        mCurrency = currency;
        mAdditionalPaymentContext = additionalPaymentContext;
        mTimestamp = timestamp;
    }

    /**
     * Returns the stored map itself, so a caller that edits it edits this Payment; null if no
     * context was set.
     */
    public Map<String, String> getAdditionalPaymentContext() {
        return mAdditionalPaymentContext;
    }

    public String getBeneficiaryAccountNumber() {
        return mBeneficiaryAccountNumber;
    }

    public String getBeneficiaryBic() {
        return mBeneficiaryBic;
    }

    public String getBeneficiaryIban() {
        return mBeneficiaryIban;
    }

    public String getBeneficiaryName() {
        return mBeneficiaryName;
    }

    public String getBeneficiarySortCode() {
        return mBeneficiarySortCode;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getDebtor() {
        return mDebtor;
    }

    public String getDebtorAccountNumber() {
        return mDebtorAccountNumber;
    }

    public String getDebtorBic() {
        return mDebtorBic;
    }

    public String getDebtorIban() {
        return mDebtorIban;
    }

    public String getDebtorSortCode() {
        return mDebtorSortCode;
    }

    public Metadata getMetadata() {
        return mMetadata;
    }

    public String getPayee() {
        return mPayee;
    }

    public String getPaymentId() {
        return mPaymentId;
    }

    public String getPaymentType() {
        return mPaymentType;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Returns the amount exactly as it was given to the builder, or 0.0 if it was never set.
     */
    public double getValue() {
        return mValue;
    }

    public boolean isKnownBeneficiaryFlag() {
        return mKnownBeneficiaryFlag;
    }

    public boolean isSubscriptionFlag() {
        return mSubscriptionFlag;
    }

    public boolean isWhiteListedBeneficiaryFlag() {
        return mWhiteListedBeneficiaryFlag;
    }

    /**
     * Mutable and not bound to any one Payment: the same builder can be changed and reused, and
     * each createPayment call sees the values it holds at that moment.
     */
    public static class Builder {
        private Metadata mMetadata;
        private String mPaymentId;
        private String mPaymentType;
        private String mBeneficiaryName;
        private String mBeneficiaryAccountNumber;
        private String mBeneficiarySortCode;
        private String mBeneficiaryIban;
        private String mBeneficiaryBic;
        private String mPayee;
        private String mDebtor;
        private String mDebtorAccountNumber;
        private String mDebtorSortCode;
        private String mDebtorIban;
        private String mDebtorBic;
        private boolean mKnownBeneficiaryFlag;
        private boolean mWhiteListedBeneficiaryFlag;
        private boolean mSubscriptionFlag;
        private double mValue;
        private String mCurrency;
        private Map<String, String> mAdditionalPaymentContext;
        private long mTimestamp;

        /**
         * Makes a fresh Payment on each call; two calls with no changes in between give separate
         * objects that share the same metadata and context-map references. Example:
         * setValue(12.5).setCurrency("GBP").createPayment() yields getValue() 12.5, getCurrency()
         * "GBP" and null for every String field left unset.
         */
        public Payment createPayment() {
            return new Payment(mMetadata, mPaymentId, mPaymentType, mBeneficiaryName, mBeneficiaryAccountNumber, mBeneficiarySortCode, mBeneficiaryIban, mBeneficiaryBic, mPayee, mDebtor, mDebtorAccountNumber, mDebtorSortCode, mDebtorIban, mDebtorBic, mKnownBeneficiaryFlag, mWhiteListedBeneficiaryFlag, mSubscriptionFlag, mValue, mCurrency, mAdditionalPaymentContext, mTimestamp);
        }

        /**
         * Keeps the reference, not a copy; passing null leaves the built Payment's context null.
         */
        public Builder setAdditionalPaymentContext(Map<String, String> additionalPaymentContext) {
            mAdditionalPaymentContext = additionalPaymentContext;
            return this;
        }

        public Builder setBeneficiaryAccountNumber(String beneficiaryAccountNumber) {
            mBeneficiaryAccountNumber = beneficiaryAccountNumber;
            return this;
        }

        public Builder setBeneficiaryBic(String beneficiaryBic) {
            mBeneficiaryBic = beneficiaryBic;
            return this;
        }

        public Builder setBeneficiaryIban(String beneficiaryIban) {
            mBeneficiaryIban = beneficiaryIban;
            return this;
        }

        public Builder setBeneficiaryName(String beneficiaryName) {
            mBeneficiaryName = beneficiaryName;
            return this;
        }

        public Builder setBeneficiarySortCode(String beneficiarySortCode) {
            mBeneficiarySortCode = beneficiarySortCode;
            return this;
        }

        public Builder setCurrency(String currency) {
            mCurrency = currency;
            return this;
        }

        public Builder setDebtor(String debtor) {
            mDebtor = debtor;
            return this;
        }

        public Builder setDebtorAccountNumber(String debtorAccountNumber) {
            mDebtorAccountNumber = debtorAccountNumber;
            return this;
        }

        public Builder setDebtorBic(String debtorBic) {
            mDebtorBic = debtorBic;
            return this;
        }

        public Builder setDebtorIban(String debtorIban) {
            mDebtorIban = debtorIban;
            return this;
        }

        public Builder setDebtorSortCode(String debtorSortCode) {
            mDebtorSortCode = debtorSortCode;
            return this;
        }

        public Builder setKnownBeneficiaryFlag(boolean knownBeneficiaryFlag) {
            mKnownBeneficiaryFlag = knownBeneficiaryFlag;
            return this;
        }

        public Builder setMetadata(Metadata metadata) {
            mMetadata = metadata;
            return this;
        }

        public Builder setPayee(String payee) {
            mPayee = payee;
            return this;
        }

        public Builder setPaymentId(String paymentId) {
            mPaymentId = paymentId;
            return this;
        }

        public Builder setPaymentType(String paymentType) {
            mPaymentType = paymentType;
            return this;
        }

        public Builder setSubscriptionFlag(boolean subscriptionFlag) {
            mSubscriptionFlag = subscriptionFlag;
            return this;
        }

        /**
         * As with every setter here, a later call overwrites an earlier one, and a field can only
         * be changed by setting it again.
         */
        public Builder setTimestamp(long timestamp) {
            mTimestamp = timestamp;
            return this;
        }

        public Builder setValue(double value) {
            mValue = value;
            return this;
        }

        public Builder setWhiteListedBeneficiaryFlag(boolean whiteListedBeneficiaryFlag) {
            mWhiteListedBeneficiaryFlag = whiteListedBeneficiaryFlag;
            return this;
        }
    }
}
