package c.e.b.b.i;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play services' Task under its shrunk name, the concrete task every stand-in service
 * returns: a(activity, listener) is addOnCompleteListener, a() getException and a(Class)
 * getResult(Class), which throws the failure when it is of that class.
 */
public class h_2<T> extends Task<T> {

    private h_2(T result, Exception exception) {
        super(result, exception);
    }

    /** A task that succeeded with this result. */
    public static <T> h_2<T> forResult(T result) {
        return new h_2<>(result, null);
    }

    /** A task that failed with this exception. */
    public static <T> h_2<T> forException(Exception exception) {
        return new h_2<>(null, exception);
    }

    public h_2<T> a(Activity activity, final c_2<T> listener) {
        onMainLooper(new Runnable() {
            @Override
            public void run() {
                listener.a(h_2.this);
            }
        });
        return this;
    }

    /** getException: null when the task succeeded. */
    public Exception a() {
        return getException();
    }

    /** getResult(Class): throws the failure if it is an X, else a runtime exception. */
    public <X extends Throwable> T a(Class<X> failureType) throws X {
        Exception failure = getException();
        if (failure == null) {
            return getResult();
        }
        if (failureType.isInstance(failure)) {
            throw failureType.cast(failure);
        }
        throw new IllegalStateException(failure);
    }
}
