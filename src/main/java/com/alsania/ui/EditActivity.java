/*
 * Gives the user a single text field to edit a value passed in by the caller, and returns the
 * trimmed text as the "edit" extra with RESULT_OK. onCreate reads the title, starting text, hint
 * and length limit from the extras, caps the field at that limit, and keeps a counter of remaining
 * characters up to date as the user types. The finish button checks length bounds for two specific
 * titles before returning. A timer toggles the soft keyboard shortly after the screen is created,
 * and onDestroy cancels that timer.
 */
package com.alsania.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import emoji.EmojiParser;

public class EditActivity extends BaseActivity {

    public EditText inputEdit;
    public TextView countView;
    public Button backButton;
    public Button confirmButton;
    public TextView titleView;
    public Timer keyboardTimer;

    /**
     * Consumes Enter presses that arrive as key events, so they insert no newline. Editor actions
     * that come with no key event are left to the default handling.
     */
    public class EnterKeyListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView arg0, int arg1, KeyEvent event) {
            if (event == null) {
                return false;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_edit);
        setLightMode();
        Intent intent = getIntent();

        // The extras bundle is required. The title, starting text, hint and limit are read under
        // the keys "title", "context", "hint" and "editnum", and a missing limit reads as 0.
        Bundle mBundle = intent.getExtras();
        final String title = mBundle.getString("title");
        String content = mBundle.getString("context");
        final String hint = mBundle.getString("hint");
        final int maxLength = mBundle.getInt("editnum");
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        confirmButton = (Button) findViewById(R.id.btn_finish);
        confirmButton.setBackgroundDrawable(null);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(R.string.finish);
        confirmButton.setOnClickListener(new View.OnClickListener() {//完成
            @Override
            public void onClick(View arg0) {
                // These limits apply only when the title is exactly "公告" or "欢迎语". Length is
                // counted after trimming, matching the returned text.
                if ("公告".equals(title) && (inputEdit.getText().toString().trim().length() < 5 || inputEdit.getText().toString().trim().length() > 30)) {
                    Utils.showTextToast("公告不能少于5个字或大于30个字");
                } else if ("欢迎语".equals(title) && (inputEdit.getText().toString().trim().length() < 5 || inputEdit.getText().toString().trim().length() > 50)) {
                    Utils.showTextToast("欢迎语不能少于5个字或大于50个字");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(EditActivity.this, ProfileActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("edit", inputEdit.getText().toString().trim());
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        titleView = (TextView) findViewById(R.id.activity_title);
        titleView.setText(title);

        inputEdit = (EditText) findViewById(R.id.et_set);

        //delay 100ms
        keyboardTimer = new Timer();
        // The task runs on the timer's own thread 100 ms after onCreate and toggles the soft
        // keyboard for the field.
        keyboardTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager mgr = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);

        // Starting text wins over the hint; the hint is set only when there is no starting text.
        if (TextUtils.isEmpty(content)) {
            if (TextUtils.isEmpty(hint)) {
                inputEdit.setText("");
            } else {
                inputEdit.setHint(hint);
            }
        } else {
            // 解析表情后显示
            inputEdit.setText(EmojiParser.getInstance().parse(content));
        }

        countView = (TextView) findViewById(R.id.tv_can_write_length);
        if (null == content || content.equals("")) {
            countView.setText(maxLength + "");
        } else {
            // For example, 8 characters of starting text with a limit of 20 shows 12.
            countView.setText(maxLength - content.length() + "");
        }

        // The filter is set after the starting text, so it limits later edits. The watcher below
        // updates the counter only while the remaining count is 0 or more.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int surplusLength = maxLength - s.length();
                if (surplusLength >= 0) {
                    countView.setText(surplusLength + "");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only a title equal to the signature string gets the Enter listener; other titles accept
        // Enter as usual.
        if (null != title && title.equals(getString(R.string.signature))) {
            inputEdit.setOnEditorActionListener(new EnterKeyListener());
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a still-pending keyboard task from touching the field after the screen
        // is destroyed.
        if (null != keyboardTimer) {
            keyboardTimer.cancel();
            keyboardTimer = null;
        }
    }
}
