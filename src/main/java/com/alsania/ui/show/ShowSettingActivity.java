/*
 * Lets the room owner view and edit the room notice and welcome text, which arrive as extras along
 * with the room id. The edit toggle shows the tip titles and lets the two rows open EditActivity
 * with request codes 100 and 200. The edited text returns through onActivityResult and is redrawn.
 * Leaving edit mode sends both texts, the room id and the login user id as MessageTask 20004, and
 * refresh handles its result.
 */
package com.alsania.ui.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.EditActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import app.common.AppPreferences;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

import java.util.HashMap;

public class ShowSettingActivity extends BaseBindingActivity implements View.OnClickListener {
    /**
     * False on open and flipped on each press of the edit button; the two rows open the editor
     * only while it is true.
     */
    private boolean editmode = false;
    private Button editbutton;
    /**
     * Start from the launch extras, are replaced by editor results, and are the values that get
     * saved and returned.
     */
    private String notice;
    private String greetings;
    private TextView noticetext;
    private TextView greetingstext;
    private int roomid;

    /**
     * Every exit, including the return button, hands back the current texts with RESULT_OK,
     * whether or not they were saved.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("notice", notice);
        intent.putExtra("greetings", greetings);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void init() {
        findViewById(R.id.ll_notice)
                .setOnClickListener(this);
        findViewById(R.id.ll_greetings)
                .setOnClickListener(this);
        TextView tv = (TextView)findViewById(R.id.tv_title_show);
        tv.setText("设置");
        findViewById(R.id.btn_return_player).setOnClickListener(this);
        // The btn_sendgift button is reused as the edit/complete toggle.
        editbutton = (Button) findViewById(R.id.btn_sendgift);
        editbutton.setText(getString(R.string.edit));
        editbutton.setOnClickListener(this);
        editbutton.setVisibility(View.VISIBLE);
        noticetext = (TextView)findViewById(R.id.tv_notice_gate);
        greetingstext = (TextView)findViewById(R.id.tv_greetings_gate);
        // Draws the texts that onCreate already loaded.
        refreshtext();
    }
    private void refreshtext() {
        noticetext.setText(notice);
        greetingstext.setText(greetings);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results apply only with RESULT_OK. Code 200 maps to greetings and 100 to notice, the
        // same codes that onClick uses.
        if (resultCode == RESULT_OK) {
        if (requestCode == 200)
            greetings = data.getStringExtra("edit");
        if (requestCode == 100)
            notice = data.getStringExtra("edit");
        refreshtext();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_notice:
                if (editmode) {
                    Intent intent2 = new Intent(this, EditActivity.class);
                    intent2.putExtra("title", "公告");
                    intent2.putExtra("context", notice);
                    // editnum is passed together with the hint; the notice uses 30 and the
                    // greetings 50, matching the ranges the hints state.
                    intent2.putExtra("editnum", 30);
                    intent2.putExtra("hint", "快给你的粉丝写一条房间公告吧（5-30个字）");
                    startActivityForResult(intent2, 100);
                }
                break;
            case R.id.ll_greetings:
                if (editmode) {
                    Intent intent3 = new Intent(this, EditActivity.class);
                    intent3.putExtra("title", "欢迎语");
                    intent3.putExtra("context", greetings);
                    intent3.putExtra("editnum", 50);
                    intent3.putExtra("hint", "给每个新进房间的粉丝写上自己的个性欢迎语吧！！（5-50个字）");
                    startActivityForResult(intent3, 200);
                }
                break;
            case R.id.btn_return_player:
                finish();
                break;
            case R.id.btn_sendgift:
                // The branch tests the mode before it is flipped at the end, so pressing while in
                // edit mode saves and leaves edit mode.
                if (!editmode) {
                    setEditItemsVisibility(View.VISIBLE);
                    editbutton.setText(R.string.complete);
                } else {
                    setEditItemsVisibility(View.GONE);
                    editbutton.setText(getString(R.string.edit));
                    savesettings();
                }
                editmode = !editmode;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_setting);
        // Extras are read before init because init draws them right away; a missing roomid becomes
        // 0.
        notice = getIntent().getStringExtra("notice");
        greetings = getIntent().getStringExtra("greetings");
        roomid = getIntent().getIntExtra("roomid", 0);
        init();
    }

    @Override
    public void refresh(Object... params) {
        // Unregisters first, then reads params as the task id and the result map.
        MessageCenter.unregisterActivity(this);
        int what = (Integer) params[0];
        HashMap<Object, Object> mResult = (HashMap<Object, Object>) params[1];
        if (mResult != null) {
            int statusCode = (Integer) mResult.get(ApiEndpoints.resultCodeKey);
            String desc = (String) mResult.get(ApiEndpoints.messageKey);
            switch (what) {
                case 20004:
                    // Only the pending status sets the activity result here. For task 20004 the
                    // server message is shown whatever the status.
                    if (statusCode == ApiEndpoints.pendingFlag) {
                        Intent intent = new Intent();
                        intent.putExtra("notice", notice);
                        intent.putExtra("greetings", greetings);
                        setResult(RESULT_OK, intent);
                    }
                    Utils.showToastSafe(this, desc);
                    break;
            }
        }
    }

    private void setEditItemsVisibility(int visibility) {
        findViewById(R.id.tv_notice_gate_tiptitle).setVisibility(visibility);
        findViewById(R.id.tv_greetings_gate_tiptitle).setVisibility(visibility);
    }

    private void savesettings() {
        HashMap<Object, Object> mData = new HashMap<Object, Object>();
        mData.put("roomid", roomid);
        mData.put("fuid", AppPreferences.loadLoginInfo(this.getApplicationContext()).getUserId());
        // Action 21 carries the notice as note and the greetings as note1; the login user's id
        // goes in as fuid.
        mData.put("action", 21);
        mData.put("note", notice);
        mData.put("note1", greetings);
        addTask(new MessageTask(20004, mData), this);
    }
}
