/*
 * Loads the authenticator list for an id from AuthenticatorApi on the io scheduler, mapping
 * failures to ApiErrors and passing successful responses through the inherited unwrapResponse.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.policy.authentication.Authenticator;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.List;

public final class AuthenticatorRepository extends ResponseHandler {
   private final AuthenticatorApi api;

   public AuthenticatorRepository(AuthenticatorApi api, ActivationState activationState) {
      super(activationState);
      this.api = api;
   }

   /**
    * Generic error mapper, so it fits onErrorResumeNext for any Single type.
    */
   private static <T> SingleSource<T> toErrorSingle(Throwable error) {
      return Single.error(ApiErrors.fromThrowable(error));
   }

   public final Single<List<Authenticator>> loadAuthenticators(String id) {
      return this.api.getAuthenticators(id)
              .subscribeOn(schedulers.io())
              .onErrorResumeNext(error -> toErrorSingle(error))
              .map(this::unwrapResponse);
   }
}
