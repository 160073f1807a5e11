// Stand-in for the maker's repackaged reactive library (com.taptap.reactor): an RxJava 1 scheduler
// that hands its work on to the one it wraps.
package com.taptap.reactor.schedulers;

public class Scheduler extends rx.Scheduler {
    private final rx.Scheduler actual;

    Scheduler(rx.Scheduler actual) {
        this.actual = actual;
    }

    @Override
    public Worker createWorker() {
        return actual.createWorker();
    }
}
