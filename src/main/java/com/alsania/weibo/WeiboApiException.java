package com.alsania.weibo;

/** A Weibo open-API request that failed, with the service's error code. */
public class WeiboApiException extends RuntimeException {
    private final int statusCode;

    public WeiboApiException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
