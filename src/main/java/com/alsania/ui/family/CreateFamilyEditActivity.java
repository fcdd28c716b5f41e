/*
 * Collects a family name and an introduction in two text fields and submits them as one request
 * (action 10100, "type" 1) through the shared task queue. Clicks on the back and save buttons go
 * to EditClickListener, which receives this activity and can reach the two package-visible
 * EditText fields. The submitting flag blocks duplicate requests until refresh handles the reply.
 * A zero result code shows the message and closes the screen; any other code only shows the
 * message.
 */
package com.alsania.ui.family;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask;
import com.alsania.service.TaskManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import java.util.HashMap;

public class CreateFamilyEditActivity extends BaseActivity {

    private EditClickListener clickListener;
    EditText familyNameInput;
    EditText introInput;
    private boolean submitting;

    /**
     * Package-private so the click listener can call it; the name and introduction are sent
     * exactly as given, with no emptiness check here.
     */
    final void submitFamily(String familyName, String introduction) {
        if (!submitting) {
            submitting = true;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("type", 1);
            params.put("family_name", familyName);
            params.put("family_introduction", introduction);
            addTask(new RequestTask(10100, params), this);
            Utils.showProgress(this);
        }
    }

    @Override
    public void init() {
        // One listener instance serves both title buttons.
        clickListener = new EditClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.create_family);
        Button backButton = (Button) findViewById(R.id.back_button);
        Button rightButton = (Button) findViewById(R.id.title_right_button);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.save);
        backButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        familyNameInput = (EditText) findViewById(R.id.edit_family_name);
        introInput = (EditText) findViewById(R.id.edit_introduction);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up the buttons and inputs.
        setContentView(R.layout.activity_edit_family);
        init();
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
        // Cleared before the result is read, so a null map still lets the user submit again.
        submitting = false;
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
                    // Both branches show the server message, but only success finishes the screen;
                    // after a failure the typed values stay in place for another try.
                    if (resultCode == 0) {
                        Utils.showToast(getApplicationContext(), resultMessage);
                        finish();
                    } else {
                        Utils.showToast(getApplicationContext(), resultMessage);
                    }
                    break;
            }
        }
    }
}
