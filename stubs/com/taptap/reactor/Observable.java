// Stand-in for the maker's repackaged reactive library (com.taptap.reactor): a thin wrapper that
// hands each call on to RxJava 1's rx.Observable.
package com.taptap.reactor;

import com.taptap.reactor.functions.Action1;
import com.taptap.reactor.functions.Func1;
import com.taptap.reactor.schedulers.Scheduler;

import java.util.concurrent.TimeUnit;

public class Observable<T> {

    /** Called for each subscriber, to emit to it. */
    public interface OnSubscribe<T> extends Action1<Subscriber<? super T>> {
    }

    final rx.Observable<T> source;

    protected Observable(rx.Observable<T> source) {
        this.source = source;
    }

    public static <T> Observable<T> just(T value) {
        return new Observable<>(rx.Observable.just(value));
    }

    public static <T> Observable<T> create(final OnSubscribe<T> onSubscribe) {
        return new Observable<>(rx.Observable.create(new rx.Observable.OnSubscribe<T>() {
            @Override
            public void call(final rx.Subscriber<? super T> actual) {
                onSubscribe.call(new Subscriber<T>() {
                    @Override
                    public void onNext(T value) {
                        actual.onNext(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        actual.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        actual.onCompleted();
                    }
                });
            }
        }));
    }

    public final Observable<T> delay(long delay, TimeUnit unit) {
        return new Observable<>(source.delay(delay, unit));
    }

    public final <R> Observable<R> flatMap(final Func1<? super T, ? extends Observable<? extends R>> func) {
        return new Observable<R>(source.flatMap(new rx.functions.Func1<T, rx.Observable<? extends R>>() {
            @Override
            public rx.Observable<? extends R> call(T value) {
                return func.call(value).source;
            }
        }));
    }

    public final <R> Observable<R> map(final Func1<? super T, ? extends R> func) {
        return new Observable<R>(source.map(new rx.functions.Func1<T, R>() {
            @Override
            public R call(T value) {
                return func.call(value);
            }
        }));
    }

    public final Observable<T> observeOn(Scheduler scheduler) {
        return new Observable<>(source.observeOn(scheduler));
    }

    /**
     * This stub's subscribe returns nothing, and the Subscription from rx.Observable.subscribe is
     * dropped, unlike RxJava 1, whose subscribe returns a Subscription to unsubscribe with.
     * Because onError is always wrapped, a null onError passes RxJava 1's null check and fails
     * only when an error arrives.
     */
    public final void subscribe(final Action1<? super T> onNext, final Action1<Throwable> onError) {
        source.subscribe(new rx.functions.Action1<T>() {
            @Override
            public void call(T value) {
                onNext.call(value);
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                onError.call(e);
            }
        });
    }
}
