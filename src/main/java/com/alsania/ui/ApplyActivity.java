/*
 * Sends one sign-up per tap for a single activity. onCreate reads the activity id and init wires
 * the title and buttons. onClick builds and queues the request, and refresh takes the reply,
 * clears the busy state and decides whether to close. The submitting flag is shared by onClick and
 * refresh, so taps made while a request is open send nothing.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.domain.TheActivityInfo;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask;
import com.alsania.service.TaskManager;
import com.alsania.utils.Utils;

import java.util.HashMap;

/**
 * Signing up for an activity (aid) with a declaration (request 10047). Once the server takes it,
 * the screen closes with result 101, which the activity screens read as signed up.
 */
public class ApplyActivity extends BaseActivity implements View.OnClickListener {
    private int activityId;
    private EditText declarationInput;
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        // Defaults to 0 when the caller put no "aid" extra, and the request then goes out with aid
        // 0.
        activityId = getIntent().getIntExtra("aid", 0);
        init();
    }

    @Override
    public void init() {
        // The info extra is optional; without it the title keeps the text from the layout.
        TheActivityInfo activityInfo = (TheActivityInfo) getIntent().getSerializableExtra("activityInfo");
        if (activityInfo != null)
            ((TextView) findViewById(R.id.title_text)).setText(activityInfo.getTitle());
        declarationInput = (EditText) findViewById(R.id.apply_declaration);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.apply_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
            finish();
        } else if (view.getId() == R.id.apply_submit && !submitting) {
            // Set before the task is queued, so a quick second tap is dropped until refresh clears
            // the flag.
            submitting = true;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("aid", activityId);
            // This screen always sends pids and mids as empty strings.
            params.put("pids", "");
            params.put("mids", "");
            params.put("declaration", declarationInput.getText().toString());
            addTask(new RequestTask(10047, params), this);
            Utils.showProgressDialog(this);
        }
    }

    @Override
    public void refresh(Object... params) {
        // Cleared before the null check below, so even an empty reply lets the user submit again.
        submitting = false;
        TaskManager.removeTasks(this);
        Utils.dismissProgressDialog(this);
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result == null)
            return;
        Utils.showToast(getApplicationContext(), (String) result.get(NetKeys.MESSAGE));
        // Integer.valueOf(0).equals is false when CODE is absent or not an Integer, so only code 0
        // closes the screen with result 101. Any other code leaves it open with the server's
        // message shown.
        if (Integer.valueOf(0).equals(result.get(NetKeys.CODE))) {
            setResult(101);
            finish();
        }
    }
}
