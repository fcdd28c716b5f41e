/*
 * Lets the user edit a text and share it to Weibo or QQ/Qzone, with the target picked by the
 * integer "type" extra. onCreate reads the text, type, token, openid and picture URL from the
 * extras, and init sets the title and wires the buttons and a character counter. The share button
 * sends types 1, 2, 3 and 7 to shareWeibo and types 4, 5, 6 and 8 to shareToQq. Results come back
 * through the QQ listener built in shareToQq or through the Weibo callbacks onWeiboSuccess and
 * onWeiboError, which show a toast chosen by type and close the screen.
 */
package com.alsania.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.utils.Utils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Random;

import weibo.WeiboApi;
import weibo.WeiboSdk;
import weibo.WeiboException;
import weibo.WeiboParams;

import app.util2.ProfileConstants;
import app.util2.Logger;

import app.share.MessageText;
import app.share.ShareInfo;
import app.share.QZoneShare;

public class ExposureSelfActivity extends BaseActivity implements WeiboApi.WeiboCallback {

    public Button backButton;
    public Button actionButton;
    public TextView titleView;
    public EditText contentEdit;
    public TextView remainCountView;
    public ImageView imageView;

    public int shareType;
    public int errorCode;
    public String token;
    public String openId;
    public String picUrl;
    public String content = "";
    /**
     * Character limit for the text; the counter and the share button's enabled state follow it.
     */
    public int maxLength = 140;
    public Tencent tencent;
    public int randomIndex;
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_back) {
                ExposureSelfActivity.this.finish();
            } else if (id == R.id.btn_finish) {
                // Any other type, including 0 when the extra is absent, makes the share button do
                // nothing.
                if (shareType == 1 || shareType == 2 || shareType == 3 || shareType == 7) {
                    shareWeibo();
                } else if (shareType == 4 || shareType == 5 || shareType == 6 || shareType == 8) {
                    shareToQq();
                }
            }
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The length of the whole field is used, not just the change. Within the limit, the
            // counter shows what is left in white. Above it, the counter shows the excess in red
            // and sharing is disabled; for example, 150 characters against 140 shows a red 10.
            int surplusCount = contentEdit.getText().toString().length();
            if (surplusCount <= maxLength) {
                surplusCount = maxLength - surplusCount;
                remainCountView.setTextColor(Color.WHITE);
                if (!actionButton.isEnabled()) {
                    actionButton.setEnabled(true);
                }
            } else {
                surplusCount = surplusCount - maxLength;
                remainCountView.setTextColor(Color.RED);
                if (actionButton.isEnabled()) {
                    actionButton.setEnabled(false);
                }
            }

            remainCountView.setText(String.valueOf(surplusCount));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_continue);
        // The Tencent instance is created once per screen and later handed to the Qzone share
        // call.
        tencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getApplicationContext());
        Bundle extras = getIntent().getExtras();
        // The extras bundle must be present. Each key is read only if present, so missing ones
        // leave the defaults: empty text, type 0, and null token, openid and picture URL.
        if (extras.containsKey("content")) {
            this.content = extras.getString("content");
        }

        if (extras.containsKey("type")) {
            this.shareType = extras.getInt("type");
        }
        if (extras.containsKey("token")) {
            this.token = extras.getString("token");
        }
        if (extras.containsKey("openid")) {
            this.openId = extras.getString("openid");
        }
        if (extras.containsKey("picurl")) {
            this.picUrl = extras.getString("picurl");
        }
        // init registers the text watcher before the starting text is set below, so the counter
        // and the share button already reflect that text.
        init();
        contentEdit.setText(content);
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.activity_title);
        actionButton = (Button) findViewById(R.id.btn_finish);

        // Types 7 and 8 set no title here, so the layout's own title text stays.
        if (shareType == 1 || shareType == 4) {
            titleView.setText(R.string.contribution_to_weibo);
        } else if (shareType == 2 || shareType == 3 || shareType == 5 || shareType == 6) {
            titleView.setText(R.string.contribution_to_qzone);
        }

        actionButton.setText(R.string.share_activity_share);
        actionButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(clickListener);
        actionButton.setOnClickListener(clickListener);

        contentEdit = (EditText) findViewById(R.id.et_share_content);
        remainCountView = (TextView) findViewById(R.id.tv_share_length);
        imageView = (ImageView) findViewById(R.id.pic_share);

        contentEdit.addTextChangedListener(textWatcher);
        remainCountView.setText(String.valueOf(maxLength));

        imageView.setVisibility(View.GONE);
    }

    public final void shareWeibo() {
        WeiboSdk weibo = WeiboSdk.getInstance();
        try {
            weibo.logout();
            Utils.showResToast(R.string.share_sina_fail);
        } catch (WeiboException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param weibo
     * @param source 来源参数
     * @param content 发布的内容
     * @param longt 需要加注经度时使用，否则填空字符串即可
     * @param lat  需要加注纬度时使用，否则填空字符串即可
     * @throws WeiboException 微博sdk错误
     */
    private void update(final WeiboSdk weibo, String source, String content, String longt, String lat) throws WeiboException {
        // Builds the status parameters; longitude and latitude are added only when non-empty. The
        // request is posted with this activity as the callback, so its result reaches
        // onWeiboSuccess or onWeiboError.
        WeiboParams bundle = new WeiboParams();
        bundle.add("source", source);
        bundle.add("status", content);

        if (!TextUtils.isEmpty(longt)) {
            bundle.add("long", longt);
        }
        if (!TextUtils.isEmpty(lat)) {
            bundle.add("lat", lat);
        }

        String url = WeiboSdk.baseUrl + "statuses/update.json";

        new WeiboApi(weibo).request(this, url, bundle, "POST", this);
    }

    public final void shareToQq() {
        ShareInfo shareInfo = new ShareInfo();
        content = contentEdit.getText().toString();
        // Nothing is shared for an empty field, and the screen stays open.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        shareInfo.setImageUrl(MessageText.format(content + ProfileConstants.VISIT_LINK_TEXT + "4   (来自@示例团队 ）"));
        shareInfo.setTitle("Picture");
        shareInfo.setSummary(picUrl);
        shareInfo.setTargetUrl(picUrl);
        shareInfo.setExtra(getString(R.string.publicly));
        shareInfo.setSite(ProfileConstants.DOWNLOAD_URL);

        // The posted message is the field text, then the visit-link text, then a fixed signature
        // suffix.
        String shareMessage = content + ProfileConstants.VISIT_LINK_TEXT + "4   (来自@示例团队 ）";

        IUiListener listener = new IUiListener() {

            @Override
            public void onComplete(final Object response) {
                // Toasts and finish go through runOnUiThread, so they happen on the main thread
                // whatever thread calls the listener.
                ExposureSelfActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (shareType == 4) {
                            Utils.showContextToast(getApplicationContext(), R.string.share_qzone_success);
                        } else if (shareType == 5 || shareType == 6) {
                            Utils.showContextToast(getApplicationContext(), R.string.share_qq_success);
                        } else if (shareType == 7 || shareType == 8) {
                            Utils.showTextToast("拉人气成功");
                        }
                        finish();
                    }
                });

            }

            // A cancel leaves the screen open with the text intact.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(final UiError error) {
                ExposureSelfActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (shareType == 4) {
                            Utils.showContextToast(getApplicationContext(), R.string.share_qzone_fail);
                        } else if (shareType == 5 || shareType == 6) {
                            Utils.showContextToast(getApplicationContext(), R.string.share_qq_fail);
                        } else if (shareType == 7 || shareType == 8) {
                            Utils.showTextToast("拉人气失败");
                        }
                        finish();
                    }
                });
            }

            @Override
            public void onWarning(int arg0) {

            }

        };

        QZoneShare.shareToQzone(this, tencent, picUrl, shareMessage, listener);
    }

    @Override
    public void refresh(Object... params) {
        // Expects at least two params, an Integer and then a HashMap; otherwise the indexing or
        // the casts throw. Only the progress dialog is acted on.
        int id = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> parameters = (HashMap<String, Object>) params[1];
        Utils.dismissProgressDialog(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public int retryCount = 0;

    @Override
    public void onWeiboError(WeiboException e) {

        errorCode = e.getErrorCode();
        randomIndex = new Random().nextInt(4);

        // For code 20019, shareWeibo is retried on a new thread, at most 5 times as counted by
        // retryCount. Code 20016 toasts the token error and resets the count, and any other code
        // toasts a general failure. In every case the screen closes after logging.
        if (errorCode == 20019) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (retryCount < 5) {
                        shareWeibo();
                        // retryCount is bumped after the call, from a background thread. It
                        // carries over across errors until code 20016 resets it.
                        retryCount++;
                    }
                }
            }).start();
        } else if (errorCode == 20016) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.showResToast(R.string.error_sina_access_token);
                    retryCount = 0;
                }
            });

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.showResToast(R.string.share_sina_fail);
                }
            });

        }
        Logger.infoWithTag("share_error", e.getMessage());
        finish();
    }

    @Override
    public void onWeiboSuccess(String data) {
        // Types 1, 2, 3, 7 and 8 each get a success toast on the main thread, and the screen then
        // closes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shareType == 1) {
                    Utils.showResToast(R.string.share_qzone_success);
                } else if (shareType == 2 || shareType == 3) {
                    Utils.showResToast(R.string.share_qq_success);
                } else if (shareType == 7 || shareType == 8) {
                    Utils.showTextToast("拉人气成功");
                }
                finish();
            }
        });
        finish();
    }
}
