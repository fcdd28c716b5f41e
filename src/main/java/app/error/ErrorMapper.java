/*
 * Turns any Throwable from a request into an ApiException2 that holds a numeric code and a
 * user-facing message. HTTP status errors keep the status as the code and take a fixed message for
 * six known statuses. Parse, connection, SSL, timeout and unknown-host failures get codes from
 * 1001 to 1006. Any other unchecked exception gets code 1007, and anything else gets 1000.
 * Branches are checked in order, so the first matching type decides.
 */
package app.error;

import android.net.ParseException;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import app.http.HttpStatusException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import settings.AppSettings;

import network.ApiException2;

public class ErrorMapper {

    public static ApiException2 toApiError(Throwable e) {



        // The HTTP status becomes the error code; for example, a 404 yields code 404 with its
        // fixed message.
        if (e instanceof HttpStatusException) {

            HttpStatusException httpException = (HttpStatusException)e;

            ApiException2 apiException = new ApiException2(e, httpException.getStatusCode());

            switch (httpException.getStatusCode()) {

                case 401:
                    apiException.message = "操作未授权";
                    break;

                case 403:
                    apiException.message = "请求被拒绝";
                    break;

                case 404:
                    apiException.message = "资源不存在";
                    break;

                case 408:
                    apiException.message = "服务器执行超时";
                    break;

                case 500:
                    apiException.message = "服务器内部错误";
                    break;

                case 503:
                    apiException.message = "服务器不可用";
                    break;

                // Statuses with no case, such as 400 or 502, take the app-wide default message
                // from AppSettings.
                default:
                    apiException.message = AppSettings.getInstance().getDefaultMessage();
            }

            return apiException;

        }else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException
                || e instanceof MalformedJsonException){

            // Gson's JsonParseException and android's ParseException are RuntimeExceptions, so
            // this branch must stay above the RuntimeException branch or they would map to 1007.
            ApiException2 apiException = new ApiException2(e, 1001);
            apiException.message = "解析错误";

            return apiException;


        }else if (e instanceof ConnectException) {

            ApiException2 apiException = new ApiException2(e, 1002);
            apiException.message = "连接失败";

            return apiException;


        }else if (e instanceof SSLException) {

            ApiException2 apiException = new ApiException2(e, 1005);
            apiException.message = "证书验证失败";

            return apiException;


        }else if (e instanceof ConnectTimeoutException){

            // Connect timeouts, socket timeouts and unknown hosts all share code 1006, so a caller
            // can tell them apart only by message.
            ApiException2 apiException = new ApiException2(e, 1006);
            apiException.message = "连接超时";

            return apiException;


        }else if (e instanceof SocketTimeoutException){

            ApiException2 apiException = new ApiException2(e, 1006);
            apiException.message = "连接超时";

            return apiException;

        }else if (e instanceof UnknownHostException) {

            ApiException2 apiException = new ApiException2(e, 1006);
            apiException.message = "主机地址未知";

            return apiException;

        } else if (e instanceof RuntimeException) {

            // Catches every unchecked exception not matched above, for example
            // NullPointerException or IllegalStateException.
            ApiException2 apiException = new ApiException2(e,1007);
            // String.valueOf logs "null" when the exception has no message, instead of passing
            // null to Log.e.
            Log.e("RuntimeException",String.valueOf(e.getMessage()));
            apiException.message = AppSettings.getInstance().getDefaultMessage();


            return apiException;

        }else{

            // Checked exceptions that match none of the branches above land here.
            ApiException2 apiException = new ApiException2(e,1000);
            apiException.message = "未知错误";

            return apiException;

        }

    }


}
