package com.alsania.net;

import app.response.ApiEndpoints;

/**
 * The reply keys, success code and endpoint paths of ApiEndpoints under the names that the
 * notification box and ranking screens read.
 */
public class NetKeys extends ApiEndpoints {
    public static String CODE = statusCodeKey;
    public static String RESULT_CODE = statusCodeKey;
    public static String ERROR_CODE = statusCodeKey;
    public static String MESSAGE = messageKey;
    public static String RESULT_MESSAGE = messageKey;
    public static String ERROR_REASON = messageKey;
    public static int RESULT_SUCCESS = CODE_SUCCESS;
    public static String BOARD_URL = boardApi;
}
