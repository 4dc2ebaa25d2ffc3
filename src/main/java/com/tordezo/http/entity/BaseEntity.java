package com.tordezo.http.entity;

/**
 * Common part of every server answer: errorCode 0 means success, any other code comes with
 * errorMsg. Each subclass declares its own data field.
 */
public class BaseEntity {
    public int errorCode;
    public String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "BaseEntity{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
