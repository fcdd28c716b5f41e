/*
 * Hosts the login and registration list fragment. On creation it closes any open one-tap login
 * auth screens from two SDK packages, attaches or recovers the fragment, and unregisters push for
 * this context. launchType, read from the "type" extra, decides whether Back just finishes (value
 * 1) or calls exit(), and it is re-read whenever a new intent arrives; that intent is also passed
 * to the fragment. Closing the activity through finish() always turns chat mode off.
 */
package com.alsania.ui.login;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.blankj.utilcode.util.ActivityUtils;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import login.LoginListFragment;

import app.garvorio.ShareLauncher;

import app.util2.PhotoUtils;

import push.PushManager;

/**
 * 登录注册列表
 * 
 */

public class LoginListActivity extends BaseActivity {
    /**
     * Fragment相关
     */
    public FragmentManager fragmentManager;
    /**
     * 登录注册列表UI
     */
    public LoginListFragment loginListFragment;
    /**
     * 启动类型
     */
    public int launchType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// Both auth classes share a simple name but come from different packages, so each is
    	// closed by its full class.
    	ActivityUtils.finishActivity(LoginAuthActivity.class);
    	ActivityUtils.finishActivity(com.cmic.sso.sdk.view.LoginAuthActivity.class);

        overridePendingTransition(R.anim.enter_up_0, R.anim.exit_up);

        setContentView(R.layout.loginlistinfo);
        Intent intent = getIntent();
        // A missing "type" extra gives 0, which makes Back call exit() instead of finish().
        launchType = intent.getIntExtra("type", 0);
        fragmentManager = getFragmentManager();
        // On recreation the framework restores the fragment by its tag, and the field is looked up
        // by that tag.
        if (savedInstanceState == null) {
            loginListFragment = LoginListFragment.newInstance(getIntent().getExtras(), false);
            fragmentManager.beginTransaction().replace(R.id.rl_login_content, loginListFragment, LoginListFragment.class.getCanonicalName()).commit();
        } else {
            loginListFragment = (LoginListFragment) fragmentManager.findFragmentByTag(LoginListFragment.class.getCanonicalName());
        }
        PushManager.getInstance().unregister(this);
    }

    @Override
    public void finish() {
        // Chat mode is cleared before the activity is closed.
        ShowSelfApp.setInChatMode(false);
        super.finish();
    }

    @Override
    public void init() {
    }

    @Override
    public void refresh(Object... obj) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
        	// Only launch type 1 finishes on its own; every other value goes through exit().
        	if(launchType==1){
        		finish();
        	}else{
        		exit();
        	}
        }
        // The event is still passed on to the base class after finish() or exit().
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share launcher first, whatever its result code.
        ShareLauncher.forwardActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
        case Activity.RESULT_OK:
            // A RESULT_OK result may carry data; its Uri path is toasted.
            Uri uri = data != null ? data.getData() : null;
            if (uri != null) {
                Utils.showToast(this, PhotoUtils.getPathFromUri(uri,this));
            }
            break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which the launchType line below relies
        // on.
        setIntent(intent);
        if (loginListFragment != null)
            loginListFragment.handleNewIntent(intent);
        launchType = getIntent().getIntExtra("type", 0);
    }
}
