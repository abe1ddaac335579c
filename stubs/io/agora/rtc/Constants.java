package io.agora.rtc;

/**
 * Stand-in for the Agora RTC constants the app reads: connection states.
 */
public class Constants {
    public static final int CONNECTION_STATE_DISCONNECTED = 1;
    public static final int CONNECTION_STATE_CONNECTED = 3;

    /** Reasons given with a connection state change. */
    static final int CONNECTION_CHANGED_JOIN_SUCCESS = 1;
    /**
     * Package-private here and on the line above, while Agora makes both public.
     */
    static final int CONNECTION_CHANGED_LEAVE_CHANNEL = 5;
}
