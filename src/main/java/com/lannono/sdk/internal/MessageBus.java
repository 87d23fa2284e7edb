package com.lannono.sdk.internal;

import io.reactivex.Observable;

/**
 * The observing side of the SDK's event bus; {@link SdkEventBus} is the bus.
 */
public interface MessageBus {

    /**
     * Events of the given type, starting with the last event posted if it is of that type.
     */
    <E> Observable<E> observeLatest(Class<E> eventClass);
}
