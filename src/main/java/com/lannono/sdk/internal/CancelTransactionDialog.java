/*
 * Bottom sheet offering two choices for an ongoing transaction; the hosting context must implement
 * CancelCallback, which receives the choice before the sheet dismisses itself. The callback is
 * captured in onAttach and used by the click handlers wired in onViewCreated, so attach must
 * happen before any click.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannono.sdk.LayoutIds;
import com.lannono.sdk.ViewIds;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class CancelTransactionDialog extends BottomSheetDialogFragment {

    private static final String TAG = CancelTransactionDialog.class.getCanonicalName();

    private CancelCallback callback;

    public static CancelTransactionDialog newInstance() {
        return new CancelTransactionDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any other context fails fast, so the click handlers can rely on callback
        // being non-null.
        if (context instanceof CancelCallback) {
            callback = (CancelCallback) context;
        } else {
            throw new IllegalStateException(TAG
                    + " must be attached to an activity implementing CancelTransactionActivityCallback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = LayoutIds.cancelTransactionSheet;
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        // Both views must exist in the inflated layout; a missing id makes findViewById return
        // null and the setOnClickListener call throw.
        View cancelButton = root.findViewById(ViewIds.cancelButton);
        View dismissButton = root.findViewById(ViewIds.dismissButton);
        cancelButton.setOnClickListener(this::onCancelClicked);
        dismissButton.setOnClickListener(this::onDismissClicked);
        super.onViewCreated(root, savedInstanceState);
    }

    /**
     * The dismiss button reports onCancelRequested, and the callback runs before dismiss() closes
     * the sheet.
     */
    private void onDismissClicked(View dismissButton) {
        callback.onCancelRequested();
        dismiss();
    }

    /**
     * The cancel button reports onCloseRequested, again before the sheet is dismissed.
     */
    private void onCancelClicked(View cancelButton) {
        callback.onCloseRequested();
        dismiss();
    }

    public interface CancelCallback {

        void onCancelRequested();

        void onCloseRequested();
    }
}
