/*
 * Sends a username to the service and reduces the reply to a UsernameAvailability. The name is
 * escaped into a small JSON object, parsed by Gson, wrapped in a MinervaEnvelope and posted
 * through UsernameApi; transport errors are converted to ApiErrors, the envelope is unwrapped by
 * the inherited unwrapResponse, and a missing state becomes a server error.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.activation.model.UsernameAvailability;
import com.lannono.sdk.common.domain.model.CallsignError;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.reactivex.Single;
import io.reactivex.SingleSource;

public final class UsernameAvailabilityChecker extends ResponseHandler {
    private final UsernameApi api;

    public UsernameAvailabilityChecker(UsernameApi api, ActivationState activationState) {
        super(activationState);
        this.api = api;
    }

    /**
     * Asks the service whether a username is available.
     */
    public final Single<UsernameAvailability> checkUsername(String username) {
        // Backslashes are doubled first so the backslashes added by later replacements are not
        // doubled again; for example, the input say "hi" becomes say \"hi\".
        String escaped = username.replace("\\", "\\\\").replace("\t", "\\t").replace("\b", "\\b").replace("\n", "\\n").replace("\r", "\\r").replace("\f", "\\f").replace("\'", "\\\'").replace("\"", "\\\"");
        String json = String.format("{ \"userName\": \"%s\" }", escaped);

        JsonElement requestBody = new JsonParser()
                .parse(json);

        MinervaEnvelope.Builder<JsonElement> builder = new MinervaEnvelope.Builder<>();
        builder.request = requestBody;
        MinervaEnvelope<JsonElement> request = builder.build();

        // onErrorResumeNext sits before the maps, so ApiErrors.convert sees only failures of the
        // request itself; subscribeOn subscribes the whole chain on the io scheduler.
        return api.checkUsernameAvailable(request)
                .onErrorResumeNext(UsernameAvailabilityChecker::errorToSingle)
                .map(this::unwrapResponse)
                .map(this::extractState)
                .subscribeOn(schedulers.io());
    }

    private static <T> SingleSource<T> errorToSingle(Throwable throwable) {
        return Single.error(ApiErrors.convert(throwable));
    }

    private UsernameAvailability extractState(UsernameAvailabilityHolder response) throws ApiErrors {
        // A null holder or null state both map to a SERVER_ERROR ApiErrors instead of emitting
        // null, which RxJava's map does not allow.
        if (response != null && response.getState() != null) {
            return response.getState();
        } else {
            throw new ApiErrors.ErrorBuilder(CallsignError.SERVER_ERROR).build();
        }
    }
}
