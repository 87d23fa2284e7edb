/*
 * Bottom-sheet dialog that explains a requirement, showing either bind texts or default texts
 * depending on the RequirementType passed through newInstance's arguments. When shown, it sets the
 * sheet behavior to state 3 and dims the background. Its close button reports to the parent
 * fragment through CloseListener. The parent is resolved in onCreate, so the sheet must be added
 * as a child of an AuthenticationFragment; otherwise a warning is logged and the close button does
 * nothing.
 */
package com.lannono.sdk.internal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lannono.arocontroller.model.policy.requirements.RequirementType;
import com.lannono.sdk.LayoutIds;
import com.lannono.sdk.StringIds;
import com.lannono.sdk.StyleIds;
import com.lannono.sdk.ViewIds;
import com.lannono.util.DependencyProvider;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class RequirementBottomSheet extends BottomSheetDialogFragment {

    private static final String TAG = RequirementBottomSheet.class.getSimpleName();
    private static final String ARG_REQUIREMENT_TYPE = "ARG_REQUIREMENT_TYPE";

    private TextView titleText;
    private TextView descriptionText;
    private TextView primaryText;
    private TextView secondaryText;
    private TextView footerText;
    private CloseListener closeListener;

    /**
     * Use this instead of the constructor: onViewCreated reads the type through requireArguments,
     * which throws when no arguments were set, and arguments survive fragment recreation.
     */
    public static RequirementBottomSheet newInstance(RequirementType requirementType) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_REQUIREMENT_TYPE, requirementType);
        RequirementBottomSheet fragment = new RequirementBottomSheet();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Applies state 3 to the sheet's behavior once the dialog has been shown.
     */
    private static void expandSheet(DialogInterface dialogInterface) {
        // The cast throws for any dialog that is not a BottomSheetDialog, so the null check only
        // covers a null interface.
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        if (dialog != null) {
            dialog.getBehavior().setState(3);
        }
    }

    private void onCloseClicked(View view) {
        // Null when the parent was not an AuthenticationFragment, in which case the click is
        // ignored.
        if (closeListener != null) {
            closeListener.onCloseRequested();
        }
    }

    @Override
    public int getTheme() {
        return StyleIds.bottomSheetTheme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fragment parent = getParentFragment();
        if (parent instanceof AuthenticationFragment) {
            // The cast relies on AuthenticationFragment implementing CloseListener, since the
            // instanceof test checks the fragment class rather than the interface.
            closeListener = (CloseListener) parent;
        } else {
            // We must be a child of an AuthenticationFragment
            DependencyProvider.getInstance().getLogger().warn(TAG,
                                                              this +
                                                              " must be used in a Fragment that implements SwipeFragmentListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Registered as a show listener, so the state is applied each time the dialog is shown.
        dialog.setOnShowListener(RequirementBottomSheet::expandSheet);

        if (dialog.getWindow() != null) {
            // Sets the dim behind the sheet to 0.8; the window can be null, hence the check.
            dialog.getWindow().setDimAmount(0.8f);
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return inflater.inflate(LayoutIds.requirementBottomSheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((ImageButton) view.findViewById(ViewIds.closeButton)).setOnClickListener(this::onCloseClicked);

        titleText = view.findViewById(ViewIds.title);
        primaryText = view.findViewById(ViewIds.primary);
        secondaryText = view.findViewById(ViewIds.secondary);
        descriptionText = view.findViewById(ViewIds.description);
        footerText = view.findViewById(ViewIds.footer);

        // Any type other than BIND, including a null one, gets the default texts.
        RequirementType requirementType = (RequirementType) requireArguments().getSerializable(ARG_REQUIREMENT_TYPE);

        if (requirementType == RequirementType.BIND) {
            titleText.setText(getString(StringIds.bindTitle));
            primaryText.setText(getString(StringIds.bindPrimary));
            secondaryText.setText(getString(StringIds.bindSecondary));
            descriptionText.setText(getString(StringIds.bindDescription));
            footerText.setText(getString(StringIds.bindFooter));
        } else {
            titleText.setText(getString(StringIds.defaultTitle));
            primaryText.setText(getString(StringIds.defaultPrimary));
            secondaryText.setText(getString(StringIds.defaultSecondary));
            descriptionText.setText(getString(StringIds.defaultDescription));
            footerText.setText(getString(StringIds.defaultFooter));
        }
    }

    /**
     * Implemented by the parent fragment to react when the close button is pressed.
     */
    interface CloseListener {
        void onCloseRequested();
    }
}
