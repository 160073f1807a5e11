// Stand-in for the maker's repackaged reactive library (com.taptap.reactor): RxJava 1's Schedulers.
package com.taptap.reactor.schedulers;

import java.util.concurrent.Executor;

public final class Schedulers {
    private Schedulers() {
    }

    /** Runs the work on the executor. */
    public static Scheduler from(Executor executor) {
        return new Scheduler(rx.schedulers.Schedulers.from(executor));
    }
}
