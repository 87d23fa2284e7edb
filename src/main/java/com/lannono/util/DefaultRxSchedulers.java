/*
 * Supplies RxJava schedulers: io returns the shared Schedulers.io pool for blocking work and ui
 * returns the Android main-thread scheduler, so subscribers can switch threads without hard-coding
 * either.
 */
package com.lannono.util;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Default run-time implementation of the {@link RxSchedulers} interface.
 */
@SuppressWarnings("PMD.GuardLogStatement")
public class DefaultRxSchedulers implements RxSchedulers {

        @Override
        public final Scheduler io() {
                return Schedulers.io();
        }

        @Override
        public final Scheduler ui() {
                return io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
        }

}
