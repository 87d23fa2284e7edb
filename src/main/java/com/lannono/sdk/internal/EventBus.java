package com.lannono.sdk.internal;

/**
 * The SDK's event bus as posters and observers see it; {@link SdkEventBus} is the bus.
 */
public interface EventBus extends MessageBus {

    /**
     * Posts an event to every observer of its type.
     */
    <E> void post(E event);
}
