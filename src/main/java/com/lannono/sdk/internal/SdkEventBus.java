package com.lannono.sdk.internal;

import com.lannono.sdk.common.bus.AccountActivatedEvent;
import com.lannono.sdk.common.bus.ErrorEvent;
import com.lannono.sdk.common.bus.RequestCompletedEvent;

import h.a.j_2;
import h.a.k_2;
import h.a.l_2;
import h.a.y.a;
import h.a.y.c;
import h.a.y.f_2;

import java.util.HashSet;
import java.util.Set;

public class SdkEventBus {

    public static final Object EMPTY_VALUE = new Object();

    private final Set<Class<?>> registeredTypes = new HashSet<>();

    private final f_2<Object> busSubject = c.M();
    private final f_2<BooleanFlag> stickySubject = a.M();
    public Object lastValue = EMPTY_VALUE;

    public SdkEventBus() {
        registeredTypes.add(AccountActivatedEvent.class);
        registeredTypes.add(ErrorEvent.class);
        registeredTypes.add(CallsignErrorInfo.class);
        registeredTypes.add(RequestCompletedEvent.class);
    }

    private void clearLastValue(Object value) {
        lastValue = EMPTY_VALUE;
    }

    public final <E> void post(E event) {
        l_2 subject;
        if (event instanceof BooleanFlag) {
            subject = stickySubject;
        } else {
            // The lookup result is not used.
            registeredTypes.contains(event.getClass());
            lastValue = event;
            subject = busSubject;
        }
        subject.e(event);
    }

    public final <E> j_2<E> observe(final Class<E> eventClass) {
        return filterByType(eventClass, j_2.q(lastValue)).g(event -> clearLastValue(event));
    }

    public final <E> j_2<E> observeLatest(Class<E> eventClass) {
        return filterByType(eventClass, j_2.q(lastValue));
    }

    @SuppressWarnings({"unchecked"})
    private <E> j_2<E> filterByType(Class<E> eventClass, k_2<Object> lastValueObservable) {
        if (eventClass.equals(BooleanFlag.class)) {
            return (j_2<E>) stickySubject;
        }
        // The lookup result is not used.
        registeredTypes.contains(eventClass);
        return (j_2<E>) busSubject.u(lastValueObservable).i(value -> eventClass.isInstance(value));
    }
}
