/*
 * Runs a check by loading a class through ReflectionHelper, calling its static method a(Context,
 * int) with a fresh random token, and flagging the result when the returned int differs from that
 * token. observeResult wraps this in Single.defer on the io scheduler, so each subscription runs a
 * new check with a new token off the subscriber's thread.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.view.ViewConfiguration;

import com.lannono.util.DefaultRxSchedulers;
import com.lannono.util.RxSchedulers;

import io.reactivex.Single;

import java.security.SecureRandom;

final class ReflectiveEnvironmentCheck implements AsyncBooleanSource {
    private final ContextHolder contextProvider;
    private final SecureRandom random;
    private final RxSchedulers schedulers;

    ReflectiveEnvironmentCheck(ContextHolder contextProvider) {
        this.contextProvider = contextProvider;
        DeviceInfoHolder instance = DeviceInfoHolder.Holder.INSTANCE;
        this.random = new SecureRandom();
        this.schedulers = new DefaultRxSchedulers();
    }

    /**
     * Reflectively invokes a check with a random token; the result is flagged when the token is not returned.
     */
    private Single<Boolean> runCheck() {
        try {
            // A new token for each run means a return value from an earlier run does not match.
            int token = random.nextInt();
            Context context = contextProvider.context;
            boolean invalid;
            try {
                Object[] args = new Object[2];
                args[1] = token;
                args[0] = context;
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                // Each sign test turns a long into -1, 0 or 1, so a positive elapsed CPU time adds
                // 1 to the base index.
                int classIndex = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 368;
                // Shifting right by 16 drops the low 16 bits, so any timeout below 65536 adds
                // nothing to the key.
                char classKey = (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 35429);
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                // invoke gets a null receiver, so the method must be static; any return value
                // other than the token, including a different int, sets invalid to true.
                invalid = ((Integer) ((Class<?>) ReflectionHelper.loadClass(classIndex, classKey,
                        41 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)))
                        .getMethod("a", Context.class, int.class).invoke(null, args)).intValue() != token;
            } catch (Throwable e) {
                // Reflection wraps exceptions from the invoked method in
                // InvocationTargetException, so its cause is rethrown to expose the original
                // error; a throwable without a cause is rethrown as it is.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            return Single.just(invalid);
        } catch (Throwable thrown) {
            // Lets a checked Throwable escape without a throws clause; because this runs inside
            // Single.defer, subscribers receive it through onError.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Single<Boolean> observeResult() {
        // observeResult() does not run the check itself. It passes a lambda to Single.defer.
        return Single.defer(() -> runCheck()).subscribeOn(schedulers.io());
    }

    /**
     * The cast to T is erased at runtime, so the original throwable is thrown unchanged; the
     * RuntimeException return type only lets callers write throw in front of the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
