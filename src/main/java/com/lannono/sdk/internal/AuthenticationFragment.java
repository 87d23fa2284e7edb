/*
 * Android fragment that shows a swipe-to-confirm card for an authentication or binding request,
 * with reject and options buttons and a status line. onAttach creates the presenter and registers
 * it as a lifecycle observer. onCreateView inflates the layout and wires the swipe view to a
 * gesture tracker built around one shared TouchState. onViewCreated fills the card from the
 * payment data supplied by the base class. The remaining LifecycleView methods are the callbacks
 * that push text, logos, visibility and errors into the views built in onCreateView.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData;
import com.lannono.arocontroller.model.policy.requirements.RequirementType;
import com.lannono.sdk.LayoutIds;
import com.lannono.sdk.StringIds;
import com.lannono.sdk.ViewIds;
import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker;
import com.lannono.sdk.authentication.ui.common.presentation.HideButton;
import com.lannono.sdk.authentication.ui.common.view.BehaviorTrackingFragment;
import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.util.DependencyProvider;
import com.lannono.util.LunchBox;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationFragment extends BehaviorTrackingFragment implements RequirementBottomSheet.CloseListener, AuthenticationPresenter.LifecycleView, SwipeConfirmView.SwipeListener {

    private static final String TAG = AuthenticationFragment.class.getSimpleName();
    private SwipeConfirmView authView;
    private View optionsButton;
    private View rejectButton;
    private LunchBox lunchBox;
    private AuthenticationPresenter presenter;
    private TextView statusText;

    /**
     * Puts the challenge list, requirement type and timing flag into an inner bundle, stored under
     * "CALLSIGN_UI_DATA_KEY" of the argument bundle.
     */
    public static AuthenticationFragment newInstance(List<AuthenticatorChallengeData> data, boolean isTimed, RequirementType requirementType) {
        AuthenticationFragment authenticationFragment = new AuthenticationFragment();
        Bundle bundle = BehaviorTrackingFragment.createArgumentBundle(isTimed);

        bundle.putParcelableArrayList("CHALLENGE_DATA_KEY", new ArrayList<>(data));
        bundle.putSerializable("REQUIREMENT_TYPE_KEY", requirementType);

        // The base-class bundle is nested, not used directly, so any reader of the arguments must
        // first unwrap "CALLSIGN_UI_DATA_KEY".
        Bundle rootBundle = new Bundle();
        rootBundle.putBundle("CALLSIGN_UI_DATA_KEY", bundle);
        authenticationFragment.setArguments(rootBundle);

        return authenticationFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter and the lunch box are created here, before any view exists, so the view
        // callbacks must not be called before onCreateView has set the view fields.
        lunchBox = DependencyProvider.getInstance().createLunchBox(context);
        presenter = new AuthenticationPresenter(this, mBehaviorTracker);
        getLifecycle().addObserver(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.fragment_authentication, container, false);

        SwipeConfirmView swipeView = (SwipeConfirmView) v.findViewById(ViewIds.auth_view);
        authView = swipeView;
        BehaviorTracker behaviorTracker = mBehaviorTracker;
        // TouchState is the single record of touch data that both ThresholdUpdater and
        // TouchGestureTracker hold, so the two see the same gesture.
        TouchState touchRecorder = new TouchState();
        // Starts as an empty Rect and is assigned before the controller is built.
        swipeView.originalBounds = new Rect();
        ThresholdUpdater touchAnalyzer = new ThresholdUpdater(touchRecorder);
        swipeView.swipeController = new TouchGestureTracker(swipeView, touchRecorder, touchAnalyzer, behaviorTracker);
        authView.setListener(this);
        // The logo area starts hidden; showLogo or showLogoImage supply the image later.
        authView.logoView.setVisibility(View.GONE);
        rejectButton = v.findViewById(ViewIds.reject_button);
        rejectButton.setOnClickListener(this::onRejectClicked);
        optionsButton = v.findViewById(ViewIds.options_button);
        optionsButton.setOnClickListener(this::onOptionsClicked);
        v.findViewById(ViewIds.focus_holder).requestFocus();
        statusText = v.findViewById(ViewIds.status_text);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here: the card is reset and the reject button shown and enabled first, so
        // that the payment data that follows can hide the button again.
        AuthenticationPresenter presenter = this.presenter;
        PaymentData authUiData = getAuthUiData();
        presenter.view.resetCard();
        presenter.view.setRejectVisible(true);
        presenter.view.setControlUiEnabled(true);
        if (authUiData != null) {
            String logo = authUiData.logoUrl;
            if (!presenter.textUtils.isEmpty(logo)) {
                // inline image data is decoded here, anything else is loaded as a logo reference
                if (logo.startsWith("data:")) {
                    presenter.view.showLogoImage(logo);
                } else {
                    presenter.view.showLogo(logo);
                }
            }
            presenter.view.showMerchant(authUiData.merchantName);
            presenter.view.showTitle(authUiData.title);
            presenter.view.showMessage(authUiData.secondaryText);
            presenter.view.showDescription(authUiData.description);
            List<HideButton> hideButtons = authUiData.hideButtons;
            // setRejectVisible(false) makes the reject button INVISIBLE, so a REJECT entry in
            // hideButtons hides it while keeping its layout space.
            if (hideButtons != null && hideButtons.contains(HideButton.REJECT)) {
                presenter.view.setRejectVisible(false);
            }
        }
        // Only a BIND requirement selects the bind prompt; missing data or any other type falls
        // back to the authenticate prompt.
        if (authUiData != null && authUiData.requirementType == RequirementType.BIND) {
            statusText.setText(getString(StringIds.bind_prompt));
        } else {
            statusText.setText(getString(StringIds.authenticate_prompt));
        }
    }

    @Override
    public void cancelAuthentication() {
        mBehaviorTracker.authenticationCancelled();
    }

    @Override
    public void showDescription(String description) {
        authView.setDescription(description);
    }

    @Override
    public void onCloseRequested() {
        // Looks up the sheet by the same simple-class-name tag that onOptionsClicked uses when it
        // shows it; if no sheet is showing, nothing happens.
        BottomSheetDialogFragment bottomSheet = (RequirementBottomSheet) getChildFragmentManager().findFragmentByTag(RequirementBottomSheet.class.getSimpleName());
        if (bottomSheet != null) {
            bottomSheet.dismiss();
        }
    }

    @Override
    public void showLogoImage(String imageData) {
        // Any failure while parsing, decoding or setting the image is caught and logged, and the
        // current logo stays as it is.
        try {
            Resources res = getResources();
            BitmapDrawable drawable = null;

            String encoded = null;
            if (!TextUtils.isEmpty(imageData)) {
                // Only the text between the first and second comma is used, e.g.
                // "data:image/png;base64,XYZ" splits into ["data:image/png;base64", "XYZ"] and
                // yields "XYZ"; input with no comma, or with nothing after it, leaves the logo
                // unchanged.
                if (imageData.contains(",")) {
                    String[] bits = imageData.split(",", -1);
                    if (bits.length > 1 && !TextUtils.isEmpty(bits[1])) {
                        encoded = bits[1].trim();
                    }
                }
            }
            if (encoded != null) {
                // Base64.decode throws IllegalArgumentException on bad input, which the catch
                // below turns into a warning.
                byte[] data = Base64.decode(encoded, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                drawable = new BitmapDrawable(res, bitmap);
            }

            if (drawable != null) {
                authView.setLogo(drawable);
            }
        } catch (Exception e) {
            DependencyProvider.getInstance().getLogger().warn(TAG, "Failed to set transaction logo from imageData: " + imageData, e);
        }
    }

    @Override
    public void resetCard() {
        // Makes the card visible again and clears any swipe that was in progress, so it returns to
        // its starting state.
        authView.setVisibility(View.VISIBLE);
        authView.onGestureCancel();
    }

    @Override
    public void showMessage(String message) {
        authView.setMessage(message);
    }

    @Override
    public void finishAuthentication() {
        mBehaviorTracker.authenticationFinished(null);
    }

    @Override
    public void showEvent(CallsignErrorInfo event) {
        // NETWORK_ERROR gets the network message; every other error code gets the generic message.
        lunchBox.showError(getView(), event.getError() == CallsignError.NETWORK_ERROR ? getString(StringIds.network_error) : getString(StringIds.generic_error));

    }

    @Override
    public void showTitle(String title) {
        authView.setTitle(title);
    }

    @Override
    public void disableRejectButton() {
        rejectButton.setEnabled(false);
    }

    @Override
    public void showLogo(String logo) {
        authView.setLogo(logo);
    }

    @Override
    public void setRejectVisible(boolean visible) {
        // Uses INVISIBLE rather than GONE, so hiding the button keeps the layout from shifting.
        rejectButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setControlUiEnabled(boolean enable) {
        // Only the reject button is toggled; the options button and the swipe view keep their
        // state.
        rejectButton.setEnabled(enable);
    }

    @Override
    public void showBehaviorUi(boolean enable) {
        if (enable) {
            // INVISIBLE keeps the card's space in the layout while it is hidden.
            authView.setVisibility(View.VISIBLE);
        } else {
            authView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showMerchant(String merchant) {
        authView.setMerchant(merchant);
    }

    private void onRejectClicked(View view) {
        // A reject tap does not end the authentication directly; it only opens the reject options.
        showRejectOptions();
    }

    private void onOptionsClicked(View v) {
        // The sheet is shown with the class-name tag that onCloseRequested later uses to find and
        // dismiss it.
        RequirementBottomSheet.newInstance(getAuthUiData().requirementType).show(getChildFragmentManager(), RequirementBottomSheet.class.getSimpleName());
    }

}
