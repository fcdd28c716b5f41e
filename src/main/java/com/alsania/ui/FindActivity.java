/*
 * Hosts one fragment under a title bar with a back button and an optional action button; the
 * fragment is chosen by class name from the launching intent. onCreate reads the className, title
 * and type extras before calling init, which sets up the bar and attaches the fragment. The action
 * button opens FriendActivity for the logged-in user.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valsatia.ui.R;

import app.util2.AppPrefs;
import app.util2.StatusBarUtils;

public class FindActivity extends BaseActivity implements View.OnClickListener {
    public String fragmentClassName;
    public Button actionButton;
    /**
     * Type 1, which is also the default when the extra is missing, hides the action button; any
     * other value shows it and makes it clickable.
     */
    public int type = 1;
    public String title;

    @Override
    public void init() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView tv = findViewById(R.id.tv_title);
        actionButton = findViewById(R.id.variable_btn);
        if (type != 1) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(this);
        } else {
            actionButton.setVisibility(View.GONE);
        }
        tv.setText(title);
        // The fragment is tagged with its class name and added only when no fragment with that tag
        // exists, so one restored after recreation is not added a second time.
        if (getSupportFragmentManager().findFragmentByTag(fragmentClassName) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, Fragment.instantiate(getBaseContext(), fragmentClassName), fragmentClassName).commit();
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_and_fans);
        setLightMode();
        fragmentClassName = getIntent().getStringExtra("className");
        title = getIntent().getStringExtra("title");
        // All three extras are read before init runs, because init uses each of them.
        type = getIntent().getIntExtra("type", 1);
        StatusBarUtils.setTranslucent(this, null);
        StatusBarUtils.setStatusBarColor(this, findViewById(R.id.rootView), R.color.BACKGROUND, true);
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.variable_btn:
                Intent intent = new Intent(this, FriendActivity.class);
                // The logged-in user's id goes in under "fuid", the key FriendActivity reads its
                // user id from.
                intent.putExtra("fuid", AppPrefs.loadLoginInfo(getApplicationContext()).getUserId());
                startActivity(intent);
                break;
        }
    }
}
