/*
 * Fetches the user's money info and records whether the user has charged. isCharged returns that
 * stored flag, and callback.onCharged fires after each successful response. Calls to load() while
 * a request is pending are ignored.
 */
package app.gift2;

import app.response.ApiEndpoints;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetMoneyParser;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

public class WalletLoader {
    /**
     * Stays false until a successful response sets it; failures leave the last value.
     */
    private boolean charged;
    private boolean loading;
    private TelraFenActivity activity;
    private PlatformCallback callback;

    public WalletLoader(TelraFenActivity activity, PlatformCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void load() {
        if (!loading) {
            loading = true;
            RequestParams params = new RequestParams();
            String url = BaseHttpRequest.convertText("v2/users/money", 1);
            GetMoneyParser parser = new GetMoneyParser();
            BaseHttpRequest req = new BaseHttpRequest(url, params, parser, activity);
            req.executeGet(new RequestCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest req, Object ret) {
                    // Reset before the activity check, so a later load() can run even if this
                    // response is dropped.
                    loading = false;
                    if (!Utils.isContextUsable(activity)) {
                        return;
                    }
                    HashMap result = (HashMap) ret;
                    int code = (int) result.get(ApiEndpoints.statusCodeKey);
                    String statusMessage = (String) result.get(ApiEndpoints.messageKey);
                    // Only ApiEndpoints.pendingFlag counts as success; other codes leave charged
                    // unchanged and skip the callback.
                    if (code == ApiEndpoints.pendingFlag) {
                        charged = (boolean) result.get("isUserCharged");
                        // Called whether charged came back true or false.
                        if (callback != null) {
                            callback.onCharged();
                        }
                    }
                }
            });
        }
    }

    public boolean isCharged() {
        return charged;
    }
}
