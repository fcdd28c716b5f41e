/*
 * Sends the user to a recharge page, choosing between the normal pay H5 address and the Lakala
 * one. startRecharge reads the Lakala switch; when it is on, it asks the server whether this user
 * may use Lakala and, on a positive answer, overwrites the static pay URL fields before opening
 * the page. openPayPage then either loads the half-screen URL into a TelraFenActivity or starts
 * HtmlProductsActivity with the full URL. The four static URL fields are the only shared state,
 * and any switch made to them lasts for the rest of the process.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.net.RequestConfig;
import app.net.RequestParams;
import app.net.BaseHttpRequest;
import app.net.RequestListener;

import com.alsania.ui.HtmlProductsActivity;
import com.alsania.ui.show.TelraFenActivity;

import java.util.HashMap;

import app.api.ApiConfig;
import app.api.ApiUrls;
import app.api.JsonUtils;
import app.util2.AppPrefs;
import app.common.AppLog;

/**
 * 充值入口工具类，统一处理普通充值和拉卡拉充值的入口路由。
 */
public class RechargeHelper {

    /**
     * Both URLs are built once, when the class loads, from the pay URL configured at that moment.
     * Primary goes to HtmlProductsActivity and secondary to TelraFenActivity.loadUrl.
     */
    public static String payUrlPrimary = ResourceConfig.getPayH5Url() + "?half=0";
    /**
     * The half=1 variant, which openPayPage sends only to TelraFenActivity.loadUrl.
     */
    public static String payUrlSecondary = ResourceConfig.getPayH5Url() + "?half=1";
    /**
     * The two Lakala URLs are never opened directly; they take effect only when startRecharge
     * copies them over payUrlPrimary and payUrlSecondary.
     */
    public static String lakalaPayUrlPrimary = ResourceConfig.getLakalaPayH5Url() + "?half=0";
    public static String lakalaPayUrlSecondary = ResourceConfig.getLakalaPayH5Url() + "?half=1";

    /**
     * 直接打开充值页面。
     */
    public static void showPayPage(Context context, int requestCode) {
        // Same behaviour as openPayPage; the Lakala callback uses this entry point once the URL
        // choice has been made.
        openPayPage(context, requestCode);
    }

    /**
     * 启动充值流程（普通充值入口）。
     * 如果从 TelraFenActivity 半屏充值，走半屏 WebView；
     * 否则走全屏 WebView 充值页。
     *
     * @param context     上下文
     * @param requestCode 回调请求码，0 表示不需要回调
     */
    public static void startRecharge(final Context context, final int requestCode) {
        AppLog.logDebug("99999","1111111");
        // With the switch off, the current static URLs are used as they are, so a Lakala switch
        // made earlier in the process still applies here.
        if (isLakalaPayEnabled(context)) {
            // 拉卡拉开关开启时，先查询用户是否支持拉卡拉
            RequestParams requestParams = new RequestParams();
            HashMap<Object,Object> hashMap = new HashMap<>();
            hashMap.put("uid", AppPrefs.loadLoginInfo(context).getUserId());
            hashMap.put("channelid", ApiConfig.buildChannelId(context));
            hashMap.put("payChannel", 10003);
            // The three parameters are signed into the URL together, so the query identifies the
            // user and channel being checked.
            String signUrl = ApiUrls.getInstance().buildSignedUrl(
                    "v2/pay/islakalarecharge", hashMap);
            RequestConfig requestConfig = new RequestConfig(3);
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest(signUrl,
                    requestParams, requestConfig, context);
            baseHttpRequest.get(new RequestListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object respObj) {
                    String result = (String) respObj;
                    HashMap<Object,Object> result2 = JsonUtils.parseMap(result);
                    // A missing status key or a non-JSON reply would fail here, before the page
                    // opens; a normal reply always reaches showPayPage below.
                    int code = (Integer) result2.get(ApiConfig.statusCodeKey);
                    String message = (String) result2.get(ApiConfig.messageKey);
                    // Both conditions must hold: the status must equal ApiConfig.errorCodeC and
                    // "success" must be true; any other reply keeps the current URLs.
                    if (code == ApiConfig.errorCodeC
                            && (Boolean) result2.get("success")) {
                        // 用户支持拉卡拉，切换到拉卡拉充值页面
                        payUrlPrimary = lakalaPayUrlPrimary;
                        payUrlSecondary = lakalaPayUrlSecondary;
                    }
                    // The page opens whether or not the user qualified; the server check only
                    // decides which URL is shown.
                    showPayPage(context, requestCode);
                }
            });
        } else {
            AppLog.logDebug("99999","222222");
            openPayPage(context, requestCode);
        }
    }

    /**
     * 启动充值流程（无回调）。
     */
    public static void startRechargeDefault(final Context context) {
        // A request code of 0 makes openPayPage use plain startActivity, so no result comes back.
        startRecharge(context, 0);
    }

    /**
     * 启动充值流程（带回调）。
     */
    public static void startRechargeForResult(final Context context, final int requestCode) {
        startRecharge(context, requestCode);
    }

    /**
     * 检查拉卡拉支付功能是否开启。
     */
    public static boolean isLakalaPayEnabled(Context context) {
        // getIntConstant yields 0 for a missing or unparsable value, so the Lakala path is off
        // unless the constant is exactly 1 after parsing.
        return ResourceConfig.getIntConstant("lakala.pay.enabled") == 1;
    }

    /**
     * 打开充值页面。
     * TelraFenActivity 半屏模式走半屏 loadUrl，其他 Activity 打开 HtmlProductsActivity。
     */
    public static void openPayPage(Context context, int requestCode) {
        AppLog.logDebug("99999","33333");
        // Checked before the Intent path, so a result-code request made from TelraFenActivity
        // never gets a result.
        if (context instanceof TelraFenActivity) {
            ((TelraFenActivity) context).loadUrl(payUrlSecondary);
        } else {
            AppLog.logDebug("99999","1444444");
            // The activity receives a resource-backed title, the full-screen URL and a flag
            // marking it as a product page.
            Intent intent = new Intent(context, HtmlProductsActivity.class);
            intent.putExtra("title", context.getResources().getString(2131821488));
            intent.putExtra("url", payUrlPrimary);
            intent.putExtra("product_page", true);

            // A result is requested only for a positive code from an Activity context; a positive
            // code from a non-Activity context falls back to startActivity and no result comes
            // back.
            if (requestCode > 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
