/*
 * Collects the display fields for a payment or binding screen from a list of authenticator
 * challenge items keyed by id, and carries them between components as a Parcelable. The static
 * from methods send the list through buildFromChallenges into a Builder. The Builder's build call
 * fills the private constructor. The parcel constructor and writeToParcel move the same seven
 * fields in one fixed order.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData;
import com.lannono.arocontroller.model.policy.requirements.RequirementType;
import com.lannono.sdk.authentication.ui.common.presentation.HideButton;
import com.lannono.util.DependencyProvider;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused") public class PaymentData implements Parcelable {
    /**
     * Android uses CREATOR to rebuild instances from a parcel through the protected constructor.
     */
    public static final Creator<PaymentData> CREATOR = new Creator<PaymentData>() {
        @Override public PaymentData createFromParcel(final Parcel parcel) {
            return new PaymentData(parcel);
        }

        @Override public PaymentData[] newArray(final int n) {
            return new PaymentData[n];
        }
    };
    public final String logoUrl;
    public final String title;
    public final String merchantName;
    public final String description;
    /**
     * Unlike the four text fields above, these are mutable. secondaryText is always null when
     * built by the Builder and gets a value only from a parcel or from a caller setting the public
     * field.
     */
    public RequirementType requirementType;
    public String secondaryText;
    public List<HideButton> hideButtons;

    /**
     * Fields must be read in exactly the order writeToParcel writes them: logo URL, title,
     * merchant name, secondary text, description, requirement type, hide buttons.
     */
    protected PaymentData(final Parcel parcel) {
        this.logoUrl = parcel.readString();
        this.title = parcel.readString();
        this.merchantName = parcel.readString();
        this.secondaryText = parcel.readString();
        this.description = parcel.readString();
        this.requirementType = (RequirementType) parcel.readSerializable();
        // readArrayList needs HideButton's class loader to rebuild the list written by writeList.
        this.hideButtons = parcel.readArrayList(HideButton.class.getClassLoader());
    }

    private PaymentData(final String logoUrl,
                        final String title,
                        final String merchantName,
                        @Nullable final String secondaryText,
                        final String description,
                        final List<HideButton> hideButtons,
                        final RequirementType requirementType) {
        this.logoUrl = logoUrl;
        this.title = title;
        this.merchantName = merchantName;
        this.secondaryText = secondaryText;
        this.description = description;
        this.hideButtons = hideButtons;
        this.requirementType = requirementType;
    }

    @NonNull
    public static PaymentData from(@NonNull final List<AuthenticatorChallengeData> list) {
        return buildFromChallenges(list).build();
    }

    @NonNull
    public static PaymentData fromWithRequirement(@NonNull final List<AuthenticatorChallengeData> list,
                                                  final RequirementType requirementType) {
        // Same parsing as from, with the requirement type replaced before build.
        final Builder buildFromChallenges = buildFromChallenges(list);
        buildFromChallenges.requirementType = requirementType;
        return buildFromChallenges.build();
    }

    @NonNull
    private static Builder buildFromChallenges(@NonNull final List<AuthenticatorChallengeData> list) {
        final Builder mBuilder = new Builder();
        // s collects the message and description texts in list order, each with two trailing
        // newlines. For example, CS_MESSAGE "A" followed by CS_DESCRIPTION "B" gives "A\n\nB\n\n".
        String s = "";
        for (final AuthenticatorChallengeData authenticatorChallengeData : list) {
            final String id = authenticatorChallengeData.getId();
            final String displayValue = authenticatorChallengeData.getDisplayValue();
            // A repeated logo, merchant or title id overwrites the earlier value, so the last one
            // wins. Ids matching no branch are skipped.
            if ("CS_LOGO_URL".equals(id)) {
                mBuilder.logoUrl = displayValue;
            } else if ("CS_MERCHANT".equals(id)) {
                mBuilder.merchantName = displayValue;
            } else if ("CS_TITLE".equals(id)) {
                mBuilder.title = displayValue;
            } else {
                if ("CS_MESSAGE".equals(id)) {
                    s = s + displayValue.concat("\n\n");
                    // description stays null when no message or description item occurs.
                    mBuilder.description = s;
                } else if ("CS_DESCRIPTION".equals(id)) {
                    s = s + displayValue.concat("\n\n");
                    mBuilder.description = s;
                }
                if ("CS_HIDE_BUTTON_LIST".equals(id)) {
                    // A later hide-button list replaces an earlier one rather than adding to it;
                    // without one, hideButtons stays null.
                    mBuilder.hideButtons = parseHideButtons(authenticatorChallengeData);
                }
            }
        }
        return mBuilder;
    }

    @NonNull
    private static List<HideButton> parseHideButtons(
            @NonNull final AuthenticatorChallengeData authenticatorChallengeData) {
        // Always returns a list, which is empty when the item has no children.
        @NonNull final List<HideButton> list = new ArrayList<>();
        final List<AuthenticatorChallengeData> children = authenticatorChallengeData.getAuthenticatorChallengeData();
        if (children != null) {
            for (final AuthenticatorChallengeData child : children) {
                try {
                    // Each child's display value must equal a HideButton constant name. A value
                    // that matches none is logged and skipped, so the remaining buttons still
                    // load.
                    list.add(HideButton.valueOf(child.getDisplayValue()));
                } catch (IllegalArgumentException ex) {
                    DependencyProvider.getInstance().getLogger().error(Builder.TAG,
                            "Unexpected button item requested to be hidden: " + child);
                }
            }
        }
        return list;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel parcel, final int n) {
        // This write order must match the parcel constructor's read order; changing one without
        // the other mixes up the fields.
        parcel.writeString(this.logoUrl);
        parcel.writeString(this.title);
        parcel.writeString(this.merchantName);
        parcel.writeString(this.secondaryText);
        parcel.writeString(this.description);
        parcel.writeSerializable(this.requirementType);
        parcel.writeList(this.hideButtons);
    }

    public static class Builder {
        private static final String TAG = "e8WTsJkpadg6zh0";
        String logoUrl;
        String title;
        String merchantName;
        String description;
        List<HideButton> hideButtons;
        /**
         * Defaults to BIND, so from gives a binding request unless fromWithRequirement overrides
         * it.
         */
        RequirementType requirementType = RequirementType.BIND;

        /**
         * Passes null for secondaryText, which the Builder has no field for.
         */
        public final PaymentData build() {
            return new PaymentData(
                    this.logoUrl,
                    this.title,
                    this.merchantName,
                    null,
                    this.description,
                    this.hideButtons,
                    this.requirementType);
        }
    }
}
