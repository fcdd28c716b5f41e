package app.response;

/**
 * The reply keys under the names that the prop list reads: RESULT is the "statuscode" entry of a
 * parsed reply, MSG its "message".
 */
public class ApiRetCode extends ApiEndpoints {
    public static String RESULT = statusCodeKey;
    public static String MSG = messageKey;
}
