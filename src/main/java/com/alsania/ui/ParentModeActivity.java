/*
 * Shows the parent mode state stored in LoginPrefs for the logged-in user and opens the password
 * screen that changes it. onResume reads the stored login info and the per-user state each time
 * the screen appears, and picks the status and action texts from them. Tapping the action opens
 * ParentModeModificationActivity and closes this screen.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alsania.domain.LoginResultInfo;

import app.util2.AppPrefs;
import app.util2.LoginPrefs;

public class ParentModeActivity extends BaseActivity {
    private TextView titleView;
    private TextView statusView;
    private TextView actionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131494045);
        setLightMode();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        LoginResultInfo info = AppPrefs.loadLoginInfo(this);
        // The texts follow isFeatureDisabled for the current user id, read again on every resume.
        if (LoginPrefs.getInstance().isFeatureDisabled(info.getUserId())) {
            statusView.setText(2131822668);
            actionView.setText(2131822665);
        } else {
            statusView.setText(2131822666);
            actionView.setText(2131822667);
        }
    }

    @Override
    public void init() {
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(2131822663);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        statusView = (TextView) findViewById(R.id.tv_parent_mode_status);
        actionView = (TextView) findViewById(R.id.tv_parent_mode_action);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ParentModeActivity.this, ParentModeModificationActivity.class);
                startActivity(intent);
                // Because this screen finishes, leaving the modification screen returns to the
                // screen that opened this one.
                finish();
            }
        });
    }

    /**
     * This activity sends no task requests, so there is nothing to refresh.
     */
    @Override
    public void refresh(Object... params) {

    }


}
