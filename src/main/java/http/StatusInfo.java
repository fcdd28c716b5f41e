/*
 * Holds a response's numeric status code and message behind plain getters.
 */
package http;

import java.io.Serializable;

public class StatusInfo implements Serializable {

    public int code;
    public String message;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
