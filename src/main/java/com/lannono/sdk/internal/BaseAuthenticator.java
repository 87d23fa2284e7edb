/*
 * Serves as the shared base for authenticator presenters, taking the bus, crypto manager, logger
 * and a result builder from DependencyProvider and keeping per-challenge state. onAuthenticate and
 * onBind both reset that state, then store the challenge id and data as a SignedPayload in the
 * result builder, from which later results are built. sendResult shows the loading indicator after
 * sending. resetState runs on each new challenge and on onFinish; it hides the indicator again,
 * clears subscriptions, and drops the fragment reference and stored challenge.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData;
import com.lannono.arocontroller.authentication.model.MechanismMode;
import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.sdk.authentication.ui.common.presentation.HideButton;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;
import com.lannono.sdk.common.bus.ErrorEvent;
import com.lannono.util.DependencyProvider;
import com.lannono.util.Logger;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseAuthenticator extends BaseAuthenticatorPresenter {
   /**
    * Cleared, not disposed, in resetState, so it stays usable for the next challenge.
    */
   public final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
   public Logger mLogger = DependencyProvider.getInstance().getLogger();
   private final UiPresenter mUiPresenter;
   public final EventBus mBus;
   public final CryptoManager mCrypto;
   /**
    * Holds the active fragment only weakly; resetState swaps in an empty reference.
    */
   public RequirementFragmentHolder<BaseAuthFragment> mAuthenticatorInstance;
   /**
    * Its requirementState holds the current challenge's SignedPayload, or null between challenges.
    */
   private final RequirementResultBuilder<List<AuthenticatorChallengeData>> mResultSigning;

   public BaseAuthenticator(UiPresenter uiPresenter) {
      this.mUiPresenter = uiPresenter;
      DependencyProvider provider = DependencyProvider.getInstance();
      this.mBus = provider.getBus();
      this.mCrypto = provider.getCrypto();
      this.mAuthenticatorInstance = new RequirementFragmentHolder<>(uiPresenter);
      this.mResultSigning = provider.createResultSigning();
   }

   /**
    * Runtime subclass name, used as the log tag.
    */
   private String getAuthenticatorName() {
      return this.getClass().getSimpleName();
   }

   private void resetState() {
      this.mUiPresenter.hideLoadingIndicator();
      this.mCompositeDisposable.clear();
      // An empty reference rather than null, so showDenySheet can call get() and see null without
      // a separate check.
      WeakReference emptyRef = new WeakReference(null);
      this.mAuthenticatorInstance.fragmentRef = emptyRef;
      this.mResultSigning.requirementState = null;
   }

   protected EventBus getBus() {
      return this.mBus;
   }

   protected RequirementResponse.Builder getDefaultResultBuilder(RequirementResultType type) {
      return this.mResultSigning.buildResult(type);
   }

   /**
    * Returns a new list that callers can change; when the payment data has no hide buttons the
    * list is empty.
    */
   protected List<HideButton> getHideButtonsList(List<AuthenticatorChallengeData> challengeData) {
      ArrayList result = new ArrayList();
      PaymentData pay = PaymentData.from(challengeData);
      List<HideButton> hideButtons = pay.hideButtons;
      if (hideButtons != null) {
         result.addAll(hideButtons);
      }

      return result;
   }

   protected UiPresenter getUiPresenter() {
      return this.mUiPresenter;
   }

   /**
    * Valid only when params and its sessionId are both present. Otherwise a FAILURE result with
    * ERR_VALIDATION_FAILED is sent before returning false, which also shows the loading indicator,
    * so on false the result has already gone out.
    */
   public boolean isAuthenticatorRequirementDataValid(MechanismChallenge challenge) {
      SdkParams params = challenge.params;
      if (params != null) {
         if (params.sessionId != null) {
            return true;
         }
      }

      RequirementResultType resultType = RequirementResultType.FAILURE;
      RequirementResponse.Builder builder = this.getDefaultResultBuilder(resultType).withError("ERR_VALIDATION_FAILED");
      this.sendResult(builder.build());
      return false;
   }

   @Override
   public void onAuthenticate(MechanismChallenge challenge) {
      // Reset first so the subscriptions, fragment and payload of any earlier challenge are gone
      // before the new payload is stored.
      this.resetState();
      this.mLogger.info(this.getAuthenticatorName(), "onAuthenticate");
      RequirementResultBuilder resultSigning = this.mResultSigning;
      String challengeId = challenge.challengeId;
      List<AuthenticatorChallengeData> challengeData = challenge.challengeData;
      SignedPayload<List<AuthenticatorChallengeData>> payload = new SignedPayload<>(challengeId, challengeData);
      resultSigning.requirementState = payload;
   }

   @Override
   public void onBind(MechanismChallenge mechanismChallenge) {
      // Same steps as onAuthenticate, logged as onBind.
      this.resetState();
      this.mLogger.info(this.getAuthenticatorName(), "onBind");
      RequirementResultBuilder challenge = this.mResultSigning;
      String challengeId = mechanismChallenge.challengeId;
      List<AuthenticatorChallengeData> challengeData = mechanismChallenge.challengeData;
      SignedPayload<List<AuthenticatorChallengeData>> payload = new SignedPayload<>(challengeId, challengeData);
      challenge.requirementState = payload;
   }

   @Override
   public void onCancelConfirmed(RequirementResultType resultType) {
      // Result of the given type with no error attached.
      RequirementResponse.Builder builder = this.getDefaultResultBuilder(resultType);
      this.sendResult(builder.build());
   }

   @Override
   public void onError(RequirementResultType type, String message) {
      // A false BooleanFlag goes out before the ErrorEvent built from the message.
      this.mBus.post(new BooleanFlag(false));
      ApiErrors errors = ApiErrors.fromMessage(message);
      this.mBus.post(ErrorEvent.create(errors));
   }

   @Override
   public void onFinish() {
      this.resetState();
   }

   @Override
   public void sendResult(RequirementResponse response) {
      // Shows the loading indicator after sending; it stays until resetState hides it.
      super.sendResult(response);
      UiPresenter uiPresenter = this.mUiPresenter;
      uiPresenter.showLoadingIndicator();
   }

   protected boolean shouldRecordBehavior(MechanismChallenge challenge) {
      // True only for PRIMARY_BEHAVIOUR mode.
      return challenge.mechanismMode == MechanismMode.PRIMARY_BEHAVIOUR;
   }

   protected void showDenySheet() {
      // The fragment may have been collected or reset away; then only a warning is logged.
      WeakReference fragmentRef = this.mAuthenticatorInstance.fragmentRef;
      BaseAuthFragment fragment = (BaseAuthFragment)fragmentRef.get();

      if (fragment != null) {
         fragment.showRejectOptions();
      } else {
         Logger logger = this.mLogger;
         String hint = this.getClass().getSimpleName();
         String msg = "Tried to show deny sheet but there was no active fragment";
         logger.warn(hint, msg);
      }

   }
}
