/*
 * Groups a telephony subtype with an optional template, provider and flow, which Gson writes as
 * nested JSON objects under the keys given. Instances come only from the nested Builder, whose
 * constructor requires the subtype and whose setters fill in the other three parts.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext.telephony;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// These are domain models used to encapsulate Telephony details of Transaction context.
public class Telephony {
    @Expose
    @SerializedName("subType")
    private TelephonySubType mSubType;
    @Expose
    @SerializedName("template")
    private Template mTemplate;
    @Expose
    @SerializedName("provider")
    private Provider mProvider;
    @Expose
    @SerializedName("flow")
    private Flow mFlow;


    /**
     * Stores whatever the builder holds, null included; none of the parts is checked here.
     */
    private Telephony(final TelephonySubType subType, final Template template, final
    Provider provider, final Flow flow) {
        mSubType = subType;
        mTemplate = template;
        mProvider = provider;
        mFlow = flow;
    }

    public Flow getFlow() {
        return mFlow;
    }

    public Provider getProvider() {
        return mProvider;
    }

    public TelephonySubType getSubType() {
        return mSubType;
    }

    public Template getTemplate() {
        return mTemplate;
    }


    /**
     * Reusable: build creates a new Telephony from the current values on each call, and template,
     * provider and flow stay null unless their setters were called.
     */
    public static final class Builder {
        private final TelephonySubType mSubType;
        private Template mTemplate;
        private Provider mProvider;
        private Flow mFlow;

        public Builder(final TelephonySubType subType) {
            mSubType = subType;
        }

        public final Telephony build() {
            return new Telephony(mSubType, mTemplate, mProvider, mFlow);
        }

        public final Builder setFlow(final Flow flow) {
            mFlow = flow;
            return this;
        }

        public final Builder setProvider(final Provider provider) {
            mProvider = provider;
            return this;
        }

        public final Builder setTemplate(final Template template) {
            mTemplate = template;
            return this;
        }
    }
}
