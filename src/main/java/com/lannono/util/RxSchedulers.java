package com.lannono.util;

import io.reactivex.Scheduler;

/**
 * Interface to define contract for Rx subscriber thread management.
 *
 * See {@link DependencyProvider#createRxSchedulers() createRxSchedulers}
 */
public interface RxSchedulers {

        /**
         * @return An {@code io} thread suitable for network/file I/O.
         */
        Scheduler io();

        /**
         * @return The UI Thread (aka main thread)
         */
        Scheduler ui();
}
