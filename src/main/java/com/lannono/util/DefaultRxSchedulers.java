package com.lannono.util;

import h.a.m;
import h.a.x.a;

/**
 * Default run-time implementation of the {@link RxSchedulers} interface.
 */
@SuppressWarnings("PMD.GuardLogStatement")
public class DefaultRxSchedulers implements RxSchedulers {

        /**
         * Tests can swap both threads by overriding DependencyProvider.createRxSchedulers with
         * another RxSchedulers.
         */
        @Override
        public final m io() {
                return a.b();
        }

        @Override
        public final m ui() {
                return h.a.r.b.a.a();
        }

}
