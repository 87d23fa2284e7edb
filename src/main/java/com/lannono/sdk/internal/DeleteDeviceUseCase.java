/*
 * Asks the server to delete a device instance and turns the HTTP reply into a Completable.
 * deleteDevice wraps the instance id in an envelope and sends it through the dismiss API on the io
 * scheduler. Failures of the call itself are wrapped by ApiErrors. A received response is then
 * checked: 204 completes, and any other code fails with a request error.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.common.domain.model.CallsignError;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import retrofit2.Response;

public final class DeleteDeviceUseCase extends ResponseHandler {
    private final DismissApi deviceService;

    public DeleteDeviceUseCase(DismissApi dismissApi, ActivationState activationState) {
        super(activationState);
        this.deviceService = dismissApi;
    }

    private static CompletableSource handleDeleteResponse(Response response) {
        // Only 204 No Content counts as success; a 200 or any other status falls through to the
        // error below.
        if (response.code() == 204) {
            return Completable.complete();
        }
        ApiErrors.ErrorBuilder errorBuilder = new ApiErrors.ErrorBuilder(CallsignError.REQUEST_ERROR);
        errorBuilder.message = "Device could not be deleted on the server";
        // The built error is thrown rather than returned, and flatMapCompletable turns an
        // exception thrown by its mapper into an onError signal.
        throw sneakyThrow(errorBuilder.build());
    }

    /**
     * Reached only when the dismiss call fails before any response arrives, so status-code errors
     * never pass through here.
     */
    private static <T> SingleSource<T> mapError(Throwable th) {
        return Single.error(ApiErrors.wrap(th));
    }

    public final Completable deleteDevice(String instanceId) {
        MinervaEnvelope.Builder<InstanceRequest> builder = new MinervaEnvelope.Builder<>();
        builder.request = new InstanceRequest(instanceId);
        return this.deviceService.dismiss(builder.build()).subscribeOn(schedulers.io()).onErrorResumeNext(th -> mapError(th)).flatMapCompletable(response -> handleDeleteResponse(response));
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
