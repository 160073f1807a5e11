// Stand-in for the maker's repackaged reactive library (com.taptap.reactor): RxJava 1's
// SerializedSubject, which may be fed from several threads at once.
package com.taptap.reactor.subjects;

public class SerializedSubject<T, R> extends Subject<T, R> {

    public SerializedSubject(Subject<T, R> actual) {
        super(new rx.subjects.SerializedSubject<>(actual.subject));
    }
}
