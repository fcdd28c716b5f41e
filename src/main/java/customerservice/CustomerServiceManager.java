/*
 * Fetches customer-service data over HTTP and opens chat screens from it. loadCustomerUser posts
 * to the customerUser endpoint and passes its "data" object to a callback; openCustomerUser chains
 * this into SobotManager.openChat. fetchServiceUid requests the logged-in user's service uid;
 * openChatWithSource and openChatWithService chain it into starting ChatServiceCenterActivity.
 * Both request paths share one requesting flag, so a call made while any request is pending is
 * dropped. The activity field holds the latest caller and is used to build intents.
 */
package customerservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.config.ResourceConfigHelper;

import com.blankj.utilcode.util.ActivityUtils;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.notificationbox.ChatServiceCenterActivity;
import com.alsania.utils.Utils;

import app.common.AppPreferences;

import app.telrafen.SobotManager;

import org.json.JSONObject;

public class CustomerServiceManager {
    private static CustomerServiceManager instance;
    /**
     * Set just before a request starts and cleared first in its callback; while it is true, both
     * request methods return without doing anything.
     */
    private boolean requesting;
    /**
     * Overwritten by every request that starts; the uid callbacks build and start their intents
     * from this field.
     */
    private Activity activity;
    
    // UID范围判断
    private static int minAllowed = ResourceConfigHelper.getCustomerServiceUidMin();
    /**
     * Both bounds are read once, when the class is initialised.
     */
    private static int maxAllowed = ResourceConfigHelper.getCustomerServiceUidMax(); // 最大允许的值
    private CustomerServiceManager() {

    }

    /**
     * Synchronised so concurrent first calls create only one instance.
     */
    public static synchronized CustomerServiceManager getInstance() {
        if (instance == null) {
            instance = new CustomerServiceManager();
        }
        return instance;
    }
    /**
     * Inclusive at both ends: with bounds 100 and 200, both 100 and 200 pass and 201 fails.
     */
    public static boolean isInRange(int value) {
        return value >= minAllowed && value <= maxAllowed;
    }
    public void loadCustomerUser(Activity activity, JsonResultCallback callback, int status, int showId){
        if (requesting) return;

        requesting = true;
        this.activity = activity;
        RequestParams params = new RequestParams();
        // The show id goes in the POST body, while the status goes in the query string.
        params.putInt("showid", showId);
        String url = String.format("v2/users/customerUser?status=%d", status);
        String urlNew = BaseHttpRequest.convertText(url, 1);
        ResponseParser responseParser = new ResponseParser(1);

        BaseHttpRequest request = new BaseHttpRequest(urlNew, params, responseParser, this.activity);
        request.executeJsonPost(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                // Cleared before parsing, so even a non-JSON response unlocks later calls.
                requesting = false;
                if (response instanceof JSONObject) {
                    JSONObject responseJSON = (JSONObject) response;
                    // A missing statuscode reads as 0 and is handled as success.
                    int statusCode = responseJSON.optInt("statuscode");
                    String message = responseJSON.optString("message");

                    if (statusCode == 0) {
                        JSONObject dataJSON = responseJSON.optJSONObject("data");
                        // The callback runs only on success and only while the activity is still
                        // usable; on error the server message is toasted instead.
                        if (callback != null && Utils.isContextAvailableStrict(activity)) {
                            callback.onResult(dataJSON);
                        }
                    } else {
                        Utils.showToast(message);
                    }
                }
            }
        });
    }
  /**
   * The source code is added to the bundle as "from"; otherwise this matches openChatWithService.
   */
  public  void openChatWithSource(Activity activity,int from){
      fetchServiceUid(activity,new UidCallback() {
          @Override
          public void onUidReceived(int uid) {
              // A uid of 0 covers every failure case, so nothing opens then.
              if (uid > 0) {
                  Intent intent = new Intent(CustomerServiceManager.this.activity, ChatServiceCenterActivity.class);
                  Bundle bundle = new Bundle();
                  bundle.putInt("fuid", uid);
                  bundle.putInt("from", from);
                  intent.putExtras(bundle);
                  CustomerServiceManager.this.activity.startActivity(intent);
              }
          }
      });
  }
    /**
     * 获取客服uid
     * @param callback 返回uid的回调
     */
    public void fetchServiceUid(Activity activity, UidCallback callback) {
        // A dropped call returns before the loading dialog appears, so there is no dialog left to
        // dismiss.
        if (requesting) return;

        Utils.showLoadingDialog(activity);
        requesting = true;
        this.activity = activity;

        // The query uses the stored login's user id.
        LoginResultInfo loginInfo = AppPreferences.loadLoginInfo(activity);
        RequestParams params = new RequestParams();
        String url = String.format("v2/users/customerServiceInfo?uid=%d", loginInfo.getUserId());
        String urlNew = BaseHttpRequest.convertText(url, 1);
        ResponseParser responseParser = new ResponseParser(1);
        BaseHttpRequest request = new BaseHttpRequest(urlNew, params, responseParser, this.activity);
        request.executeGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object response) {
                // 隐藏加载框
                Utils.dismissLoading(CustomerServiceManager.this.activity);
                requesting = false;
                // Defaults to 0, so non-JSON responses, error codes and a missing "data" object
                // all report 0.
                int uid = 0;
                if (response instanceof JSONObject) {
                    JSONObject responseJSON = (JSONObject) response;
                    int statusCode = responseJSON.optInt("statuscode");
                    String message = responseJSON.optString("message");
                    if (statusCode == 0) {
                        JSONObject dataJSON = responseJSON.optJSONObject("data");
                        uid = dataJSON != null ? dataJSON.optInt("uid") : 0;
                    } else {
                        Utils.showToast(message);
                    }
                }
                // Unlike loadCustomerUser, the callback runs on every outcome while the activity
                // is usable, with uid 0 on failure.
                if (callback != null && Utils.isContextAvailableStrict(activity)) {
                    callback.onUidReceived(uid);
                }
            }
        });
    }

    /**
     * 打开与在线客服的聊天窗口
     */
    public void openChatWithService(Activity activity, String serviceName) {
        // 先获取uid，再跳转聊天界面
        fetchServiceUid(activity, new UidCallback() {
            @Override
            public void onUidReceived(int uid) {
                if (uid > 0) {
                    Intent intent = new Intent(CustomerServiceManager.this.activity, ChatServiceCenterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("fuid", uid);
                    intent.putExtras(bundle);
                    CustomerServiceManager.this.activity.startActivity(intent);
                }
            }
        });
    }
    /**
     * 打开客服聊天窗口
     */
    public void openCustomerUser(Activity activity, int status, int showId) {
        // 先获取客服信息，再跳转聊天界面
        loadCustomerUser(activity,new JsonResultCallback() {
            @Override
            public void onResult(JSONObject dataJSON) {
                // The chat is opened on whatever activity is currently on top, not on the one
                // passed in.
                Activity currentActivity = ActivityUtils.getTopActivity();
                // 跳转聊天界面
                SobotManager.getInstance().openChat(currentActivity,dataJSON);
            }
        }, status, showId);
    }
    // 回调接口，用于返回uid
    public interface UidCallback {
        /**
         * Receives 0 when no service uid was obtained.
         */
        void onUidReceived(int uid);
    }
    // 回调接口，用于返回JSON数据
    public interface JsonResultCallback {
        /**
         * Called only on a success status; dataJSON may be null if the response has no "data"
         * object.
         */
        void onResult(JSONObject dataJSON);
    }
}
