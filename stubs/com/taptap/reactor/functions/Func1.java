// Stand-in for the maker's repackaged reactive library (com.taptap.reactor): RxJava 1's Func1.
package com.taptap.reactor.functions;

public interface Func1<T, R> {
    R call(T value);
}
