/*
 * Screen for writing a short message on an activity, either as a new message or as a reply.
 * onCreate copies the intent extras into fields and then calls init to wire the views. The send
 * button picks the reply path when a messageInfo extra was passed, and the new-message path
 * otherwise. Both paths check the trimmed length against maxLength and queue protocol 10042
 * through addTask. The server answer comes back through refresh, which finishes the screen with
 * result 888 on status 0 and otherwise shows the server's message.
 */
package com.alsania.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ApiConfig;
import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.util2.AppPrefs;

import com.alsania.domain.ActivityMessageInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import java.util.HashMap;

public class LeaveMessageActivity extends BaseActivity {

    private Button backButton;
    private TextView titleView;
    private Button submitButton;
    private EditText noteEdit;
    private TextView wordCountView;
    private ImageView hintIcon;

    /**
     * Shared by the live counter and both send checks; String.length counts UTF-16 units, not
     * visible characters.
     */
    private int maxLength = 50;
    private String title;
    private int activityId;
    private int fromUid;
    private int toUid;
    private String toNickname;
    private ActivityMessageInfo messageInfo;

    // Guards against sending the same new message twice while a request is pending.
    private boolean isUpdating = false;

    /**
     * One listener serves both the back and the send button; the branch is chosen by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            switch (viewId) {
                case R.id.button_back:
                    finish();
                    break;
                case R.id.button_top_right:
                    // Rapid repeat taps on send are dropped before any validation or request.
                    if (Utils.isFastDoubleClick())
                        return;

                    // messageInfo is only set when the caller passed that extra, so its presence
                    // alone selects reply mode.
                    if (messageInfo != null) {
                        sendReply();
                    } else {
                        sendNewMessage();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The counter shows maxLength minus the untrimmed length and turns red once negative.
            // For example, 53 characters show -3 in red. The send checks trim first, so 48 letters
            // plus 4 trailing spaces show -2 in red yet still pass.
            int length = noteEdit.getText().toString().length();
            if (length <= maxLength) {
                length = maxLength - length;
                wordCountView.setTextColor(Color.BLACK);
            } else {
                length = maxLength - length;
                wordCountView.setTextColor(Color.RED);
            }
            wordCountView.setText(String.valueOf(length));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Recipient fields come from the intent extras; sender id and name are read from the saved
     * login info.
     */
    private void sendNewMessage() {
        String note = noteEdit.getText().toString().trim();

        // Whitespace-only input trims to empty and is rejected here.
        if (note.length() <= 0) {
            Utils.showToast(this, R.string.add_activity_empty_comment);
            return;
        }

        if (note.length() > maxLength) {
            Utils.showToast(this, R.string.add_activity_message_more);
            return;
        }

        // The flag is cleared only in refresh, so a second send before the answer arrives is
        // ignored.
        if (isUpdating == false) {
            isUpdating = true;

            HashMap<Object, Object> params = new HashMap<>();
            params.put("aid", activityId);
            params.put("fuid", fromUid);
            params.put("buid", toUid);
            params.put("bnickname", toNickname);
            params.put("auid", AppPrefs.loadLoginInfo(this).getUserId());
            params.put("anickname", AppPrefs.loadLoginInfo(this).getUserName());
            params.put("note", note);
            // The answer is handled in refresh under the same protocol number 10042.
            addTask(new TaskRequest(10042, params), this);
        }
    }

    /**
     * Same validation and protocol as a new message, but buid and bnickname are taken from
     * messageInfo rather than from the extras.
     */
    private void sendReply() {
        String note = noteEdit.getText().toString().trim();

        if (note.length() <= 0) {
            Utils.showToast(this, R.string.add_activity_empty_comment);
            return;
        }

        if (note.length() > maxLength) {
            Utils.showToast(this, R.string.add_activity_message_more);
            return;
        }

        HashMap<Object, Object> params = new HashMap<>();
        params.put("fuid", fromUid);
        params.put("aid", activityId);
        params.put("auid", AppPrefs.loadLoginInfo(this).getUserId());
        params.put("anickname", AppPrefs.loadLoginInfo(this).getUserName());
        params.put("buid", messageInfo.getaUid());
        params.put("bnickname", messageInfo.getaNickname());
        params.put("note", note);
        addTask(new TaskRequest(10042, params), this);
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.button_back);
        titleView = (TextView) findViewById(R.id.textview_top);
        submitButton = (Button) findViewById(R.id.button_top_right);
        // Clearing the background leaves the top-right button showing only its text.
        submitButton.setBackgroundDrawable(null);

        // Falls back to the default title when no title extra was given.
        if (title == null)
            title = getString(R.string.title_write_activity_message);
        titleView.setText(title);
        submitButton.setText(R.string.send);
        submitButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);

        noteEdit = findViewById(R.id.edittext);
        wordCountView = findViewById(R.id.textview_count);
        hintIcon = findViewById(R.id.imageview_hint);
        noteEdit.addTextChangedListener(textWatcher);
        // The field starts empty, so the counter starts at the full allowance.
        wordCountView.setText(String.valueOf(maxLength));
        hintIcon.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_message);
        // The activity must be started with extras; a null bundle would throw on the first
        // containsKey.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("title")) {
            title = bundle.getString("title");
        }
        if (bundle.containsKey("aid")) {
            activityId = bundle.getInt("aid");
        }
        if (bundle.containsKey("fuid")) {
            fromUid = bundle.getInt("fuid");
        }
        if (bundle.containsKey("buid")) {
            toUid = bundle.getInt("buid");
        }
        if (bundle.containsKey("bnickname")) {
            toNickname = bundle.getString("bnickname");
        }

        // A reply always uses the default title, even when a title extra was also supplied.
        if (bundle.containsKey("messageInfo")) {
            messageInfo = (ActivityMessageInfo) bundle.getSerializable("messageInfo");
            title = getString(R.string.title_write_activity_message);
        }

        // init runs after the extras are read, so the title it shows is already final.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * params[0] is the protocol number and params[1] the response map, which may be null.
     */
    @Override
    public void refresh(Object... params) {
        // Cleared before anything else, so a null response or an error code still allows another
        // send.
        isUpdating = false;
        int protocol = (Integer) params[0];
        HashMap<Object, Object> value = (HashMap<Object, Object>) params[1];
        if (value != null) {
            switch (protocol) {
                case 10042:
                    // Status 0 means success; any other code shows the server's message text.
                    int code = (Integer) value.get(ApiConfig.statusCodeKey);
                    if (code == 0) {
                        // The title is substituted for %s, so it appears in front of the
                        // message_writen text.
                        Utils.showToastMessage(this, String.format("%s" + getString(R.string.message_writen),title));
                        // Result code 888 tells the caller that a message was written.
                        setResult(888);
                        finish();
                    } else {
                        Utils.showToastMessage(this, (String) value.get(ApiConfig.messageKey));
                    }
                    break;
                default:
                    break;
            }
        }

        // The loading dialog is dismissed for every response, including a null map.
        DialogHelper.dismissLoading(this);
    }

}
