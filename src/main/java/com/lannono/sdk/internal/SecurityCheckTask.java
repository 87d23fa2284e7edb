package com.lannono.sdk.internal;

import android.view.View;
import android.view.ViewConfiguration;

import com.lannono.util.DefaultRxSchedulers;
import com.lannono.util.RxSchedulers;

import io.reactivex.Single;

import java.lang.reflect.Method;
import java.security.SecureRandom;

/**
 * Runtime check: a class is looked up through {@link ReflectionHelper}, its static method "b" is invoked
 * with a random number, and the result is compared with that number. Emits true when they differ.
 */
final class SecurityCheckTask implements SupportCheck {
	private final RxSchedulers schedulers;
	private final SecureRandom random;

	SecurityCheckTask(final ContextHolder contextHolder) {
		final DeviceInfoHolder deviceInfoHolder = DeviceInfoHolder.Holder.INSTANCE;
		this.schedulers = new DefaultRxSchedulers();
		this.random = new SecureRandom();
	}

	@Override
	public final Single<Boolean> isSupported() {
		return Single.defer(
					 () -> runRandomCheck()
			  ).subscribeOn(schedulers.io());
	}

	private Single<Boolean> runRandomCheck() {
		// A fresh random argument on each run means a method that returns a fixed value matches
		// only by chance.
		final int random = this.random.nextInt();

		final boolean notEqual;
		try {
			final Class<?> checkedClass = (Class<?>) ReflectionHelper.loadClass(
				328 - (ViewConfiguration.getTouchSlop() >> 8),
				(char) View.MeasureSpec.getMode(0),
				android.os.Process.getGidForName("") + 42);
			final Method method = checkedClass.getMethod("b", int.class);
			final int result = (Integer) method.invoke(null, random);
			notEqual = result != random;

		} catch (Throwable throwable) {
			// Reflection wraps errors thrown inside "b", so the cause is rethrown to show the
			// original error. Failures with no cause, such as a failed lookup or a null result
			// that cannot unbox, are rethrown as they are.
			final Throwable unwrapped = throwable.getCause();
			if (unwrapped != null) {
				throw sneakyThrow(unwrapped);
			} else {
				throw sneakyThrow(throwable);
			}
		}

		return Single.just(notEqual);
	}

	// Rethrows any throwable, checked or not, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
