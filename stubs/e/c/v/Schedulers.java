package e.c.v;

import io.reactivex.Scheduler;

/**
 * Facade over RxJava 2's Schedulers under the second naming the app uses: {@code a()} = io().
 */
public final class Schedulers {

    private Schedulers() {
    }

    public static Scheduler a() {
        return io.reactivex.schedulers.Schedulers.io();
    }
}
