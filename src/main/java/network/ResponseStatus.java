/*
 * Serializable pair of a response code and a message, read through plain getters.
 */
package network;

import java.io.Serializable;

//:3接口层ResponseStatus（网络请求状态码封装
public class ResponseStatus implements Serializable {

    public int code;
    public String message;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

}
