/*
 * Generic reply envelope filled by Gson; data stays null when the reply has no data field, and
 * success is false when it is absent.
 */
package com.draderel.commonmodule.bean;

/**
 * Envelope of every backend reply: {"success":..,"message":..,"data":..}.
 */
public class JsonMessage<T> {
    private boolean success;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
