package e.c.p.b;

import io.reactivex.Scheduler;

/**
 * Facade over RxAndroid's AndroidSchedulers under the name the app calls: {@code a()} =
 * mainThread().
 */
public final class a_2 {

    private a_2() {
    }

    public static Scheduler a() {
        return io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
    }
}
