/*
 * Stand-in for rxbus2's RxBus over RxJava 2: each posted object goes to the registered @RxSubscribe
 * methods whose parameter type it is an instance of, on the thread the annotation asks for.
 */
package com.threshold.rxbus2;

import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Map;

import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {
    private static final RxBus DEFAULT = new RxBus();
    private static Scheduler mainScheduler = Schedulers.trampoline();
    private final Subject<Object> relay = PublishSubject.create().toSerialized();
    private final Map<Object, CompositeDisposable> subscriptions = new IdentityHashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public static void setMainScheduler(Scheduler scheduler) {
        mainScheduler = scheduler;
    }

    public void post(Object event) {
        relay.onNext(event);
    }

    public synchronized void register(Object subscriber) {
        if (subscriptions.containsKey(subscriber)) {
            return;
        }
        CompositeDisposable disposables = new CompositeDisposable();
        for (Method method : subscriber.getClass().getDeclaredMethods()) {
            RxSubscribe annotation = method.getAnnotation(RxSubscribe.class);
            if (annotation == null || method.getParameterTypes().length != 1) {
                continue;
            }
            method.setAccessible(true);
            Class<?> type = boxed(method.getParameterTypes()[0]);
            Scheduler scheduler = annotation.observeOnThread() == EventThread.MAIN ? mainScheduler : Schedulers.io();
            disposables.add(relay.ofType(type).observeOn(scheduler).subscribe(event -> {
                try {
                    method.invoke(subscriber, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : new RuntimeException(e.getCause());
                }
            }));
        }
        subscriptions.put(subscriber, disposables);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscriptions.containsKey(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        CompositeDisposable disposables = subscriptions.remove(subscriber);
        if (disposables != null) {
            disposables.dispose();
        }
    }

    private static Class<?> boxed(Class<?> type) {
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        return type;
    }
}
