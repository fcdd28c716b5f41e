/*
 * Screen for entering a report note, an appeal or a declaration, chosen by the type intent extra.
 * init reads type, aid and declaration from the intent, pre-fills the text box, sets the title and
 * submit label, and toggles the soft keyboard after a short delay. Depending on type, the submit
 * button sends request 10031 (type 1), sends request 10060 (types 3 and 4) or returns the text
 * straight to the caller (type 2). refresh receives the server answer, shows a toast, and on
 * success sets a result and closes.
 */
package com.alsania.ui;

import app.api.ApiConfig;
import app.requests.DialogHelper;
import app.requests.TaskRequest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdviceActivity extends BaseActivity {
    public int type;
    public EditText input;
    public String declaration;
    public int aid;

    /**
     * On the type 1 path the note is read again from the box and trimmed; blank text only shows a
     * toast and sends nothing.
     */
    public final void submitNote() {
        String note = input.getText().toString().trim();
        if (TextUtils.isEmpty(note)) {
            Utils.showToast(R.string.toast_input_report_content);
            return;
        }
        HashMap<Object, Object> params = new HashMap<>();
        params.put("note", note);
        params.put("type", 1);
        // The answer arrives later in refresh under id 10031.
        addTask(new TaskRequest(10031, params), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advice_layout);
        setLightMode();
        init();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void init() {
        TextView titleView = findViewById(R.id.title_text);
        final Button cancel_btn = findViewById(R.id.quit_btn);
        final Button submit_btn = findViewById(R.id.right_btn);
        submit_btn.setVisibility(View.VISIBLE);
        input = findViewById(R.id.input);
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        Intent intent = getIntent();
        // Missing extras give type 0 and aid 0; type 0 matches no case below, so the title and
        // button keep the layout's own text.
        type = intent.getIntExtra("type", 0);
        aid = intent.getIntExtra("aid", 0);
        declaration = intent.getStringExtra("declaration");
        // A missing declaration extra yields null, which leaves the box empty.
        input.setText(declaration);
        switch (type) {
            case 1:
                titleView.setText(R.string.report_person);
                submit_btn.setText(R.string.submit);
                break;
            case 2:
            case 3:
                titleView.setText(R.string.appeal);
                submit_btn.setText(R.string.request);
                break;
            case 4:
                titleView.setText(R.string.change_declaration);
                submit_btn.setText(R.string.submit);
                break;
        }
        // The keyboard toggle runs 200 ms later on the executor's own thread; shutdown does not
        // cancel it, because a scheduled executor still runs delayed tasks after shutdown by
        // default.
        ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
        executorService.schedule(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200, TimeUnit.MILLISECONDS);
        executorService.shutdown();
        AdviceClickListener adviceClickListener = new AdviceClickListener();
        cancel_btn.setOnClickListener(adviceClickListener);
        submit_btn.setOnClickListener(adviceClickListener);

    }

    @Override
    public void refresh(Object... params) {
        Utils.dismissProgressDialog(this);
        // params[0] is the request id and params[1] the result map; a null map skips the switch,
        // but the dialog helper is still released.
        int id = (Integer) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result != null) {
            String message = (String) result.get(ApiConfig.messageKey);
            Integer statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
            switch (id) {
                case 10031:
                    // Status 0 counts as success for both requests.
                    if (statusCode == 0) {
                        Utils.showToast(R.string.submitSuccess);
                        finish();
                    } else {
                        String quitReportFailStr = this.getString(R.string.submit_fail);
                        // On failure the server's message is appended to the submit_fail text.
                        Utils.showToastText(quitReportFailStr + message);
                    }
                    break;
                case 10060:
                    if (statusCode == 0) {
                        Utils.showContextToast(this, R.string.toast_commit_success);
                        Intent intent = new Intent();
                        // declaration is the trimmed text captured in onClick, returned to the
                        // caller with result code 900.
                        intent.putExtra("declaration", declaration);
                        setResult(900, intent);
                        finish();
                    } else {
                        Utils.showContextToastText(this, message);
                    }
                    break;
            }
        }
        DialogHelper.release(this);
    }

    public class AdviceClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Captured on every click, cancel included, so the value sent or returned is the
            // trimmed box contents at the moment of the click.
            declaration = input.getText().toString().trim();
            int id = arg0.getId();
            switch (id) {
                case R.id.quit_btn:
                    finish();
                    break;
                case R.id.right_btn:
                    // Types 3 and 4 save the declaration; with blank text they do nothing. Type 2
                    // sends no request and hands the text back with result code 500.
                    switch (type) {
                        case 1:
                            submitNote();
                            break;
                        case 3:
                        case 4:
                            if (!TextUtils.isEmpty(declaration)) {
                                // A progress dialog covers the request until refresh dismisses it.
                                Utils.showProgressDialog(AdviceActivity.this);
                                HashMap<Object, Object> params = new HashMap<>();
                                params.put("aid", aid);
                                params.put("declaration", declaration);
                                addTask(new TaskRequest(
                                        10060, params), AdviceActivity.this);
                            }
                            break;
                        case 2:
                            Intent intent = new Intent();
                            intent.putExtra("declaration", declaration);
                            setResult(500, intent);
                            finish();
                            break;
                    }
                    break;
            }
        }
    }
}
