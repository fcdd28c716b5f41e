/* Stand-in for the HMS error type (com.huawei.hms.common, not served). */
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
