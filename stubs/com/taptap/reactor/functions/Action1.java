// Stand-in for the maker's repackaged reactive library (com.taptap.reactor): RxJava 1's Action1.
package com.taptap.reactor.functions;

public interface Action1<T> {
    void call(T value);
}
