/*
 * Turns an approval challenge into a payment-details screen and reports the user's choice.
 * onAuthenticate and onBind each scan the flat challenge list for entries by id and fill a
 * ParcelablePolicyData.SessionState. Only when the base class accepts the challenge and the state
 * passes its check do they call the matching base method and show a PaymentDetailsFragment with
 * this presenter as listener. confirm sends a COMPLETED_UNKNOWN_OUTCOME result, while cancel and
 * onCancel both show the deny sheet.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData;
import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;

import java.util.ArrayList;
import java.util.List;

public final class ApprovalPresenter extends BaseAuthenticator implements PaymentDetailsFragment.PaymentActionListener {

    public ApprovalPresenter(UiPresenter context) {
        super(context);
    }

    @Override
    public final void cancel() {
        showDenySheet();
    }

    @Override
    public final void confirm() {
        // The result carries no data from the screen, only the COMPLETED_UNKNOWN_OUTCOME type on
        // the base class's default builder.
        sendResult(getDefaultResultBuilder(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME).build());
    }

    /**
     * Returns the display value of the first entry whose id equals key. It returns null when
     * nothing matches or the list is empty, and later entries with the same id are ignored.
     * Because it calls id.equals(key), every entry scanned must have a non-null id.
     */
    private static String findValue(List<AuthenticatorChallengeData> challengeData, String key) {

        String result = null;
        for (AuthenticatorChallengeData data : challengeData) {

            String id = data.getId();
            String displayValue = data.getDisplayValue();

            if (id.equals(key)) {
                result = displayValue;
                break;
            }
        }
        return result;
    }

    /**
     * Does the same first-match scan as findValue but returns the whole CS_APPROVAL_LIST entry, or
     * null when it is absent. Its nested data holds one sub-list per approval item.
     */
    private static AuthenticatorChallengeData findApprovalList(List<AuthenticatorChallengeData> challengeData) {

        AuthenticatorChallengeData result = null;

        for (AuthenticatorChallengeData data : challengeData) {
            if (data.getId().equals("CS_APPROVAL_LIST")) {
                result = data;
                break;
            }
        }
        return result;
    }

    /**
     * Folds one item's entries into a DisplayItem by id, and ids not listed in the switch are
     * skipped. A repeated id overwrites the earlier value, and a field with no matching entry
     * stays null.
     */
    private static DisplayItem buildDisplayItem(List<AuthenticatorChallengeData> challengeData) {

        final DisplayItem.Builder builder = new DisplayItem.Builder();

        for (AuthenticatorChallengeData data : challengeData) {

            final String id = data.getId();
            switch (id) {
                case "CS_TITLE":
                    builder.title = data.getDisplayValue();
                    break;

                case "CS_DISPLAY_FIELD_1":
                    builder.firstValue = data.getDisplayValue();
                    builder.firstLabel = data.getDisplayName();
                    break;

                case "CS_DISPLAY_FIELD_2":
                    builder.secondValue = data.getDisplayValue();
                    builder.secondLabel = data.getDisplayName();
                    break;

                case "CS_VALUE":
                    builder.value = data.getDisplayValue();
                    break;
            }
        }

        // The builder fields go positionally into the public seven-argument constructor, so the
        // argument order here decides which DisplayItem field receives each value.
        return new DisplayItem(builder.title, builder.firstValue, builder.secondValue, builder.value, builder.firstLabel, builder.secondLabel, (byte) 0);
    }

    @Override
    public final void onAuthenticate(MechanismChallenge challengeData) {

        final List<AuthenticatorChallengeData> mechanism = challengeData.challengeData;

        final ParcelablePolicyData.SessionState sessionState = new ParcelablePolicyData.SessionState();

        // Only three top-level ids are read for the authenticate path, and sessionId is left unset
        // here.
        sessionState.tenantId = findValue(mechanism, "CS_LOGO_URL");
        sessionState.userId = findValue(mechanism, "CS_DESCRIPTION");
        sessionState.transactionId = findValue(mechanism, "CS_TITLE");

        final List<DisplayItem> displayItems = new ArrayList<>();
        // Items come from two levels of nesting. Each child of the CS_APPROVAL_LIST entry
        // contributes one DisplayItem built from its own children. Children without nested data
        // are skipped, so the list can be empty.
        final AuthenticatorChallengeData approvalList = findApprovalList(mechanism);

        if (approvalList != null) {

            final List<AuthenticatorChallengeData> listItems = approvalList.getAuthenticatorChallengeData();
            if (listItems != null) {
                for (AuthenticatorChallengeData data : listItems) {

                    final List<AuthenticatorChallengeData> itemData = data.getAuthenticatorChallengeData();
                    if (itemData != null) {
                        displayItems.add(buildDisplayItem(itemData));
                    }
                }
            }
        }

        sessionState.authenticators = displayItems;

        // super.onAuthenticate runs before the fragment is shown, and both happen only when both
        // checks pass; otherwise the method returns without any call.
        if (super.isAuthenticatorRequirementDataValid(challengeData) && sessionState.hasTransaction()) {

            super.onAuthenticate(challengeData);

            // The state fields are passed in the order tenantId, transactionId, userId, sessionId,
            // authenticators.
            final ParcelablePolicyData policyData = new ParcelablePolicyData(sessionState.tenantId, sessionState.transactionId, sessionState.userId, sessionState.sessionId, sessionState.authenticators, (byte) 0);
            mAuthenticatorInstance.showFragment(this, PaymentDetailsFragment.newInstance(policyData));
        }
    }

    @Override
    public final void onBind(MechanismChallenge challengeData) {

        final List<AuthenticatorChallengeData> mechanism = challengeData.challengeData;

        final ParcelablePolicyData.SessionState sessionState = new ParcelablePolicyData.SessionState();

        // Unlike onAuthenticate, binding reads CS_MESSAGE into sessionId. It leaves userId and
        // authenticators unset and gates on hasSession instead of hasTransaction.
        sessionState.tenantId = findValue(mechanism, "CS_LOGO_URL");
        sessionState.transactionId = findValue(mechanism, "CS_TITLE");
        sessionState.sessionId = findValue(mechanism, "CS_MESSAGE");

        if (super.isAuthenticatorRequirementDataValid(challengeData) && sessionState.hasSession()) {

            super.onBind(challengeData);

            final ParcelablePolicyData policyData = new ParcelablePolicyData(sessionState.tenantId, sessionState.transactionId, sessionState.userId, sessionState.sessionId, sessionState.authenticators, (byte) 0);
            mAuthenticatorInstance.showFragment(this, PaymentDetailsFragment.newInstance(policyData));
        }
    }

    @Override
    public final void onCancel() {
        // Behaves the same as cancel.
        showDenySheet();
    }

    @Override
    public final void onConfirm(MechanismChallenge challengeData) {
    }
}
