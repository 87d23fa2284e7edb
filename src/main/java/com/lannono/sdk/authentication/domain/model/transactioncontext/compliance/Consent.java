/*
 * Describes a consent by entity, consent type and an optional target map, which Gson reads and
 * writes under the keys "entity", "consentType" and "target". Entity and consent type are fixed
 * when the Builder is created. setTarget may add the target, and build() passes all three values
 * to the private constructor.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext.compliance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Consent {

    @Expose
    @SerializedName("entity")
    private String mEntity;

    @Expose
    @SerializedName("consentType")
    private String mConsentType;

    @Expose
    @SerializedName("target")
    private Map<String, String> mTarget;

    private Consent(final String entity,
                    final String consentType,
                    final Map<String, String> target) {
        mEntity = entity;
        mConsentType = consentType;
        mTarget = target;
    }

    /**
     * Get the consent type
     */
    public String getConsentType() {
        return mConsentType;
    }

    /**
     * Get the entity
     */
    public String getEntity() {
        return mEntity;
    }

    /**
     * Get the target
     */
    public Map<String, String> getTarget() {
        return mTarget;
    }

    /**
     * The Builder of the Consent
     */
    public static final class Builder {
        /**
         * Final, so entity and consent type come only from the constructor and stay the same
         * across every build from this builder.
         */
        private final String mEntity;

        private final String mConsentType;

        /**
         * The only optional value. It is null in the built Consent unless setTarget was called.
         */
        private Map<String, String> mTarget;

        /**
         * Creates a new {@link Consent.Builder}.
         *
         * @param entity the entity
         */
        public Builder(final String entity, final String consentType) {
            mEntity = entity;
            mConsentType = consentType;
        }

        /**
         * Build the {@link Consent}.
         */
        public final Consent build() {
            return new Consent(mEntity, mConsentType, mTarget);
        }

        /**
         * The target to set
         */
        public final Builder setTarget(final Map<String, String> target) {
            // Stores the map reference without copying it, so later changes the caller makes to
            // that map appear in any Consent built from it.
            mTarget = target;

            return this;
        }
    }
}
