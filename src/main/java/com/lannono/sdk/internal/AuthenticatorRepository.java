package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.policy.authentication.Authenticator;

import h.a.n;
import h.a.p;

import java.util.List;

public final class AuthenticatorRepository extends BaseRepository {
   private final AuthenticatorApi api;

   public AuthenticatorRepository(AuthenticatorApi api, ActivationState activationState) {
      super(activationState);
      this.api = api;
   }

   private static p toErrorSingle(Throwable error) {
      return n.m(ApiErrors.fromThrowable(error));
   }

   /**
    * Failures are turned into ApiErrors by toErrorSingle before the response is unwrapped.
    */
   public final n<List<Authenticator>> loadAuthenticators(String id) {
      return this.api.getAuthenticators(id)
              .D(schedulers.io())
              .x(error -> toErrorSingle(error))
              .v(this::unwrap);
   }
}
