// Stand-in for the maker's repackaged reactive library (com.taptap.reactor): what an
// Observable.OnSubscribe emits to; Observable.create hands each event on to RxJava 1's subscriber.
package com.taptap.reactor;

public abstract class Subscriber<T> {

    public abstract void onNext(T value);

    public abstract void onError(Throwable e);

    public abstract void onCompleted();
}
