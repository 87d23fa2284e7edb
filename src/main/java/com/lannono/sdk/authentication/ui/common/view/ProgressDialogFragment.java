/*
 * Shows a progress dialog with an optional message that the user cannot cancel. newInstance stores
 * the text in the arguments, onCreate reads it back, and onViewCreated finds the text view and
 * applies it. setProgressMessage shows non-empty text or hides the view. Before the view exists,
 * it only stores the text so that onViewCreated can apply it later.
 */
package com.lannono.sdk.authentication.ui.common.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lannono.sdk.LayoutIds;
import com.lannono.sdk.SdkStringIds;
import com.lannono.sdk.ViewIds;
import com.lannono.util.DependencyProvider;

public final class ProgressDialogFragment extends DialogFragment {

    private static final String DIALOG_TEXT = "DIALOG_TEXT";

    private TextView mProgressTextView;

    private String mMessage;

    public ProgressDialogFragment() {
    }

    public static ProgressDialogFragment newInstance(String str) {
        ProgressDialogFragment d = new ProgressDialogFragment();

        Bundle args = new Bundle();
        args.putString(DIALOG_TEXT, str);
        d.setArguments(args);

        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, SdkStringIds.progressDialogStyle);

        // The arguments are absent when the bare constructor is used without newInstance, which
        // leaves the message null.
        mMessage = getArguments() != null ? getArguments().getString(DIALOG_TEXT) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.progressDialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The user cannot dismiss the dialog with back or an outside tap.
        setCancelable(false);

        mProgressTextView = (TextView) view.findViewById(ViewIds.progressText);
        setProgressMessage(mMessage);
    }

    public void setProgressMessage(String str) {
        if (mProgressTextView != null) {
            if (!DependencyProvider.getInstance().isEmpty(str)) {
                mProgressTextView.setText(str);
                mProgressTextView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the text's space, so the layout does not shift.
                mProgressTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            mMessage = str;
        }
    }
}
