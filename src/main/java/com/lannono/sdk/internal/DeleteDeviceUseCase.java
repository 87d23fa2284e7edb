package com.lannono.sdk.internal;

import com.lannono.sdk.common.domain.model.CallsignError;

import h.a.b;
import h.a.d_2;
import h.a.n;
import h.a.p;

import l.r;

public final class DeleteDeviceUseCase extends BaseUseCase {
    private final DismissApi deviceService;

    public DeleteDeviceUseCase(DismissApi dismissApi, ActivationState activationState) {
        super(activationState);
        this.deviceService = dismissApi;
    }

    private static d_2 handleDeleteResponse(r response) {
        // Only 204 gives a completed result; any other value is thrown as a REQUEST_ERROR.
        if (response.b() == 204) {
            return b.g();
        }
        ApiErrors.ErrorBuilder errorBuilder = new ApiErrors.ErrorBuilder(CallsignError.REQUEST_ERROR);
        errorBuilder.message = "Device could not be deleted on the server";
        throw sneakyThrow(errorBuilder.build());
    }

    /**
     * Turns a thrown error into an error source carrying the form wrapped by ApiErrors.
     */
    private static p mapError(Throwable th) {
        return n.m(ApiErrors.wrap(th));
    }

    public final b deleteDevice(String instanceId) {
        // Only request is set; the transaction stays null, which build accepts.
        SubscriberRequest.Builder builder = new SubscriberRequest.Builder<>();
        builder.request = new InstanceRequest(instanceId);
        return this.deviceService.dismiss(builder.build()).D(RxSchedulers.io()).x(th -> mapError(th)).q(response -> handleDeleteResponse(response));
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
