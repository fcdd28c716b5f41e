/*
 * Shows a family's level page in a WebView and lets the user request an upgrade. The launching
 * intent supplies the page url, the current class, the family id and an upgrade description shown
 * in desc_text. The upgrade button queues one request (action 10100, "type" 3) carrying the id and
 * current class, guarded by the requesting flag until refresh runs. On success the class and
 * description are replaced from the response and the text is updated. Result code -300 opens a
 * confirm dialog with the message, and any other code shows a toast.
 */
package com.alsania.ui.family;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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

public class FamilyClassActivity extends BaseActivity implements View.OnClickListener {
    private Button upgradeButton;
    private String url;
    private WebView webView;
    private LinearLayout contentLayout;
    private ProgressDialog progressDialog;
    /**
     * Starts from the intent's "family_class" extra (0 if absent) and is overwritten by each
     * successful response, so the next upgrade request sends the updated class.
     */
    private int familyClass;
    private int familyId;
    private String upgradeDesc;
    private TextView descText;
    /**
     * True from the moment a request is queued until refresh receives its reply; while set,
     * upgrade taps are ignored.
     */
    private boolean requesting;

    private void requestUpgrade() {
        if (!requesting) {
            requesting = true;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("type", 3);
            // Both values fall back to 0 when the intent lacks them and are sent as they are.
            params.put("family_id", familyId);
            params.put("family_curr_class", familyClass);
            addTask(new RequestTask(10100, params), this);
            Utils.showProgress(this);
        }
    }

    /**
     * Used only for result code -300. Cancel just closes the dialog, while Confirm goes to
     * UpgradeConfirmListener, which receives this activity.
     */
    private void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tip_title)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm, new UpgradeConfirmListener(this))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void init() {
        progressDialog = new ProgressDialog(this);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.family_class);
        Button button = (Button) findViewById(R.id.back_button);
        upgradeButton = (Button) findViewById(R.id.button);
        upgradeButton.setText(R.string.upgrade);
        upgradeButton.setVisibility(View.VISIBLE);
        contentLayout = (LinearLayout) findViewById(R.id.content_panel);
        descText = (TextView) findViewById(R.id.desc_text);
        // Relies on onCreate having read upgradeDesc before init; a missing extra leaves the text
        // null.
        descText.setText(upgradeDesc);
        webView = new WebView(this);
        // The progress dialog is passed to the web client here, not shown directly.
        ProgressWebViewClient webViewClient = new ProgressWebViewClient(progressDialog);
        webView.setWebViewClient(webViewClient);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl(url);
        contentLayout.addView(webView);
        button.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.button:
                requestUpgrade();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the same web layout as the create screen; init below depends on its button, panel
        // and description views.
        setContentView(R.layout.activity_web);
        url = getIntent().getStringExtra("url");
        familyClass = getIntent().getIntExtra("family_class", 0);
        familyId = getIntent().getIntExtra("family_id", 0);
        upgradeDesc = getIntent().getStringExtra("upgrade_desc");
        init();
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from the panel before it is destroyed.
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
        // Cleared before any checks, so a null result map still re-enables the upgrade button.
        requesting = false;
        TaskManager.unregister(this);
        Utils.dismissProgress(this);
        int action = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> hashMap = (HashMap<String, Object>) params[1];
        if (hashMap != null) {
            switch (action) {
                case 10100:
                    int resultCode = (Integer) hashMap.get(NetKeys.RESULT_CODE);
                    String resultMessage = (String) hashMap.get(NetKeys.RESULT_MESSAGE);
                    if (resultCode == 0) {
                        // When the code is 0 the response must carry "family_class" as an Integer;
                        // a missing value fails when unboxed.
                        familyClass = (Integer) hashMap.get("family_class");
                        upgradeDesc = (String) hashMap.get("upgrade_desc");
                        descText.setText(upgradeDesc);
                        Utils.showToast(getApplicationContext(), resultMessage);
                    } else if (resultCode == -300) {
                        showErrorDialog(resultMessage);
                    } else {
                        Utils.showToast(getApplicationContext(), resultMessage);
                    }
                    break;
            }
        }
    }
}
