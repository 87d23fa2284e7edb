/*
 * Base class for named background jobs. toCompletable wraps doWork in a Completable that runs on
 * the shared io scheduler each time it is subscribed; nothing runs until then. Delegate wraps
 * another task, keeps only its name and does no work.
 */
package com.lannono.sdk.internal;

import com.lannono.util.DefaultRxSchedulers;
import com.lannono.util.RxSchedulers;

import io.reactivex.Completable;

import java.util.concurrent.Callable;

public abstract class ScheduledTask<T> implements Callable<T> {
  private static final RxSchedulers schedulers;

  static {
    // touches the holder so the singleton is initialised first
    DeviceInfoHolder instance = DeviceInfoHolder.Holder.INSTANCE;
    // One scheduler set is shared by every task; it is created once when the class loads.
    schedulers = new DefaultRxSchedulers();
  }

  private void execute(AndroidSdkPayload androidSdkPayload) {
    doWork(androidSdkPayload);
  }

  protected Completable toCompletable(final AndroidSdkPayload androidSdkPayload) {
    // Subscribing runs doWork on the io scheduler; any exception it throws is passed to the
    // subscriber as an error.
    return Completable.fromRunnable(() -> execute(androidSdkPayload)).subscribeOn(schedulers.io());
  }

  public abstract String getTaskName();

  protected abstract void doWork(AndroidSdkPayload androidSdkPayload);

  static final class Delegate<T> extends ScheduledTask<T> {
    private ScheduledTask delegate;

    Delegate(ScheduledTask task) {
      this.delegate = task;
    }

    @Override
    protected final Completable toCompletable(AndroidSdkPayload androidSdkPayload) {
      return Completable.complete();
    }

    @Override
    public final T call() {
      return null;
    }

    @Override
    protected final void doWork(AndroidSdkPayload androidSdkPayload) {
    }

    @Override
    public final String getTaskName() {
      return delegate.getTaskName();
    }
  }
}
