/*
 * Opens the pay product web page, either in an existing TelraFenActivity or in a new
 * HtmlProductsActivity. When the lakala.pay.enabled constant is 1, a GET to
 * v2/pay/islakalarecharge runs first. If that request reports success, both static URLs switch to
 * the lakala H5 address before the page opens. Because the URLs are static fields, a switch lasts
 * for as long as the class stays loaded and affects all later opens.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alsania.R;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.ui.HtmlProductsActivity;
import com.alsania.ui.show.TelraFenActivity;

import app.common.AppPreferences;

import app.response.ApiEndpoints;
import app.response.JsonResponseParser;
import app.response.RequestManager;

import java.util.HashMap;

public class ProductPages {
    /**
     * Both URLs are built once, when the class loads. The half=0 URL goes to HtmlProductsActivity
     * and the half=1 URL to TelraFenActivity.openUrl.
     */
    public static String productUrl = ResourceConfigHelper.getAppPayH5Url() + "?half=0";
    public static String productUrlAlt = ResourceConfigHelper.getAppPayH5Url() + "?half=1";

    /**
     * activityCode is the request code for startActivityForResult; zero or less starts the page
     * without a result.
     */
    public static void openPayProductPage(final Context context, final int activityCode) {
        if (isLakalaPayEnabled(context)) {
            RequestParams requestParams = new RequestParams();
            HashMap<Object, Object> dataArgs = new HashMap<Object, Object>();
            dataArgs.put("uid", AppPreferences.loadLoginInfo(context).getUserId());
            dataArgs.put("channelid", ApiEndpoints.buildClientId(context));
            dataArgs.put("payChannel", 10003);
            String urlString = RequestManager.getInstance().buildRequestUrl("v2/pay/islakalarecharge", dataArgs);
            ResponseParser parser = new ResponseParser(3);
            BaseHttpRequest httpRequest = new BaseHttpRequest(urlString, requestParams, parser, context);
            httpRequest.executeGet(new RequestCallback() {

                @Override
                public void onRequestFinish(BaseHttpRequest request, Object json) {
                    // The page opens whatever the reply, so a refused check leaves the URLs as
                    // they were.
                    HashMap<Object, Object> args = JsonResponseParser.parseSuccessResult((String) json);
                    int flag = (int) args.get(ApiEndpoints.resultCodeKey);
                    String message = (String) args.get(ApiEndpoints.resultMessageKey);
                    // Both the result code matching pendingFlag and a true success value are
                    // needed for the switch.
                    if (flag == ApiEndpoints.pendingFlag && (boolean) args.get("success")) {
                        productUrl = ResourceConfigHelper.getConstant("user.app.lakala.pay.h5") + "?half=0";
                        productUrlAlt = ResourceConfigHelper.getConstant("user.app.lakala.pay.h5") + "?half=1";
                    }
                    launchProductPage(context, activityCode);
                }
            });
        } else {
            launchProductPage(context, activityCode);
        }

    }


    public static void openProductPageDefault(final Context context) {
        openPayProductPage(context, 0);
    }
    public static void openProductPage(final Context context, final int activityCode) {
        openPayProductPage(context, activityCode);
    }

    private static boolean isLakalaPayEnabled(final Context context) {
        // Only the exact value 1 enables the check; any other value skips the request.
        int value = ResourceConfigHelper.getConstantInt("lakala.pay.enabled");
        return value == 1;
    }

    private static void launchProductPage(final Context context, final int activityCode) {
        // Inside TelraFenActivity, the half=1 URL is loaded in place and no activity is started.
        if (context instanceof TelraFenActivity) {
            ((TelraFenActivity) context).loadUrl(productUrlAlt);
        } else {
            Intent intent = new Intent(context, HtmlProductsActivity.class);
            intent.putExtra("title", context.getResources().getString(R.string.store_name));
            intent.putExtra("url", ProductPages.productUrl);
            intent.putExtra("product_page", true);
            // openProductPageDefault passes 0, so it always takes startActivity. A positive code
            // from a non-Activity context also falls back to startActivity.
            if (activityCode > 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, activityCode);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
