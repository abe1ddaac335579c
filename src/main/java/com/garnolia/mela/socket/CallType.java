/*
 * Call roles with integer codes; fromValue maps 1 to Answer and any other value, -1 included, to
 * Call.
 */
package com.garnolia.mela.socket;

public enum CallType {
    NONE(-1), Call(0), Answer(1);

    private int value;

    CallType(int v) {
        this.value = v;
    }

    public static CallType fromValue(int v) {
        return (v == 1) ? CallType.Answer : CallType.Call;
    }

    public int getValue() {
        return value;
    }

}
