/*
 * Groups the context of a transaction into eleven named categories, each held as a list so that a
 * category can carry several entries, such as more than one Location or Risk. Gson writes each
 * list under an upper-case key like "LOCATION" or "PAYMENT". The nested Builder creates each list
 * lazily on the first add call for that category, so categories never touched stay null in the
 * built object rather than empty. Objects are only made through build, and a TransactionRequest
 * carries the result as its context.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext;

import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;
import com.lannono.sdk.authentication.domain.model.transactioncontext.compliance.ComplianceRequirement;
import com.lannono.sdk.authentication.domain.model.transactioncontext.compliance.ComplianceResult;
import com.lannono.sdk.authentication.domain.model.transactioncontext.device.Device;
import com.lannono.sdk.authentication.domain.model.transactioncontext.payment.Payment;
import com.lannono.sdk.authentication.domain.model.transactioncontext.telephony.Telephony;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransactionContext {
    /**
     * Each SerializedName gives the upper-case JSON key for its category; the "AUTHENTICATION" key
     * holds RequirementsCombinationResult entries and "OTHER" holds free-form string maps.
     */
    @SerializedName("LOCATION")
    private final List<Location> mLocation;
    @SerializedName("COMPLIANCE_REQUIREMENT")
    private final List<ComplianceRequirement> mComplianceRequirement;
    @SerializedName("COMPLIANCE_RESULT")
    private final List<ComplianceResult> mComplianceResult;
    @SerializedName("DEVICE")
    private final List<Device> mDevice;
    @SerializedName("AUTHENTICATION")
    private final List<RequirementsCombinationResult> mRequirementsCombinationResult;
    @SerializedName("RISK")
    private final List<Risk> mRisk;
    @SerializedName("TELEPHONY")
    private final List<Telephony> mTelephony;
    @SerializedName("TRANSACTION")
    private final List<Transaction> mTransaction;
    @SerializedName("USER")
    private final List<UserIdentity> mUserIdentity;
    @SerializedName("OTHER")
    private final List<Map<String, String>> mOthers;
    @SerializedName("PAYMENT")
    private final List<Payment> mPayments;

    /**
     * build passes its lists in this parameter order, which differs from the field order (location
     * fourth, others tenth); each list is stored as given, null included.
     */
    private TransactionContext(
            final List<ComplianceRequirement> _complianceRequirement,
            final List<ComplianceResult> _complianceResult,
            final List<Device> _device,
            final List<Location> _location,
            final List<RequirementsCombinationResult> _requirementsCombinationResult,
            final List<Risk> _risk,
            final List<Telephony> _telephony,
            final List<Transaction> _transaction,
            final List<UserIdentity> _userIdentity,
            final List<Map<String, String>> _others,
            final List<Payment> _payment) {
        mComplianceRequirement = _complianceRequirement;
        mComplianceResult = _complianceResult;
        mDevice = _device;
        mLocation = _location;
        mRequirementsCombinationResult = _requirementsCombinationResult;
        mRisk = _risk;
        mTelephony = _telephony;
        mTransaction = _transaction;
        mUserIdentity = _userIdentity;
        mOthers = _others;
        mPayments = _payment;
    }

    /**
     * Returns the stored list directly, which is null when the Builder never received an entry for
     * this category.
     */
    public List<ComplianceRequirement> getComplianceRequirement() {
        return mComplianceRequirement;
    }

    public List<ComplianceResult> getComplianceResult() {
        return mComplianceResult;
    }

    public List<Device> getDevice() {
        return mDevice;
    }

    public List<Location> getLocation() {
        return mLocation;
    }

    public List<Map<String, String>> getOthers() {
        return mOthers;
    }

    public List<Payment> getPayments() {
        return mPayments;
    }

    public List<RequirementsCombinationResult> getRequirementsCombinationResult() {
        return mRequirementsCombinationResult;
    }

    public List<Risk> getRisk() {
        return mRisk;
    }

    public List<Telephony> getTelephony() {
        return mTelephony;
    }

    public List<Transaction> getTransaction() {
        return mTransaction;
    }

    public List<UserIdentity> getUserIdentity() {
        return mUserIdentity;
    }

    /**
     * Each add method appends one entry to its category's list, creating that list only while it
     * is still null, and keeps the order of add calls within a category. Only Others and Payments
     * also have set methods, which replace the whole list.
     */
    public static class Builder {
        private List<ComplianceRequirement> mComplianceRequirement;
        private List<ComplianceResult> mComplianceResult;
        private List<Device> mDevice;
        private List<Location> mLocation;
        private List<RequirementsCombinationResult> mRequirementsCombinationResult;
        private List<Risk> mRisk;
        private List<Telephony> mTelephony;
        private List<Transaction> mTransaction;
        private List<UserIdentity> mUserIdentity;
        private List<Map<String, String>> mOthers;
        private List<Payment> mPayments;

        /**
         * For example, two addComplianceRequirement calls on a fresh Builder create the list on
         * the first call and append on the second, giving a list of two. A null argument is
         * appended as an element like any other.
         */
        public Builder addComplianceRequirement(final ComplianceRequirement _container) {
            if (this.mComplianceRequirement == null) {
                this.mComplianceRequirement = new ArrayList<>();
            }
            this.mComplianceRequirement.add(_container);
            return this;
        }

        public Builder addComplianceResult(final ComplianceResult _container) {
            if (this.mComplianceResult == null) {
                this.mComplianceResult = new ArrayList<>();
            }
            this.mComplianceResult.add(_container);
            return this;
        }

        public Builder addDevice(final Device _container) {
            if (this.mDevice == null) {
                this.mDevice = new ArrayList<>();
            }
            this.mDevice.add(_container);
            return this;
        }

        public Builder addLocation(final Location _container) {
            if (this.mLocation == null) {
                this.mLocation = new ArrayList<>();
            }
            this.mLocation.add(_container);
            return this;
        }

        /**
         * Each entry is a free-form map stored by reference, so later changes the caller makes to
         * it appear in the built context.
         */
        public Builder addOther(final Map<String, String> _container) {
            if (this.mOthers == null) {
                this.mOthers = new ArrayList<>();
            }
            this.mOthers.add(_container);
            return this;
        }

        public Builder addPayment(final Payment _container) {
            if (this.mPayments == null) {
                this.mPayments = new ArrayList<>();
            }
            this.mPayments.add(_container);
            return this;
        }

        public Builder addRequirementsCombinationResult(final RequirementsCombinationResult _container) {
            if (this.mRequirementsCombinationResult == null) {
                this.mRequirementsCombinationResult = new ArrayList<>();
            }
            this.mRequirementsCombinationResult.add(_container);
            return this;
        }

        public Builder addRisk(final Risk _container) {
            if (this.mRisk == null) {
                this.mRisk = new ArrayList<>();
            }
            this.mRisk.add(_container);
            return this;
        }

        public Builder addTelephony(final Telephony _container) {
            if (this.mTelephony == null) {
                this.mTelephony = new ArrayList<>();
            }
            this.mTelephony.add(_container);
            return this;
        }

        public Builder addTransaction(final Transaction _container) {
            if (this.mTransaction == null) {
                this.mTransaction = new ArrayList<>();
            }
            this.mTransaction.add(_container);
            return this;
        }

        public Builder addUserIdentity(final UserIdentity _container) {
            if (this.mUserIdentity == null) {
                this.mUserIdentity = new ArrayList<>();
            }
            this.mUserIdentity.add(_container);
            return this;
        }

        /**
         * Lists are handed over without copying. An add call on this Builder after build therefore
         * also changes the built context's list for a category that already existed, while a
         * category that was null at build time gets a fresh list the built object never sees.
         */
        public TransactionContext build() {
            return new TransactionContext(
                    this.mComplianceRequirement,
                    this.mComplianceResult,
                    this.mDevice,
                    this.mLocation,
                    this.mRequirementsCombinationResult,
                    this.mRisk,
                    this.mTelephony,
                    this.mTransaction,
                    this.mUserIdentity,
                    this.mOthers,
                    this.mPayments
            );
        }

        /**
         * Replaces the whole Others list and drops entries added before. If null is passed, the
         * next addOther starts a new list; if a list is passed, later addOther calls append to it,
         * so it must accept additions.
         */
        public Builder setOthers(final List<Map<String, String>> _others) {
            mOthers = _others;
            return this;
        }

        /**
         * The same replace-then-append rule as setOthers applies to payments.
         */
        public Builder setPayments(final List<Payment> _payments) {
            mPayments = _payments;
            return this;
        }
    }
}
