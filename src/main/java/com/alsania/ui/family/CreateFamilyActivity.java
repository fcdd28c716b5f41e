/*
 * Hosts a web page in a WebView that is built at runtime and added to the content panel, with a
 * submit button shown beneath it. The page address comes from the launching intent's "url" extra.
 * Pressing submit queues one request task (action 10100, "type" 6), and the requesting flag blocks
 * further sends until refresh receives the reply. A zero result code opens
 * CreateFamilyEditActivity and closes this screen; any other code shows the server message as a
 * toast.
 */
package com.alsania.ui.family;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask;
import com.alsania.service.TaskManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.ProgressWebViewClient;

import java.util.HashMap;

public class CreateFamilyActivity extends BaseActivity implements View.OnClickListener {
    private Button submitButton;
    private String url;
    private WebView webView;
    private LinearLayout contentLayout;
    private ProgressDialog progressDialog;
    /**
     * Set true when a request is queued and cleared at the start of refresh, so repeated taps send
     * only one request at a time.
     */
    private boolean requesting;

    /**
     * Does nothing while a request is pending; otherwise it queues the task with this activity as
     * the listener and shows the shared progress indicator.
     */
    private void requestCreate() {
        if (!requesting) {
            requesting = true;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("type", 6);
            addTask(new RequestTask(10100, params), this);
            Utils.showProgress(this);
        }
    }

    @Override
    public void init() {
        // This dialog is handed to ProgressWebViewClient rather than shown here; it is separate
        // from the progress shown by Utils.showProgress.
        progressDialog = new ProgressDialog(this);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.create_family);
        Button button = (Button) findViewById(R.id.back_button);
        submitButton = (Button) findViewById(R.id.button);
        submitButton.setVisibility(View.VISIBLE);
        contentLayout = (LinearLayout) findViewById(R.id.content_panel);
        // The WebView is created in code, sized to fill its parent, and attached to the content
        // panel only after its load has started.
        webView = new WebView(this);
        ProgressWebViewClient webViewClient = new ProgressWebViewClient(progressDialog);
        webView.setWebViewClient(webViewClient);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl(url);
        contentLayout.addView(webView);
        button.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.button:
                requestCreate();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before init, because every findViewById call in init needs the
        // inflated layout.
        setContentView(R.layout.activity_web);
        url = getIntent().getStringExtra("url");
        init();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from the panel first, so the layout no longer holds it when
        // destroy is called.
        contentLayout.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... params) {
        // The flag and progress are reset before the response is examined, so even a null result
        // map re-enables the submit button.
        requesting = false;
        TaskManager.unregister(this);
        Utils.dismissProgress(this);
        int action = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> hashMap = (HashMap<String, Object>) params[1];
        if (hashMap != null) {
            switch (action) {
                case 10100:
                    // The map must hold an Integer under the result code key; unboxing a missing
                    // value throws NullPointerException.
                    int resultCode = (Integer) hashMap.get(NetKeys.RESULT_CODE);
                    String resultMessage = (String) hashMap.get(NetKeys.RESULT_MESSAGE);
                    if (resultCode == 0) {
                        // On success this screen is replaced by the edit form, and finish removes
                        // it so Back does not return here.
                        startActivity(new Intent(getApplicationContext(),
                                CreateFamilyEditActivity.class));
                        finish();
                    } else {
                        Utils.showToast(getApplicationContext(), resultMessage);
                    }
                    break;
            }
        }
    }
}
