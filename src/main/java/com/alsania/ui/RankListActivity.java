/*
 * Hosts one ranking fragment in content_fl. After recreation it reuses the instance saved under
 * "mContent"; otherwise it creates a RankingListFragment3. Activity results are forwarded to that
 * fragment, and the back key finishes the activity.
 */
package com.alsania.ui;

import com.alsania.ui.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import app.util2.StatusBarUtils;

import fragment.BaseDataBindingFragment;
import fragment.RankingListFragment3;

/**
 * 排行榜Activity
 */
public class RankListActivity extends BaseBindingActivity {
    private FragmentManager fragmentManager;

    private BaseDataBindingFragment contentFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the hosted fragment; the null check covers calls before onCreate has
        // set it.
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list);
        fragmentManager = getSupportFragmentManager();
        // After recreation, the fragment saved under "mContent" is fetched so the same instance is
        // shown again.
        if (savedInstanceState != null) {// "内存重启"时调用
            // 从bundle中取出fragment的签名
            // 从fragmentManager中查找对应的fragment
            contentFragment = (BaseDataBindingFragment) fragmentManager.getFragment(savedInstanceState, "mContent");
        }
        if (contentFragment == null) {
            contentFragment = new RankingListFragment3();
        }
        fragmentManager.beginTransaction().replace(R.id.content_fl, contentFragment).commit();
        StatusBarUtils.setStatusBarMode(this, null);
    }

    @Override
    public void init() {

    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On key down, the back key finishes the activity directly, and the default handling still
        // runs afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the fragment under the same key onCreate reads, so recreation reuses it rather
        // than creating a new instance.
        super.onSaveInstanceState(outState);
        // "内存重启"前保存当前的fragment
        // 把当前的fragment的签名保存到bundle中去
        fragmentManager.putFragment(outState, "mContent", contentFragment);
    }
}
