/*
 * Carries the identifiers and display text of one challenge, built from a RequirementEntry and
 * passed between Android components as a Parcelable. fromTransaction requires a user ID, a
 * transaction ID and a requirement, and throws IllegalArgumentException without them. Title,
 * details and retry interval are optional. writeToParcel and the Parcel constructor must keep the
 * same field order: retryInterval, title, details, userId, transactionId.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Contains relevant details for a challenge.
 */
public final class ChallengeDetails implements Parcelable {

    /**
     * Package-private; 0 when the requirement holds no reachable retry interval.
     */
    final long retryInterval;

    public final String userId;

    public final String transactionId;

    public final String title;

    public final String details;


    private ChallengeDetails(final String userId,
                             final String transactionId,
                             final long retryInterval,
                             final String title,
                             final String details) {
        this.userId = userId;
        this.transactionId = transactionId;
        this.retryInterval = retryInterval;
        this.title = title;
        this.details = details;
    }

    protected ChallengeDetails(Parcel in) {
        retryInterval = in.readLong();
        title = in.readString();
        details = in.readString();
        userId = in.readString();
        transactionId = in.readString();
    }

    /**
     * Follows the chain from requirement to other requirement to additional attributes; a null
     * link anywhere raises NullPointerException, which is turned into 0.
     */
    private static long retryIntervalOf(final PolicyRequirement requirement) {
        try {
            return requirement.getOtherRequirement().getAdditionalAttributes().getRetryInterval();
        } catch (NullPointerException exception) {
            return 0L;
        }
    }

    /**
     * Creates a new {@link ChallengeDetails} instance from a given {@link RequirementEntry}.
     *
     * @param transaction the {@link RequirementEntry} to use
     * @return the created {@link ChallengeDetails} instance.
     */
    public static ChallengeDetails fromTransaction(final RequirementEntry transaction) {
        // Values that must be non-null
        final String userId = transaction.getMetadata().getUserId();
        final String transactionId = transaction.getMetadata().getTransactionId();

        // We must throw an exception if any of these are missing
        if ((userId == null) || (transactionId == null)) {
            // The message names both fields even when only one of them is null.
            StringBuilder builder = new StringBuilder();
            builder.append("Missing required data [");
            builder.append("userId, transactionId");
            builder.append("]");

            throw new IllegalArgumentException(builder.toString());
        }

        final PolicyRequirement requirement = transaction.getRequirement();

        // Requirement object must also be non null
        if (requirement == null) {
            StringBuilder builder = new StringBuilder();
            builder.append("Missing required data [");
            builder.append("requirement");
            builder.append("]");
            throw new IllegalArgumentException(builder.toString());
        }

        final long retryInterval = retryIntervalOf(requirement);


        String title = null;
        String details = null;

        // The details of the requirement object may have null values.
        final List<ChallengeItem> challengeData = requirement.getChallengeData();

        if (challengeData != null) {
            // Items with other IDs are ignored; if an ID appears more than once, the last item
            // wins, and a value with no matching item stays null.
            for (final ChallengeItem data : challengeData) {
                if ("CS_TITLE".equals(data.getId())) {
                    title = data.getDisplayValue();
                }
                if ("CS_DETAILS".equals(data.getId())) {
                    details = data.getDisplayValue();
                }
            }
        }

        return new ChallengeDetails(userId, transactionId, retryInterval, title, details);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the read order in the Parcel constructor; changing one side alone would put
        // the strings into the wrong fields when read back.
        dest.writeLong(retryInterval);
        dest.writeString(title);
        dest.writeString(details);
        dest.writeString(userId);
        dest.writeString(transactionId);
    }

    public static final Creator<ChallengeDetails> CREATOR = new Creator<ChallengeDetails>() {
        @Override
        public ChallengeDetails createFromParcel(Parcel in) {
            return new ChallengeDetails(in);
        }

        @Override
        public ChallengeDetails[] newArray(int size) {
            return new ChallengeDetails[size];
        }
    };
}
