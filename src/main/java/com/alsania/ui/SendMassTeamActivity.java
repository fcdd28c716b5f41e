/*
 * Screen that sends a mass message to a room typed by the user, on behalf of the army group passed
 * in. onCreate reads the stored login, the hint list ("massHint") and the group id ("jid") from
 * the launching intent before calling init, so the hints can be rendered as the views are wired.
 * Tapping the right-hand text posts uid, armyGroupId and roomId, and the response map comes back
 * to showSendResult, which hides the loading indicator and toasts the outcome.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.net.BaseHttpRequest;
import app.net.RequestListener;
import app.net.RequestParams;

import com.alsania.domain.GetBaseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.MassHintListBean;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import app.api.ApiConfig;

import app.util2.AppPrefs;

/**
 * 发送通知
 */
public class SendMassTeamActivity extends BaseActivity {

    public LoginResultInfo loginInfo;
    /**
     * May be null when the intent carried no "massHint" extra; showMassHints then leaves the hint
     * view as the layout defines it.
     */
    public ArrayList<MassHintListBean> hintList;
    public EditText roomIdInput;
    public TextView sendButton;
    public TextView hintView;
    public TextView titleView;
    /**
     * Taken from the "jid" extra, and 0 when the extra is absent; it is sent unchanged with every
     * request.
     */
    public int armyGroupId;

    @Override
    public void init() {
        ((TextView) findViewById(R.id.top_text)).setText(R.string.send_mass_team_title);
        Button backButton = (Button) findViewById(R.id.leftImageButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        roomIdInput = (EditText) findViewById(R.id.rid_input);
        sendButton = (TextView) findViewById(R.id.right_text);
        hintView = (TextView) findViewById(R.id.hint);
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(this.getResources().getString(R.string.room_list_title) + ":");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only an empty field is rejected with a prompt; any other text, even just spaces,
                // is sent exactly as typed.
                if (roomIdInput.getText().length() == 0) {
                    Utils.showToastRes(SendMassTeamActivity.this, R.string.send_mass_team_promp);
                } else {
                    sendMass(roomIdInput.getText().toString());
                }
            }
        });

        showMassHints();
    }

    public final void sendMass(String roomId) {
        // 发送
        Utils.showLoading(this);
        RequestParams params = new RequestParams();

        params.putInt("uid", loginInfo.getUserId());
        params.putInt("armyGroupId", armyGroupId);
        params.putString("roomId", roomId);

        String url = BaseHttpRequest.getSetting("armyservice/custarmygroupsendmass/sendmass.do", 1);

        GetBaseParser parser = new GetBaseParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                // The listener's data is cast to a map; showSendResult accepts null and then only
                // hides the loading indicator.
                showSendResult((HashMap<Object, Object>) data);
            }
        });
    }

    public final void showSendResult(HashMap<Object, Object> map) {
        Utils.hideLoading(this);
        if (map != null) {
            // A status of 0 shows the localized success text; any other status shows the server's
            // own message.
            int status = (int) map.get(ApiConfig.statusCodeKey);
            String msg = (String) map.get(ApiConfig.messageKey);
            if (status == 0) {
                Utils.showToast(this, getResources().getString(R.string.send_requst_success));
            } else {
                Utils.showToast(this, msg);
            }
        }
    }

    public final void showMassHints() {
        StringBuffer sb = new StringBuffer();
        if (hintList != null) {
            for (int i = 0; i < hintList.size(); i++) {
                MassHintListBean massHintInfo = hintList.get(i);
                // Each bean becomes one font span with "#" prepended to its color, so getColor
                // must give bare hex digits: color "ff0000" and text "Hi" give <font
                // color="#ff0000">Hi</font>. Spans are joined with no separator.
                sb.append("<font color=\"#" + massHintInfo.getColor() + "\">" + massHintInfo.getText() + "</font>");
            }
            hintView.setText(Html.fromHtml(sb.toString()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_mass_team_layout);
        setLightMode();
        loginInfo = AppPrefs.loadLoginInfo(this);
        // Both extras are read before init runs, because init calls showMassHints, which reads
        // hintList.
        hintList = (ArrayList<MassHintListBean>) getIntent().getSerializableExtra("massHint");
        armyGroupId = getIntent().getIntExtra("jid", 0);
        init();
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
