package e.c.p.b;

import io.reactivex.Scheduler;

/**
 * Facade over RxAndroid's AndroidSchedulers under the second naming the app uses.
 */
public final class AndroidSchedulers {

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
    }
}
