/*
 * Runs a one-key log-in with the device's own phone number through PhoneNumberAuthHelper and
 * reports each reply to two receivers. The ResultCallback hears success or error, tagged with the
 * type given to setType. The PlatformListener gets an AuthToken or an error message. login
 * registers the token listener and asks for the token, and the JSON reply is read by a parser that
 * never throws. onDestroy closes the auth page and drops both receivers, so replies that come
 * later reach no one.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;

import share.ShareContent;

/**
 * 类描述：本机号码一键登录；取到 token 时 onSuccess，否则 onError（type 为 setType 设置的值）
 */
public class OneKeyLoginPlatform implements LoginPlatform {
    private final Context context;
    private ResultCallback callback;
    private PlatformListener listener;
    private int type;
    private Bundle extras;

    public OneKeyLoginPlatform(Context context) {
        this.context = context;
    }

    /**
     * Bad JSON gives an empty object instead of an exception, so every optString on it yields
     * empty text.
     */
    private static org.json.JSONObject parse(String json) {
        try {
            return new org.json.JSONObject(json);
        } catch (org.json.JSONException e) {
            return new org.json.JSONObject();
        }
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public void login() {
        PhoneNumberAuthHelper helper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String json) {
                org.json.JSONObject result = parse(json);
                // A success reply with no token, including one that failed to parse, is dropped:
                // neither the callback nor the listener hears of it.
                if (result.optString("token").isEmpty()) {
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(type);
                }
                if (listener != null) {
                    db.AuthToken token = new db.AuthToken(7);
                    token.setOpenId(result.optString("openId"));
                    token.setAccessToken(result.optString("token"));
                    listener.onResult(token);
                }
            }

            @Override
            public void onTokenFailed(String json) {
                if (callback != null) {
                    callback.onError(type);
                }
                if (listener != null) {
                    // The listener gets the reply's msg field, which is empty when the field is
                    // missing or the reply is unparseable.
                    listener.onError(parse(json).optString("msg"));
                }
            }
        });
        // The result arrives later on the listener registered above, and the receivers are read
        // only then, so they must be set before the reply comes back.
        helper.getLoginToken(context, 5000);
    }

    @Override
    public void setUiListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setStateListener(PlatformListener listener) {
        this.listener = listener;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean checkEnv(Context context) {
        // Asks the SDK whether this device can do the one-key log-in; no token listener is passed
        // here.
        return PhoneNumberAuthHelper.getInstance(context, null).checkEnvAvailable();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        PhoneNumberAuthHelper.getInstance(context, null).quitLoginPage();
        callback = null;
        listener = null;
    }

    @Override
    public void showPage(ShareContent content, int shareType) {
    }
}
