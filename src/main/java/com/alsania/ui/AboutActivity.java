/*
 * Shows the app's title and installed version name, and its back button closes the screen. The
 * version is looked up from the package manager at creation time.
 */
package com.alsania.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * About the app: its name and the installed version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setLightMode();
        init();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.about_title);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Stays "" when the lookup fails, so the version line still shows, just without a number.
        String version = "";
        try {
            // Looks up this app's own package, with no flags.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_version, version));
    }
}
