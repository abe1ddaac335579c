package com.garnolia.mela.bean;

/**
 * Envelope of every API answer: code 200 is success, other codes carry the reason in msg
 * (1006 = not enough diamonds).
 */
public class BasicResponse<T> {
    /**
     * There are no setters. Each field is filled from the JSON key of the same name.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
