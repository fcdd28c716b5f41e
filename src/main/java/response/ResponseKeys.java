package response;

import app.response.ApiEndpoints;

/** The reply keys of ApiEndpoints under the names that the album screen reads. */
public class ResponseKeys extends ApiEndpoints {
    public static String RESULT_CODE = statusCodeKey;
    public static String RESULT_MSG = messageKey;
}
