/*
 * Exception carrying an int code, plus a public message field that the constructor leaves unset.
 */
package network;

public class ApiException2 extends Exception {

    public int code;
    public String message;

    public ApiException2(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

}
