package com.lannono.util;

import h.a.m;

/**
 * Interface to define contract for Rx subscriber thread management.
 *
 * See {@link DependencyProvider#createRxSchedulers() createRxSchedulers}
 */
public interface RxSchedulers {

        /**
         * @return An {@code io} thread suitable for network/file I/O.
         */
        m io();

        /**
         * @return The UI Thread (aka main thread)
         */
        m ui();
}
