/*
 * Shows the title and details of a wait requirement, with a button that opens a confirmation
 * dialog. onAttach fetches the WAIT requirement handler, reads the details that newInstance stored
 * in the arguments and builds the dialog. The dialog's positive button reports failure to the
 * handler with the user and transaction ids, and the negative one only dismisses it. Each onStop
 * dismisses the dialog and calls handler.onFinish, and the next onStart passes the details back to
 * handler.onAuthResult.
 */
package com.lannono.sdk.internal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lannono.arocontroller.model.policy.requirements.RequirementType;
import com.lannono.sdk.LayoutIds;
import com.lannono.sdk.StringIds;
import com.lannono.sdk.ViewIds;
import com.lannono.util.DependencyProvider;
import com.lannono.util.TextUtils;

public final class WaitRequirementFragment extends Fragment {
    private static final String WAIT_REQUIREMENT_DETAILS = "WAIT_REQUIREMENT_DETAILS";

    /**
     * Built in onAttach, so it is null before the fragment is attached.
     */
    public AlertDialog waitDialog;
    private BackRequirement handler;
    private final TextUtils textUtils = new TextUtils();
    /**
     * False on the first start, so onAuthResult is skipped; onStop sets it, so a stop then a start
     * calls onAuthResult once and clears it again.
     */
    private boolean detailsBound = false;
    private ChallengeDetails requirementDetails;

    /**
     * Creates a new instance of this fragment for the given wait requirement details
     *
     * @return The created fragment
     */
    public static WaitRequirementFragment newInstance(ChallengeDetails requirementDetails) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(WAIT_REQUIREMENT_DETAILS, requirementDetails);

        WaitRequirementFragment fragment = new WaitRequirementFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Matches DialogInterface.OnClickListener so it can be passed as a method reference.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showWaitDialog(View view) {
        waitDialog.show();
    }

    private void onPositiveClick(ChallengeDetails challengeDetails, DialogInterface dialog, int which) {
        handler.onFailure(challengeDetails.userId, challengeDetails.transactionId);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // A handler of any type other than BackRequirement makes this cast throw
        // ClassCastException.
        handler = (BackRequirement) DependencyProvider.getInstance()
                .getDefaultUiPresenter()
                .getRequirementHandlerForRequirementType(RequirementType.WAIT);

        Bundle arguments = getArguments();
        // Both checks fail fast when the fragment was built without newInstance or the details are
        // missing.
        if (arguments == null) {
            throw new IllegalStateException("Missing argument, use newInstance() to create this fragment");
        }

        ChallengeDetails arg = arguments.getParcelable(WAIT_REQUIREMENT_DETAILS);

        if (arg == null) {
            throw new IllegalStateException("Missing argument, use newInstance() to create this fragment");
        }

        requirementDetails = arg;

        waitDialog = new AlertDialog.Builder(context)
                .setTitle(StringIds.waitDialogTitle)
                .setMessage(StringIds.waitDialogMessage)
                .setPositiveButton(StringIds.waitDialogPositive, (dialog, which) -> onPositiveClick(arg, dialog, which))
                .setNegativeButton(StringIds.waitDialogNegative, WaitRequirementFragment::dismissDialog)
                .create();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.waitFragment, container, false);
    }

    @Override
    public final void onStart() {
        super.onStart();

        if (detailsBound) {
            detailsBound = false;
            handler.onAuthResult(requirementDetails);
        }
    }

    @Override
    public final void onStop() {
        // Dismissed before the fragment stops so the dialog is not left showing.
        if (waitDialog.isShowing()) {
            waitDialog.dismiss();
        }

        // Called on every stop, before detailsBound is set.
        handler.onFinish();
        detailsBound = true;
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(ViewIds.dialogButton).setOnClickListener(this::showWaitDialog);

        ChallengeDetails cd = requirementDetails;

        String title = cd.title;
        String details = cd.details;

        TextView titleView = view.findViewById(ViewIds.waitTitle);
        // Falls back to the default title string when textUtils finds the title empty; the details
        // below work the same way.
        titleView.setText(textUtils.isEmpty(title) ? getString(StringIds.waitDefaultTitle) : title);

        TextView detailsView = view.findViewById(ViewIds.waitDetails);
        detailsView.setText(textUtils.isEmpty(details) ? getString(StringIds.waitDefaultDetails) : details);
    }
}
