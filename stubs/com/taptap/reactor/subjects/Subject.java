// Stand-in for the maker's repackaged reactive library (com.taptap.reactor): an Observable that its
// owner feeds, on RxJava 1's rx.subjects.Subject.
package com.taptap.reactor.subjects;

import com.taptap.reactor.Observable;

public abstract class Subject<T, R> extends Observable<R> {
    final rx.subjects.Subject<T, R> subject;

    Subject(rx.subjects.Subject<T, R> subject) {
        super(subject);
        this.subject = subject;
    }

    /**
     * RxJava 1's Subject also has onError, onCompleted.
     */
    public void onNext(T value) {
        subject.onNext(value);
    }
}
