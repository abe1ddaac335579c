package e.c.v;

import io.reactivex.Scheduler;

/**
 * Facade over RxJava 2's Schedulers under the name the app calls: {@code a()} = io().
 */
public final class b_2 {

    private b_2() {
    }

    public static Scheduler a() {
        return io.reactivex.schedulers.Schedulers.io();
    }
}
