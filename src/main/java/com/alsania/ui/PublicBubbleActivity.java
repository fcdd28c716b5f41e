/*
 * Fetches the signed-in user's bubbles, shows them in a two-column grid and lets the user change
 * their status. onCreate loads the login info and calls loadBubbles. A successful reply refills
 * mbubbleList and calls initView, which wires the buttons and builds the adapter over that list.
 * Adapter actions call changeBubbleStatus, which on success edits entries of mbubbleList in place
 * and tells the adapter to redraw.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPreferences;
import app.util2.DensityUtils;
import app.util2.StatusBarUtils;
import app.config.ResourceConfigHelper;
import app.response.ApiEndpoints;
import app.response.RequestManager;

import com.alsania.adapter.PublicBubbleAdapter;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.PublicBubbleBean;
import com.alsania.ui.show.ShowPublicBubbleSettingActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicBubbleActivity extends BaseActivity {

    private LoginResultInfo loginInfo;

    private Button closeButton;
    private Button settingButton;
    private PublicBubbleAdapter bubbleAdapter;
    /**
     * loadBubbles clears and refills this list, changeBubbleStatus edits entries by adapter
     * position, and initView hands it to the adapter.
     */
    public ArrayList<PublicBubbleBean> mbubbleList = new ArrayList<PublicBubbleBean>();
    private ButtonClickListener clickListener;

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close:
                    finish();
                    break;

                // Opens the bubble settings screen with extra "type" set to 1.
                case R.id.btn_setting:
                    Intent intent = new Intent();
                    intent.setClass(PublicBubbleActivity.this, ShowPublicBubbleSettingActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    break;
            }
        }
    }


    /**
     * Sets every bubble whose status equals the argument to 1 and leaves the rest alone. For
     * example, statuses [2, 1, 0] with argument 2 become [1, 1, 0].
     */
    private void resetBubbleStatus(int status) {
        for (PublicBubbleBean element : mbubbleList) {
            if (status == element.getStatus()) {
                element.setStatus(1);
            }
        }
    }

    public void loadBubbles() {
        String url;
        ResponseParser parser = new ResponseParser(1);
        final RequestParams params = new RequestParams();
        // Locale.ROOT keeps the user id in ASCII digits whatever the device locale.
        url = String.format(Locale.ROOT, "v2/users/bubble/list/%d", loginInfo.getUserId());
        url = BaseHttpRequest.convertText(url, 1);

        BaseHttpRequest getBubbleList = new BaseHttpRequest(url, params, parser, this);
        getBubbleList.executeGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object ret) {

                if (ret instanceof JSONObject) {
                    JSONObject object = (JSONObject) ret;
                    // A missing statuscode reads as -1 and is handled like any non-zero code: the
                    // list and the screen stay as they were.
                    int statusCode = object.optInt("statuscode", -1);

                    if (statusCode == 0) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            JSONArray bubbleArrays = data.optJSONArray("entities");
                            // Cleared before refilling so a repeated load does not append
                            // duplicates. An empty or missing entities array leaves the list
                            // empty.
                            mbubbleList.clear();
                            if (bubbleArrays != null && bubbleArrays.length() > 0) {
                                for (int i = 0; i < bubbleArrays.length(); ++i) {
                                    PublicBubbleBean bubbleBean = new PublicBubbleBean();
                                    JSONObject bubbleObject = bubbleArrays.optJSONObject(i);
                                    bubbleBean.setName(bubbleObject.optString("name"));
                                    bubbleBean.setDescr(bubbleObject.optString("descr"));
                                    bubbleBean.setPreviewUrl(bubbleObject.optString("previewUrl"));
                                    bubbleBean.setDuration(bubbleObject.optInt("duration"));
                                    bubbleBean.setDeadline(bubbleObject.optInt("deadline"));
                                    bubbleBean.setStatus(bubbleObject.optInt("status"));
                                    bubbleBean.setAdminPropId(bubbleObject.optInt("adminPropId"));
                                    mbubbleList.add(bubbleBean);
                                }
                            }
                            // The grid and buttons are set up here, after a successful reply,
                            // rather than in onCreate.
                            initView();
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts the new status for one bubble. status and position are captured by the callback and
     * applied to the list only when the server answers with statuscode 0.
     */
    public void changeBubbleStatus(int adminPropId, int status, int position) {
        String url;
        ResponseParser parser = new ResponseParser(1);
        final RequestParams params = new RequestParams();
        params.putInt("adminPropId", adminPropId);
        params.putInt("status", status);
        url = "v2/users/bubble/change";
        url = RequestManager.getInstance().buildSessionUrl(url);
        BaseHttpRequest requestHttp = new BaseHttpRequest(url, params, parser, this);
        requestHttp.executeJsonPost(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object ret) {
                if (ret instanceof JSONObject) {
                    final JSONObject object = (JSONObject) ret;
                    int statusFlag = object.optInt("statuscode", -1);
                    String message = object.optString(ApiEndpoints.messageKey);
                    if (statusFlag == 0) {
                        // A requested status of 1 sets that entry to 1. Any other requested status
                        // (action 1 sends 0) sets the entry to 2, and every other entry that had 2
                        // drops to 1.
                        if (status == 1) {
                            mbubbleList.get(position).setStatus(1);
                            Utils.showToast(getString(2131822141));
                        } else {
                            // only one bubble keeps status 2: clear it on the others first
                            resetBubbleStatus(2);
                            mbubbleList.get(position).setStatus(2);
                            Utils.showToast(getString(2131822142));
                        }
                        // Redraws the grid from the list edited above.
                        bubbleAdapter.notifyDataSetChanged();
                    } else {
                        Utils.showToast(message);
                    }
                }
            }
        });
    }


    public void initView() {
        clickListener = new ButtonClickListener();
        closeButton = (Button) findViewById(R.id.btn_close);
        settingButton = (Button) findViewById(R.id.btn_setting);

        TextView titleText = (TextView) findViewById(R.id.tv_public_bubble);
        titleText.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        titleText.getPaint().setStrokeWidth(0.7f);

        RecyclerView bubbleRcv = (RecyclerView) findViewById(R.id.rcv_bubble);
        bubbleRcv.setLayoutManager(new GridLayoutManager(this, 2));
        bubbleAdapter = new PublicBubbleAdapter(this, 2131494069, mbubbleList);
        bubbleAdapter.setListener(new PublicBubbleAdapter.BubbleActionListener() {
            @Override
            public void onBubbleAction(int action, int position, int adminPropId) {
                // Action 2 requests status 1 and action 1 requests status 0. Any other action only
                // shows the not-obtained message and sends nothing.
                switch (action) {
                    case 2:
                        changeBubbleStatus(adminPropId, 1, position);
                        break;
                    case 1:
                        changeBubbleStatus(adminPropId, 0, position);
                        break;
                    default:
                        Utils.showToast(ResourceConfigHelper.getBubbleNotObtainedMessage());
                        break;
                }
            }
        });
        // Width left after two 160dp columns and a 15dp gap; half of it becomes left padding. For
        // example, a 1080px screen at 3x density leaves 1080 − 960 − 45 = 75px, giving 37px of
        // padding after integer division.
        int screenWidth = Utils.getScreenWidth() - DensityUtils.dpToPx(160) * 2 - DensityUtils.dpToPx(15);
        bubbleRcv.setAdapter(bubbleAdapter);
        bubbleRcv.setPadding(screenWidth / 2, 0, 0, 0);
        closeButton.setOnClickListener(clickListener);
        settingButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131494267);
        // The status bar is set to opaque white in night mode and to opaque black otherwise.
        StatusBarUtils.setStatusBarColor(this, StatusBarUtils.isNightMode(this) ?
                0xFFFFFFFF : 0xFF000000, 0);
        // Loaded before loadBubbles because the list URL is built from this user's id.
        loginInfo = AppPreferences.loadLoginInfo(this);
        loadBubbles();
    }

    /**
     * Left empty: setup happens in onCreate and initView.
     */
    @Override
    public void init() {

    }

    /**
     * Left empty: replies here arrive through each request's RequestCallback.
     */
    @Override
    public void refresh(Object... params) {

    }
}
