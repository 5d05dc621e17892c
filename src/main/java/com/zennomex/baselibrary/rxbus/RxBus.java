/*
 * Process-wide publish/subscribe bus. post pushes an event into one serialized subject, and
 * register filters that stream by class. postSticky also remembers the latest event of each exact
 * class, and registerSticky replays that event before any live ones.
 */
package com.zennomex.baselibrary.rxbus;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Event bus on an RxJava subject. A sticky event is kept per type and handed to later sticky
 * registrations.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    /**
     * toSerialized lets post be called from several threads at once without breaking the subject's
     * ordering rules.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    /**
     * Keyed by the event's runtime class, so a sticky event is found only by registerSticky with
     * that exact class. A later sticky event of the same class replaces the earlier one.
     */
    private final ConcurrentHashMap<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();

    public static RxBus get() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public void postSticky(Object event) {
        stickyEvents.put(event.getClass(), event);
        post(event);
    }

    public <T> Disposable register(Class<T> eventType, Scheduler scheduler, Consumer<T> onNext) {
        // ofType delivers subclasses too. If onNext throws, the error is printed and this
        // subscription ends.
        return bus.ofType(eventType).observeOn(scheduler).subscribe(onNext, Throwable::printStackTrace);
    }

    public <T> Disposable registerSticky(Class<T> eventType, Scheduler scheduler, Consumer<T> onNext) {
        Object sticky = stickyEvents.get(eventType);
        io.reactivex.Observable<T> events = bus.ofType(eventType);
        if (sticky != null) {
            // The stored event is emitted first, then the live events that follow the
            // subscription.
            events = events.startWith(eventType.cast(sticky));
        }
        return events.observeOn(scheduler).subscribe(onNext, Throwable::printStackTrace);
    }
}
