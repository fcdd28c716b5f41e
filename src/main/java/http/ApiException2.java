package http;

/**
 * Error carrying a status code and message.
 */
public class ApiException2 extends Exception {

    /**
     * The constructor leaves message null; it is kept apart from Throwable's own message.
     */
    public int code;
    public String message;

    public ApiException2(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }
}
