/*
 * Base fragment for authentication screens. It rebuilds PaymentData from challenge entries and a
 * requirement type stored in a nested arguments bundle, and its reject flow shows a cancel dialog
 * through the child fragment manager.
 */
package com.lannono.sdk.internal;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lannono.arocontroller.model.policy.requirements.RequirementType;

import java.util.ArrayList;

public abstract class BaseAuthFragment extends Fragment {
    public static final String CHALLENGE_DATA_KEY = "CHALLENGE_DATA_KEY";
    public static final String REQUIREMENT_TYPE_KEY = "REQUIREMENT_TYPE_KEY";
    public static final String UI_DATA_KEY = "CALLSIGN_UI_DATA_KEY";

    private static void checkNotNull(Object obj) {
    }

    protected PaymentData getAuthUiData() {
        // requireArguments throws if the fragment has no arguments, and the nested bundle must
        // exist under UI_DATA_KEY, or the next line dereferences null.
        Bundle bundle = requireArguments().getBundle(UI_DATA_KEY);
        ArrayList parcelableArrayList = bundle.getParcelableArrayList(CHALLENGE_DATA_KEY);
        checkNotNull(parcelableArrayList);
        PaymentData fromWithRequirement = PaymentData.fromWithRequirement(parcelableArrayList, (RequirementType) bundle.getSerializable(REQUIREMENT_TYPE_KEY));
        checkNotNull(fromWithRequirement);
        return fromWithRequirement;
    }

    public void showRejectOptions() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        CancelTransactionDialog.newInstance().show(childFragmentManager, "CANCEL_FRAGMENT");
    }
}
