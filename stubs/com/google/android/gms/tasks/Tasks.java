package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' Tasks: makes the finished tasks every stand-in service returns.
 */
public final class Tasks {

    private Tasks() {
    }

    /** A task that succeeded with this result. */
    public static <T> Task<T> forResult(T result) {
        return new CompletedTask<>(result, null);
    }

    /** A task that failed with this exception. */
    public static <T> Task<T> forException(Exception exception) {
        return new CompletedTask<>(null, exception);
    }

    private static final class CompletedTask<T> extends Task<T> {

        CompletedTask(T result, Exception exception) {
            super(result, exception);
        }
    }
}
