/*
 * Runs fingerprint authentication and binding for a requirement. onAuthenticate and onBind ask the
 * fingerprint manager whether to show a BioAuthFragment or to answer at once. The fingerprint
 * callbacks then map each outcome to a RequirementResultType sent through the base class. The
 * dialog fragment is wired in through setup.
 */
package com.lannono.sdk.authentication.domain.usecase.bio;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData;
import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;
import com.lannono.sdk.internal.BaseAuthenticator;
import com.lannono.sdk.internal.BioAuthFragment;
import com.lannono.sdk.internal.FingerprintAuthenticator;
import com.lannono.sdk.internal.MechanismChallenge;
import com.lannono.sdk.internal.PaymentData;
import com.lannono.sdk.internal.SdkCallbacks;
import com.lannono.util.DependencyProvider;

import java.util.List;

public class BioAuthenticator extends BaseAuthenticator implements SdkCallbacks.ForegroundChecker, SdkCallbacks.FingerprintListener {

    /**
     * Built once in the constructor from DependencyProvider and given the application context
     * rather than the caller's context. Its key state and fingerprint availability gate both
     * flows, and setup hands it to the dialog.
     */
    private final FingerprintAuthenticator mManager;
    private final String mTag = BioAuthenticator.class.getSimpleName();

    @TargetApi(Build.VERSION_CODES.M)
    public BioAuthenticator(final UiPresenter uiPresenter,
                            final Context context) {
        super(uiPresenter);
        mManager = DependencyProvider.getInstance().getFingerprintManager(context.getApplicationContext(), this);
    }

    /**
     * Every result path here goes through this, using the base class's default result for the type
     * with no extra data.
     */
    private void sendBioResult(RequirementResultType resultType) {
        sendResult(getDefaultResultBuilder(resultType).build());
    }

    @SuppressLint("MissingPermission")
    private void showFingerprintFragment(List<AuthenticatorChallengeData> payloads) {
        // Any key state other than 1 ends authentication at once with CREDENTIAL_CHANGED, and no
        // fragment is shown.
        if (mManager.getKeyState() != 1) {
            sendBioResult(RequirementResultType.CREDENTIAL_CHANGED);
        } else {
            mAuthenticatorInstance.showFragment(this, BioAuthFragment.newInstance(PaymentData.from(payloads)));
        }
    }

    @SuppressLint("MissingPermission")
    private void showFingerprintFragmentForBind(List<AuthenticatorChallengeData> payloads) {
        if (mManager.isFingerprintAvailable()) {
            // Binding resets the manager's key store before the dialog opens. When fingerprint is
            // unavailable nothing is reset and NOT_POSSIBLE is returned instead.
            mManager.keyStore.reset();
            mAuthenticatorInstance.showFragment(this, BioAuthFragment.newInstance(PaymentData.from(payloads)));
        } else {
            sendBioResult(RequirementResultType.NOT_POSSIBLE);
        }
    }

    @Override
    public boolean isAppInForeground() {
        return getUiPresenter().hasFragmentPresenter();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onAuthenticate(MechanismChallenge mechanismWrapper) {
        super.onAuthenticate(mechanismWrapper);
        mLogger.info(mTag, "BioAuthenticator onAuthenticate");
        showFingerprintFragment(mechanismWrapper.challengeData);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onBind(MechanismChallenge data) {
        super.onBind(data);
        mLogger.info(mTag, "BioAuthenticator onBind");
        showFingerprintFragmentForBind(data.challengeData);
    }

    @Override
    public void onCancel() {
        // Cancelling sends no result; it shows the base class's deny sheet, and
        // onFingerprintCancel takes the same path.
        showDenySheet();
    }

    @Override
    public void onConfirm(MechanismChallenge data) {
        sendBioResult(RequirementResultType.SUCCESS);
    }

    @Override
    public void onFingerprintCancel() {
        onCancel();
    }

    @Override
    public void onFingerprintChanged() {
        sendBioResult(RequirementResultType.CREDENTIAL_CHANGED);
    }

    @Override
    public void onFingerprintFailure() {
        sendBioResult(RequirementResultType.FAILURE);
    }

    @Override
    public void onFingerprintSuccess() {
        // A successful fingerprint read reports COMPLETED_UNKNOWN_OUTCOME, while onConfirm reports
        // SUCCESS, so the two callbacks are not interchangeable.
        sendBioResult(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME);
    }

    /**
     * The dialog fragment calls this to get its callbacks: the fragment's listener becomes this
     * authenticator, and the manager is returned typed as SdkCallbacks.
     */
    public SdkCallbacks setup(BioAuthFragment.BioAuthDialogFragment fragment) {
        fragment.listener = this;
        return mManager;
    }
}
