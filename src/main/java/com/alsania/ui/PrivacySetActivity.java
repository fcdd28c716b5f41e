/*
 * Lists five runtime permissions with a status label for each, plus links to a permission dialog,
 * the terms page and account removal. init binds the views, sends all row clicks to onClick, and
 * fills the labels once through refreshPermissionStatus. onActivityResult calls
 * refreshPermissionStatus again when request 10000 comes back cancelled. Tapping a permission row
 * opens MessageDialog and does not request the permission itself.
 */
package com.alsania.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.utils.Utils;

import permission.MessageDialog;

public class PrivacySetActivity extends BaseActivity implements View.OnClickListener {
    public RelativeLayout headerLayout;
    public Button backButton;
    public TextView tipText;

    public RelativeLayout phoneLayout;
    public TextView phoneStatus;

    public RelativeLayout cameraLayout;
    public TextView cameraStatus;

    public RelativeLayout storageLayout;
    public TextView storageStatus;

    public RelativeLayout audioLayout;
    public TextView audioStatus;

    public RelativeLayout locationLayout;
    public TextView locationStatus;

    public TextView termsText;

    public RelativeLayout removeAccountLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_set);
        setLightMode();
        init();
    }

    @Override
    public void init() {
        headerLayout = findViewById(R.id.header_layout);
        backButton = findViewById(R.id.btn_back);
        tipText = findViewById(R.id.tv_text);
        phoneLayout = findViewById(R.id.phone_layout);
        phoneStatus = findViewById(R.id.tv_phone_status);
        cameraLayout = findViewById(R.id.camera_layout);
        cameraStatus = findViewById(R.id.tv_camera_status);
        storageLayout = findViewById(R.id.storage_layout);
        storageStatus = findViewById(R.id.tv_storage_status);
        audioLayout = findViewById(R.id.audio_layout);
        audioStatus = findViewById(R.id.tv_audio_status);
        locationLayout = findViewById(R.id.location_layout);
        locationStatus = findViewById(R.id.tv_location_status);
        termsText = findViewById(R.id.tv_terms);
        removeAccountLayout = findViewById(R.id.remove_account_layout);
        headerLayout.setBackgroundColor(getResources().getColor(R.color.c_100));
        backButton.setBackgroundResource(R.drawable.btn_back_black_selector);
        backButton.setOnClickListener(this);
        tipText.setText(R.string.mine_permission_tip);
        phoneLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        storageLayout.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        termsText.setOnClickListener(this);
        removeAccountLayout.setOnClickListener(this);
        refreshPermissionStatus();
    }

    /**
     * From API 23 up, each label is set from checkSelfPermission: a permission not yet granted
     * shows R.string.open and a granted one shows R.string.close. For example, with camera granted
     * and location denied, cameraStatus gets close and locationStatus gets open. Below API 23
     * nothing is checked and the labels keep the text the layout gives them.
     */
    public final void refreshPermissionStatus() {
        if(Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                phoneStatus.setText(R.string.open);
            } else {
                phoneStatus.setText(R.string.close);
            }

            if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                cameraStatus.setText(R.string.open);
            } else {
                cameraStatus.setText(R.string.close);
            }

            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                storageStatus.setText(R.string.open);
            } else {
                storageStatus.setText(R.string.close);
            }

            if (checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                audioStatus.setText(R.string.open);
            } else {
                audioStatus.setText(R.string.close);
            }

            if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                locationStatus.setText(R.string.open);
            } else {
                locationStatus.setText(R.string.close);
            }
        }
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Permissions are re-read only when request code 10000 returns RESULT_CANCELED; any other
        // result leaves the labels unchanged.
        if (resultCode==RESULT_CANCELED && requestCode == 10000){
            refreshPermissionStatus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.phone_layout:
            case R.id.camera_layout:
            case R.id.storage_layout:
            case R.id.audio_layout:
            case R.id.location_layout:
                // All five permission rows open the same dialog, and which row was tapped is not
                // passed to it.
                MessageDialog.show(PrivacySetActivity.this);
                break;
            case R.id.remove_account_layout:
                startActivity(new Intent(PrivacySetActivity.this, RemoveAccountActivity.class));
                break;
            case R.id.tv_terms:
                // Rapid repeat taps return early, so a burst of taps opens the terms page only
                // once.
                if (Utils.isFastClick())
                    return;
                openTerms();
                break;
            default:
                break;
        }
    }

    /**
     * 打开条款
     */
    public final void openTerms() {
        // HtmlDisplayActivity receives a fixed title, currentType 2 and a fixed web address.
        Intent intent = new Intent();
        intent.setClass(this, HtmlDisplayActivity.class);
        intent.putExtra("title", "条款");
        intent.putExtra("currentType", 2);
        intent.putExtra("url", "https://pics.liveapp.example/mobile/clause_live/clause.html");
        startActivity(intent);
    }
}
