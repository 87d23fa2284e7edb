/*
 * Runs account creation, activation and username lookup against AuthService on the io scheduler,
 * turning each transport failure into ApiErrors. Creation and activation responses go through the
 * inherited handleResult with handleActivation as the callback. handleActivation checks the
 * session with the crypto manager, then moves the shared state store to ACTIVATED and posts an
 * AccountActivatedEvent. It posts an ErrorEvent instead when the response is missing or the
 * session is not authorized.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.common.bus.AccountActivatedEvent;
import com.lannono.sdk.common.bus.ErrorEvent;
import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.common.domain.state.CallsignSdkState;
import com.lannono.sdk.model.Profile;
import com.lannono.util.DependencyProvider;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.Arrays;

public final class ActivationPresenter extends RequirementResultHandler {
   private final AuthService service;
   private final ActivationState activationState;
   /**
    * Used only for the missing-response error; the other activation outcomes are posted on the
    * state's sdkStatus bus.
    */
   private final EventBus bus;

   public ActivationPresenter(DefaultUiPresenter uiPresenter, ResponseBodyParser responseBodyParser, BasePresenter presenter, AuthService service, SdkStateManager activationState) {
      super(uiPresenter, responseBodyParser, presenter, activationState);
      this.service = service;
      this.activationState = activationState;
      new ProfileMapper();
      this.bus = DependencyProvider.getInstance().getBus();
   }

   private void handleActivation(DecisionResponse response) {
      EventBus targetBus;
      CallsignError error;
      if (response == null) {
         targetBus = this.bus;
         error = CallsignError.INVALID_DATA;
         targetBus.post(ErrorEvent.create(error));
      } else {
         ActivationState state = this.activationState;
         String sessionId = state.sessionId;

         // The check uses the session id kept in the shared activation state; the response content
         // is not consulted here.
         if (!state.cryptoManager.isAuthorized(sessionId)) {
            String message = ActivationState.configName;
            ActivationState.getLogger().error(ActivationState.tag, message, (Throwable)null);
            targetBus = state.sdkStatus;
            error = CallsignError.ACCOUNT_ACTIVATION_ERROR;
            targetBus.post(ErrorEvent.create(error));
         } else {
            state.stateNotifier.hasPreferences();

            SdkStateStore store = state.stateNotifier;
            CallsignSdkState currentState = store.authenticationState;
            CallsignSdkState activated = CallsignSdkState.ACTIVATED;
            // Guarded so a repeated activation leaves the state alone and posts no second
            // AccountActivatedEvent.
            if (currentState != activated) {
               store.setState(activated);
               state.sdkStatus.post(new AccountActivatedEvent());
            }
         }
      }

   }

   /**
    * Callback for createAccount; same handling as retryActivationFlow.
    */
   private CompletableSource createActivationFlow(ApiResponse<DecisionResponse> response) {
      return this.handleResult(response, decision -> this.handleActivation(decision));
   }

   /**
    * Generic so it fits any Single chain; wraps the throwable with ApiErrors.fromThrowable.
    */
   private static <T> SingleSource<T> handleSessionError(Throwable error) {
      return Single.error(ApiErrors.fromThrowable(error));
   }

   private CompletableSource retryActivationFlow(ApiResponse<DecisionResponse> response) {
      return this.handleResult(response, decision -> this.handleActivation(decision));
   }

   /**
    * Used only by createAccount. If the server error lists the field userName, e.g. fields
    * ["userName", "email"], it is replaced by a USERNAME_UNAVAILABLE error carrying the original
    * as cause; null fields count as an empty list, so the original error passes through unchanged.
    */
   private Single<ApiResponse<DecisionResponse>> toErrorObservable(Throwable error) {
      ApiErrors errors = ApiErrors.fromThrowable(error);
      String[] s = errors.fields;

      if ((s != null ? Arrays.asList(s) : new ArrayList<>()).contains("userName")) {
         ApiErrors.ApiErrorBuilder builder = new ApiErrors.ApiErrorBuilder(CallsignError.USERNAME_UNAVAILABLE);
         String message = "The requested username is not available";
         builder.message = message;
         builder.cause = errors;
         errors = builder.build();
      }

      return Single.error(errors);
   }

   /**
    * Fixed failure with ACCOUNT_ACTIVATION_ERROR, for a server reply that cannot be used.
    */
   @Override
   public final Completable createFallback() {
      ApiErrors.ApiErrorBuilder builder = new ApiErrors.ApiErrorBuilder(CallsignError.ACCOUNT_ACTIVATION_ERROR);
      String msg = "Server response was not valid";
      builder.message = msg;
      return Completable.error(builder.build());
   }

   /**
    * Maps the profile to its remote form inside an envelope and sends it with bindSubscriber;
    * errors become ApiErrors without the username mapping that createAccount applies.
    */
   public final Completable activateAccount(Profile profile) {
      MinervaEnvelope.Builder<UserProfile> builder = new MinervaEnvelope.Builder<>();
      builder.request = ProfileMapper.toRemoteProfile(profile);
      MinervaEnvelope<UserProfile> envelope = builder.build();
      return this.service.bindSubscriber(envelope).subscribeOn(schedulers.io())
              .onErrorResumeNext(error -> handleSessionError(error))
              .flatMapCompletable(response -> this.retryActivationFlow(response));
   }

   /**
    * Looks up a subscriber by username; each successful response is passed through the inherited
    * unwrapResponse to give the UserProfile.
    */
   public final Single<UserProfile> checkUsername(String username) {
      return this.service.fetchSubscriber(username).subscribeOn(schedulers.io()).onErrorResumeNext(ActivationPresenter::handleSessionError)
              .map(this::unwrapResponse);
   }

   /**
    * Same envelope as activateAccount but sent with createSubscriber, so a taken username surfaces
    * as USERNAME_UNAVAILABLE instead of reaching handleActivation.
    */
   public final Completable createAccount(Profile profile) {
      MinervaEnvelope.Builder<UserProfile> builder = new MinervaEnvelope.Builder<>();
      builder.request = ProfileMapper.toRemoteProfile(profile);
      MinervaEnvelope<UserProfile> envelope = builder.build();
      return this.service.createSubscriber(envelope).subscribeOn(schedulers.io())
              .onErrorResumeNext(error -> this.toErrorObservable(error))
              .flatMapCompletable(response -> this.createActivationFlow(response));
   }
}
