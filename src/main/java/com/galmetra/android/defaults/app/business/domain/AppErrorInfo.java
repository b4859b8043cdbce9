package com.galmetra.android.defaults.app.business.domain;

/** A failed request as the older screens show it: the backend's (or network's) code and text. */
public class AppErrorInfo {

    private final int errorCode;
    private final String errorMessage;

    public AppErrorInfo(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
