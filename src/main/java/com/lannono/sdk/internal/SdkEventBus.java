/*
 * Routes events through two RxJava subjects. BooleanFlag events go to a BehaviorSubject, so a new
 * subscriber first receives the latest flag; every other event goes to a PublishSubject and is
 * also kept in lastValue. A subscriber to any other class gets the publish stream merged with the
 * kept value, filtered to instances of that class, so the most recent matching event still reaches
 * a late subscriber. observe resets the kept value once an event gets through; observeLatest
 * leaves it in place.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.common.bus.AccountActivatedEvent;
import com.lannono.sdk.common.bus.ErrorEvent;
import com.lannono.sdk.common.bus.RequestCompletedEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashSet;
import java.util.Set;

public class SdkEventBus implements EventBus {

    public static final Object EMPTY_VALUE = new Object();

    private final Set<Class<?>> registeredTypes = new HashSet<>();

    private final Subject<Object> busSubject = PublishSubject.create();
    private final Subject<BooleanFlag> stickySubject = BehaviorSubject.create();
    public Object lastValue = EMPTY_VALUE;

    public SdkEventBus() {
        registeredTypes.add(AccountActivatedEvent.class);
        registeredTypes.add(ErrorEvent.class);
        registeredTypes.add(CallsignErrorInfo.class);
        registeredTypes.add(RequestCompletedEvent.class);
    }

    /**
     * The argument is ignored; EMPTY_VALUE is a bare Object, so it passes the type filter only for
     * a subscriber asking for Object itself.
     */
    private void clearLastValue(Object value) {
        lastValue = EMPTY_VALUE;
    }

    public final <E> void post(E event) {
        Observer subject;
        if (event instanceof BooleanFlag) {
            subject = stickySubject;
        } else {
            // The lookup result is not used.
            registeredTypes.contains(event.getClass());
            lastValue = event;
            subject = busSubject;
        }
        subject.onNext(event);
    }

    public final <E> Observable<E> observe(final Class<E> eventClass) {
        // lastValue is captured when observe is called, not at subscription; after any event
        // passes the filter the stored value is reset, so a later observe call does not replay it.
        return filterByType(eventClass, Observable.just(lastValue)).doOnNext(event -> clearLastValue(event));
    }

    public final <E> Observable<E> observeLatest(Class<E> eventClass) {
        return filterByType(eventClass, Observable.just(lastValue));
    }

    @SuppressWarnings({"unchecked"})
    private <E> Observable<E> filterByType(Class<E> eventClass, ObservableSource<Object> lastValueObservable) {
        if (eventClass.equals(BooleanFlag.class)) {
            // Returned unmerged, since the BehaviorSubject already replays its latest flag to each
            // subscriber.
            return (Observable<E>) stickySubject;
        }
        // The lookup result is not used.
        registeredTypes.contains(eventClass);
        return (Observable<E>) busSubject.mergeWith(lastValueObservable).filter(value -> eventClass.isInstance(value));
    }
}
