package com.brivetor.android.sdk.payment;

/**
 * Bit mask test.
 */
public class BitFlags {

    /**
     * True when every bit of flag is set in flags.
     */
    public static boolean isSet(int flags, int flag) {
        // flag 0 is always set. flags 0b100 with flag 0b110 gives false.
        return (flags & flag) == flag;
    }
}
