/*
 * Asks the server whether the user has charged, caches the answer in charged, then notifies the
 * ChargeListener. The loading flag keeps a second loadMoney call from starting while one is in
 * flight. There is no stored callback, so every response is processed.
 */
package app.audio.show;

import app.api.ApiConfig;
import app.net.BaseHttpRequest;
import app.net.RequestListener;
import app.net.RequestParams;

import com.alsania.domain.GetMoneyParser;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

public class UserMoneyLoader {
    public TelraFenActivity activity;
    public boolean loading;
    /**
     * False until the first successful response sets it from isUserCharged.
     */
    public boolean charged;
    public ChargeListener listener;

    public UserMoneyLoader(TelraFenActivity activity, ChargeListener listener){
        this.activity=activity;
        this.listener=listener;
    }

    public void loadMoney() {
        if(loading)
            return;

        loading = true;
        RequestParams params = new RequestParams();
        final String href = BaseHttpRequest.getSetting("v2/users/money",1);
        GetMoneyParser parser = new GetMoneyParser();
        BaseHttpRequest httpRequest = new BaseHttpRequest(href,params,parser,activity);
        RequestListener r= new RequestListener(){

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                // Cleared before the activity check, so a response arriving after the activity
                // died still lets later loads start.
                loading = false;
                if (!Utils.isActivityAlive(activity))
                    return;
                HashMap<String,Object> map = (HashMap<String,Object>)object;
                int statusCode = (Integer)map.get(ApiConfig.statusCodeKey);
                String message = (String)map.get(ApiConfig.messageKey);
                // Any other status leaves charged unchanged and skips the listener.
                if (statusCode == ApiConfig.errorCodeC) {
                    charged=(boolean)map.get("isUserCharged");
                    if (listener != null) {
                        listener.onChargeFinished();
                    }
                }
            }

        };
        httpRequest.get(r);

    }

    public boolean isCharged(){
        return charged;
    }
}
