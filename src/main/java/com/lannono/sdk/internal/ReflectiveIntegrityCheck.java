/*
 * Runs a check by loading a class through ReflectionHelper, calling its static method e(Context,
 * int) with a fresh random token, and flagging the result when the returned int differs from that
 * token. observe defers the work to each subscription on the io scheduler, so every subscriber
 * triggers a new run with a new token.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.view.ViewConfiguration;

import com.lannono.util.DefaultRxSchedulers;
import com.lannono.util.RxSchedulers;

import io.reactivex.Single;

import java.security.SecureRandom;

final class ReflectiveIntegrityCheck implements FlagSource {
    private final ContextHolder contextProvider;
    private final RxSchedulers schedulers;
    private final SecureRandom random;

    ReflectiveIntegrityCheck(ContextHolder contextProvider) {
        this.contextProvider = contextProvider;
        DeviceInfoHolder instance = DeviceInfoHolder.Holder.INSTANCE;
        this.schedulers = new DefaultRxSchedulers();
        this.random = new SecureRandom();
    }

    /**
     * Reflectively invokes a check with a random token; the result is flagged when the token is not returned.
     */
    private Single<Boolean> runCheck() {
        try {
            // Drawn again on each run, so an earlier return value cannot satisfy a later
            // comparison.
            int token = random.nextInt();
            Context context = contextProvider.context;
            boolean invalid;
            try {
                Object[] args = new Object[2];
                args[1] = token;
                args[0] = context;
                // All three loadClass arguments are computed at runtime from system values; the
                // null receiver in invoke requires e to be static, and any return other than the
                // token marks the result invalid.
                invalid = ((Integer) ((Class<?>) ReflectionHelper.loadClass(
                        (android.os.Process.getThreadPriority(0) + 20 >> 6) + 506,
                        (char) (ViewConfiguration.getTapTimeout() >> 16),
                        (ViewConfiguration.getEdgeSlop() >> 16) + 41))
                        .getMethod("e", Context.class, int.class).invoke(null, args)).intValue() != token;
            } catch (Throwable e) {
                // Unwraps the InvocationTargetException that reflection adds, so callers see the
                // invoked method's own exception.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            return Single.just(invalid);
        } catch (Throwable thrown) {
            // Rethrown without wrapping; Single.defer turns the throw into an onError signal for
            // subscribers.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Single<Boolean> observe() {
        ReflectiveIntegrityCheck check = this;
        // observe() does not call runCheck itself. It only hands a lambda to Single.defer.
        return Single.defer(() -> check.runCheck()).subscribeOn(schedulers.io());
    }

    /**
     * The erased cast to T rethrows the original throwable unchanged, even when it is checked.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
