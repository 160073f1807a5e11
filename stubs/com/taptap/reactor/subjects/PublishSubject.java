// Stand-in for the maker's repackaged reactive library (com.taptap.reactor): RxJava 1's
// PublishSubject, which emits to its current subscribers what it is fed.
package com.taptap.reactor.subjects;

public final class PublishSubject<T> extends Subject<T, T> {

    private PublishSubject(rx.subjects.PublishSubject<T> subject) {
        super(subject);
    }

    public static <T> PublishSubject<T> create() {
        return new PublishSubject<>(rx.subjects.PublishSubject.<T>create());
    }
}
