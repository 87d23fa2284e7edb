package com.lannono.sdk.internal;

import com.lannono.util.DependencyProvider;

import io.reactivex.Scheduler;

/**
 * Static access to the schedulers DependencyProvider supplies, for code without an RxSchedulers
 * of its own.
 */
public final class AppSchedulers {

    private AppSchedulers() {
    }

    /**
     * The io scheduler of {@link DependencyProvider#createRxSchedulers()}.
     */
    public static Scheduler io() {
        return DependencyProvider.getInstance().createRxSchedulers().io();
    }
}
