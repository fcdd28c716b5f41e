/*
 * Looks up customer service accounts from the backend and opens a chat screen for them. One flow
 * posts status and showid to fetch a customer user as JSON and opens it through the chat helper on
 * the top activity; the other asks for a service uid for the logged-in user and starts
 * ChatServiceCenterActivity with it. A single requesting flag shared by both flows drops any new
 * call while a request is in flight, and the latest activity is stored in a field that the
 * callbacks later use.
 */
package app.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.config.ResourceConfig;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;
import app.show.overlay.SobotChatHelper;
import app.util2.AppPrefs;

import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.notificationbox.ChatServiceCenterActivity;
import com.alsania.utils.Utils;

import org.json.JSONObject;

/**
 * 客服相关
 *
 */
public class CustomerServiceHelper {

    /**
     * Set before a request and cleared when its listener runs; calls made in between return at
     * once and never reach their callback.
     */
    public boolean requesting;
    public static CustomerServiceHelper instance;
    /**
     * Both bounds are read once when the class loads.
     */
    public static int minServiceUid = ResourceConfig.getCustomerServiceUidMin();//客服用户id最小值
    public static int maxServiceUid = ResourceConfig.getCustomerServiceUidMax();//客服用户id最大值
    public Activity activity;

    public static synchronized CustomerServiceHelper getInstance() {
        if( instance == null ){
            instance = new CustomerServiceHelper();
        }
        return instance;
    }


    /**
     * 用户id是否是客服id
     *
     * @param uid user ID.
     */
    public static boolean isServiceUid( int uid ){
        // Inclusive at both ends: with bounds 100 and 200, uids 100 and 200 match and 201 does
        // not.
        return uid >= minServiceUid && uid<= maxServiceUid;
    }


    /**
     * 请求后台配置的客服用户信息
     *
     * 请求成功后回调用户数据
     */
    public void fetchCustomerUser(final Activity activity, final UserCallback callback,int status,int showid) {
        if( !requesting ) {

            requesting = true;
            this.activity = activity;
            RequestParams params = new RequestParams();
            params.put("showid", showid);
            // status goes into the query string, while showid goes into the JSON body.
            String url = BaseHttpRequest.getSetting(String.format("v2/users/customerUser?status=%d", status), 1);
            RequestConfig config = new RequestConfig(1);
            new BaseHttpRequest(url, params, config, this.activity).postJson2(new RequestListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object object) {
                    requesting = false;
                    // A result that is not a JSONObject is ignored, so the callback is not called.
                    if (object instanceof JSONObject) {
                        int statusCode;
                        String message = "";
                        JSONObject jsonObject2 = (JSONObject) object;
                        statusCode = jsonObject2.optInt("statuscode");
                        message = jsonObject2.optString("message");
                        JSONObject data = null;
                        // A statuscode of 0 means success; data may still be null and is passed on
                        // as it is, while any other code shows the server message as a toast.
                        if (statusCode == 0) {
                            data = jsonObject2.optJSONObject("data");
                            // The callback is skipped if the activity has been finished.
                            if (callback != null && Utils.isActivityAlive(activity)) {
                                callback.onUser(data);
                            }
                        } else {
                            Utils.showToast(message);
                        }

                    }
                }
            });
        }
    }

    /**
     * 打开聊天服务界面
     *
     * 先请求取服务uid 然后打开聊天界面
     */
    public void openChatWithService( final  Activity activity,final  int type) {
        requestServiceUid(activity, new UidCallback() {
            @Override
            public void onUid(int fuid) {
                // A uid of 0 means the lookup failed or returned nothing, so no screen opens.
                if (fuid > 0) {
                    // Uses the stored field, which requestServiceUid set to this same activity
                    // before the request.
                    Intent intent = new Intent(CustomerServiceHelper.this.activity, ChatServiceCenterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("fuid", fuid);
                    bundle.putInt("from", type);
                    intent.putExtras(bundle);
                    CustomerServiceHelper.this.activity.startActivity(intent);
                }
            }
        });
    }
    /**
     * 打开聊天服务界面
     *
     * 先请求取服务uid 然后打开聊天界面
     */
    public void openChatServiceByName( final  Activity activity,final String name) {
        requestServiceUid(activity, new UidCallback() {
            @Override
            public void onUid(int fuid) {
                // Same path as openChatWithService, but without the from extra.
                if (fuid > 0) {
                    Intent intent = new Intent(CustomerServiceHelper.this.activity, ChatServiceCenterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("fuid", fuid);
                    intent.putExtras(bundle);
                    CustomerServiceHelper.this.activity.startActivity(intent);
                }
            }
        });
    }
    /**
     * 请求服务uid
     *
     */
    public void requestServiceUid( final Activity activity,final UidCallback callback ) {
        if( !requesting ) {
            requesting = true;
            this.activity = activity;
            // The loading indicator is dismissed first thing in the listener, on success or
            // failure.
            Utils.showLoading(this.activity);
            LoginResultInfo loginInfo = AppPrefs.loadLoginInfo(activity);
            RequestParams params = new RequestParams();
            // The uid of the logged-in user goes into the query string.
            String url = BaseHttpRequest.getSetting(String.format("v2/users/customerServiceInfo?uid=%d", loginInfo.getUserId()), 1);
            RequestConfig config = new RequestConfig(1);
            new BaseHttpRequest(url, params, config, this.activity).get(new RequestListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object object) {
                    Utils.dismissLoading(CustomerServiceHelper.this.activity);
                    requesting = false;
                    // Stays 0 for a non-JSON result, a non-zero status or a missing data object.
                    int fuid = 0;
                    if (object instanceof JSONObject) {
                        int statusCode;
                        int uid;
                        String message = "";
                        JSONObject jsonObject2 = (JSONObject) object;
                        statusCode = jsonObject2.optInt("statuscode");
                        message = jsonObject2.optString("message");
                        JSONObject data = null;
                        if (statusCode == 0) {
                            data = jsonObject2.optJSONObject("data");
                            if (data != null) {
                                uid = data.optInt("uid");
                                fuid = uid;
                            }
                        } else {
                            Utils.showToast(message);
                        }

                    }
                    // Unlike fetchCustomerUser, the callback runs on failure too, receiving 0, as
                    // long as the activity is still alive.
                    if (callback != null && Utils.isActivityAlive(activity)) {
                        callback.onUid(fuid);
                    }
                }
            });
        }
    }


    public void openCustomerUser(final Activity activity, int status,int showid) {
        fetchCustomerUser(activity, new UserCallback() {
            @Override
            public void onUser(JSONObject jsUser) {
                // The chat opens on whichever activity is on top when the reply arrives, not on
                // the one passed in.
                Activity dur = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
                SobotChatHelper.getInstance().openChat(dur, jsUser);
            }
        }, status,showid);
    }

    /**
     * Same as open with status and showid: both go straight to openCustomerUser.
     */
    public void openChat(Activity activity, int status, int showid) {
        openCustomerUser(activity, status, showid);
    }

    public void open(Activity activity, int status, int showid) {
        openCustomerUser(activity, status, showid);
    }

    /**
     * The one-int overload goes to the uid lookup flow instead of the customer user flow.
     */
    public void open(Activity activity, int type) {
        openChatWithService(activity, type);
    }

    public interface UserCallback {
        void onUser(JSONObject jsUser);
    }

    public interface UidCallback {
        void onUid(int fuid);
    }
}
