/*
 * Shows one fragment, named by the intent's className extra, in a single container. The same
 * fragment instance is kept across recreation by saving it under "mContent". Results from started
 * activities are passed on to the fragment, and every finish reports RESULT_OK with the launching
 * intent.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valsatia.ui.R;

/**
 * 只是提供一个包含一个内容区的activity
 */
public class FragmentContainerActivity extends BaseActivity {
    public Fragment contentFragment;
    public FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setLightMode();
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // After recreation the saved fragment is reused, so a new one is created only on first
            // start.
            contentFragment = fragmentManager.getFragment(savedInstanceState, "mContent");
        }
        if (null == contentFragment) {
            String className = getIntent().getStringExtra("className");
            // The intent's extras become the new fragment's arguments.
            contentFragment = Fragment.instantiate(getApplicationContext(), className, getIntent().getExtras());
        }
        fragmentManager.beginTransaction().replace(R.id.container, contentFragment).commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate for the fragment to be restored.
        fragmentManager.putFragment(outState, "mContent", contentFragment);
    }

    @Override
    public void finish() {
        // Every call to finish reports RESULT_OK, with the launching intent as the result data.
        setResult(Activity.RESULT_OK, getIntent());
        super.finish();
    }

    @Override
    public void init() {

    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
