/*
 * Shows whether juvenile supervision mode is on or off, with its time window and daily limit, and
 * opens the screens that change the mode or its password. init binds the views and click handler
 * once. onResume reloads the stored login each time the screen shows, so the texts and visible
 * buttons follow the mode after the user returns from the change screens.
 */
package com.alsania.ui.juvenile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.BaseActivity;
import com.sobot.chat.R;

import app.util2.AppPrefs;

import juvenile.SupervisionConfig;

public class JuvenileStateActivity extends BaseActivity implements View.OnClickListener {
    public TextView backButton;
    public View statusBackground;
    public TextView statusText;
    public TextView spvSwitchText;
    public TextView countText;
    public LinearLayout actionsLayout;
    public TextView changePasswordButton;
    public TextView changeStateButton;
    public TextView appNameText;

    @Override
    public void refresh(Object... objects) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juvenile_activity_state);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        LoginResultInfo loginInfo = AppPrefs.loadLoginInfo(this);
        // A supervision value of 1 counts as on; any other value shows the off texts and hides the
        // actions and the password button.
        if (loginInfo.getSpvswitch() == 1) {
            statusBackground.setBackgroundResource(R.drawable.juvenile_shape_state_open_background);
            statusText.setText(R.string.spv_switch_desc_1);
            // The time description is filled with the last hour, then the first hour, then the app
            // name, in the order of the resource's format placeholders.
            spvSwitchText.setText(String.format(getString(R.string.spv_switch_time_desc), SupervisionConfig.getLastHour(),
                    SupervisionConfig.getFirstHour(), getString(R.string.app_name)));
            // Both branches show the same daily limit text, taken from the configured maximum.
            countText.setText(String.format(getString(R.string.spv_switch_count_desc), SupervisionConfig.getMaxMins()));
            actionsLayout.setVisibility(View.VISIBLE);
            changeStateButton.setText(R.string.change_to_close_mode);
            changePasswordButton.setVisibility(View.VISIBLE);
        } else {
            statusBackground.setBackgroundResource(R.drawable.juvenile_shape_state_close_background);
            statusText.setText(R.string.spv_switch_desc_2);
            spvSwitchText.setText(String.format(getString(R.string.spv_switch_time_desc_2), SupervisionConfig.getLastHour(),
                    SupervisionConfig.getFirstHour(), getString(R.string.app_name)));
            countText.setText(String.format(getString(R.string.spv_switch_count_desc), SupervisionConfig.getMaxMins()));
            actionsLayout.setVisibility(View.GONE);
            changeStateButton.setText(R.string.change_to_open_mode);
            changePasswordButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void init() {
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        statusBackground = findViewById(R.id.tv_juvenile_state_panel);
        statusText = findViewById(R.id.tv_state);
        spvSwitchText = findViewById(R.id.tv_spv_switch);
        countText = findViewById(R.id.tv_count);
        actionsLayout = findViewById(R.id.ll_actions);
        appNameText = findViewById(R.id.tv_app_name);
        // This one button opens the change-state screen in both modes; only its text switches
        // between the close and open labels in onResume.
        changeStateButton = findViewById(R.id.tv_change_to_close);
        changeStateButton.setOnClickListener(this);
        changePasswordButton = findViewById(R.id.tv_change_password);
        changePasswordButton.setOnClickListener(this);
        appNameText.setText(String.format(getString(R.string.juvenile_rules), getString(R.string.app_name)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Braces give each case its own scope, so both cases can declare a variable named
            // intent.
            case R.id.tv_change_to_close: {
                Intent intent = new Intent(this, JuvenileChangeStateActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.tv_change_password: {
                Intent intent = new Intent(this, JuvenileChangePasswordActivity.class);
                startActivity(intent);
            }
            break;
        }
    }
}
