/*
 * Holds one user's identity data for a transaction context, with each field mapped by Gson to a
 * JSON key such as "userIds" or "timestamp". Code creates instances only through the nested
 * Builder. The caller passes the timestamp to the Builder constructor, calls any of the chainable
 * setters, and build() hands every collected value to the private constructor. There are no
 * setters on the built object. The getters return the stored references, so maps given to the
 * builder are shared with the built object, not copied.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext;

import com.lannono.arocontroller.model.policy.Metadata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Represents the user identity for a transaction context
 */
public class UserIdentity {

    @Expose
    @SerializedName("metadata")
    private Metadata mMetadata;

    @Expose
    @SerializedName("externalUniqueId")
    private String mExternalUniqueId;

    @Expose
    @SerializedName("state")
    private String mState;

    /**
     * Both keys and values are QualifiedIdentity. The map is kept exactly as the builder received
     * it, which is null when setUserIds was never called.
     */
    @Expose
    @SerializedName("userIds")
    private Map<QualifiedIdentity, QualifiedIdentity> mUserIds;

    @Expose
    @SerializedName("loginIds")
    private Map<QualifiedIdentity, QualifiedIdentity> mLoginIds;

    @Expose
    @SerializedName("roles")
    private Map<String, String> mRoles;

    @Expose
    @SerializedName("groups")
    private Map<String, String> mGroups;

    @Expose
    @SerializedName("additionalAttributes")
    private Map<String, String> mAdditionalAttributes;

    /**
     * A primitive long, so unlike the other fields it is never null. It always holds the value
     * given to the Builder constructor.
     */
    @Expose
    @SerializedName("timestamp")
    private long mTimestamp;

    /**
     * Private, so code outside this class can only get instances from Builder.build(). Each
     * argument is assigned unchanged.
     */
    private UserIdentity(final Metadata metadata,
                         final String externalUniqueId,
                         final String state,
                         final Map<QualifiedIdentity, QualifiedIdentity> userIds,
                         final Map<QualifiedIdentity, QualifiedIdentity> loginIds,
                         final Map<String, String> roles,
                         final Map<String, String> groups,
                         final Map<String, String> additionalAttributes,
                         final long timestamp) {
        mMetadata = metadata;
        mExternalUniqueId = externalUniqueId;
        mState = state;
        mUserIds = userIds;
        mLoginIds = loginIds;
        mRoles = roles;
        mGroups = groups;
        mAdditionalAttributes = additionalAttributes;
        mTimestamp = timestamp;
    }

    /**
     * Get the additional attributes
     */
    public Map<String, String> getAdditionalAttributes() {
        return mAdditionalAttributes;
    }

    /**
     * Get the external unique id
     */
    public String getExternalUniqueId() {
        return mExternalUniqueId;
    }

    /**
     * Get the groups
     */
    public Map<String, String> getGroups() {
        return mGroups;
    }

    /**
     * Get the login ids
     */
    public Map<QualifiedIdentity, QualifiedIdentity> getLoginIds() {
        return mLoginIds;
    }

    /**
     * Get the metadata
     */
    public Metadata getMetadata() {
        return mMetadata;
    }

    /**
     * Get the roles
     */
    public Map<String, String> getRoles() {
        return mRoles;
    }

    /**
     * Get the state
     */
    public String getState() {
        return mState;
    }

    /**
     * Get timestamp
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Get the userIds
     */
    public Map<QualifiedIdentity, QualifiedIdentity> getUserIds() {
        return mUserIds;
    }

    /**
     * The builder for UserIdentity
     */
    public static final class Builder {
        /**
         * Builder fields start as null and are passed to build() as they are, so any setter left
         * uncalled gives a null field in the result.
         */
        private Metadata mMetadata;

        private String mExternalUniqueId;

        private String mState;

        private Map<QualifiedIdentity, QualifiedIdentity> mUserIds;

        private Map<QualifiedIdentity, QualifiedIdentity> mLoginIds;

        private Map<String, String> mRoles;

        private Map<String, String> mGroups;

        private Map<String, String> mAdditionalAttributes;

        private long mTimestamp;

        /**
         * Creates a new {@link UserIdentity.Builder}.
         *
         * @param timestamp    the timestamp of the UserIdentity
         */
        public Builder(final long timestamp) {
            // The timestamp is the only value taken up front, because the Builder has no setter
            // for it.
            mTimestamp = timestamp;
        }

        /**
         * Build the {@link UserIdentity}.
         */
        public final UserIdentity build() {
            // Each call makes a new UserIdentity from the builder's current state, so one builder
            // can yield several instances. Those instances share any map references set earlier.
            return new UserIdentity(mMetadata, mExternalUniqueId, mState, mUserIds, mLoginIds, mRoles, mGroups,
                    mAdditionalAttributes, mTimestamp);
        }

        /**
         * Set the additional attributes
         */
        public final Builder setAdditionalAttributes(final Map<String, String> additionalAttributes) {
            // Stores the reference and returns this so calls can chain, e.g. new
            // Builder(t).setState(s).setRoles(r).build(). Calling a setter again replaces the
            // earlier value.
            mAdditionalAttributes = additionalAttributes;
            return this;
        }

        /**
         * Set the external unique id
         */
        public final Builder setExternalUniqueId(final String externalUniqueId) {
            mExternalUniqueId = externalUniqueId;
            return this;
        }

        /**
         * Set the groups
         */
        public final Builder setGroups(final Map<String, String> groups) {
            mGroups = groups;
            return this;
        }

        /**
         * Set the login ids
         */
        public final Builder setLoginIds(final Map<QualifiedIdentity, QualifiedIdentity> loginIds) {
            mLoginIds = loginIds;
            return this;
        }

        /**
         * Set the metadata
         */
        public final Builder setMetadata(final Metadata metadata) {
            mMetadata = metadata;
            return this;
        }

        /**
         * Set the roles
         */
        public final Builder setRoles(final Map<String, String> roles) {
            mRoles = roles;
            return this;
        }

        /**
         * Set the state
         */
        public final Builder setState(final String state) {
            mState = state;
            return this;
        }

        /**
         * Set the userIds
         */
        public final Builder setUserIds(final Map<QualifiedIdentity, QualifiedIdentity> userIds) {
            // Passing null clears a map that was set before.
            mUserIds = userIds;
            return this;
        }
    }
}
