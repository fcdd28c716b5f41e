/*
 * Shows either the follow list or the fans list for the user id from the "fuid" extra, choosing
 * between them by the "tab" extra. onCreate reads and clamps the extras, then init sets the title,
 * and selectTab maps the tab to a fragment tag. switchFragment detaches the fragment shown under
 * currentTag and then attaches or adds the one for the new tag. Every finish reports RESULT_OK.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valsatia.ui.R;
import com.alsania.ui.fragments.FansFragment;
import com.alsania.ui.fragments.FollowFragment;

public class FriendActivity extends BaseActivity {

    public FollowFragment followFragment;
    public FansFragment fansFragment;
    public Button rightButton;
    /**
     * 1 means follow and 2 means fans; onCreate resets any other value to 1.
     */
    public int tabIndex = 1;
    public int userId;
    /**
     * Tag of the fragment now shown; it is null until the first switch, so nothing is detached
     * then.
     */
    public String currentTag = null;
    public boolean isMe;

    @Override
    public void init() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        // The title uses tabIndex after onCreate has clamped it to 1 or 2.
        if (tabIndex == 1) {
            title.setText("关注");
        } else {
            title.setText("粉丝");
        }
        ((Button) findViewById(R.id.back)).setOnClickListener(backListener);
        rightButton = (Button) findViewById(R.id.variable_btn);
        selectTab(tabIndex);
    }

    public View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        setLightMode();
        // A missing extra gives user id 0.
        userId = getIntent().getIntExtra("fuid", 0);
        tabIndex = getIntent().getIntExtra("tab", 1);
        isMe = getIntent().getBooleanExtra("isMe", true);
        // For example, a tab of 3 or 0 becomes 1, so the follow title and list are shown.
        if (tabIndex > 2 || tabIndex < 1) {
            tabIndex = 1;
        }
        init();
    }

    private void selectTab(int tab) {
        switch (tab) {
            case 2:
                switchFragment("fans");
                break;
            case 1:
            default:
                switchFragment("follow");
                break;
        }
    }

    private void switchFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Detaching keeps the old fragment in the manager under its tag, so switching back
        // reattaches it instead of adding a new one.
        if (!TextUtils.isEmpty(currentTag)) {
            Fragment currentFragment = fm.findFragmentByTag(currentTag);
            if (currentFragment != null) {
                ft.detach(currentFragment);
            }
        }
        currentTag = tag;
        Fragment fragment = fm.findFragmentByTag(tag);
        // Both instances are built on every switch, but at most one is added, and only when no
        // fragment with the tag exists.
        fansFragment = FansFragment.newInstance(userId);
        followFragment = FollowFragment.newInstance(userId, false);
        if (fragment == null) {
            // The tag is "follow" or "fans" from selectTab, so endsWith("follow") selects the
            // follow list.
            if (tag.endsWith("follow")) {
                ft.add(R.id.fragmentContent, followFragment, tag);
                // The right button is hidden whichever list is added.
                rightButton.setVisibility(View.GONE);
            } else {
                ft.add(R.id.fragmentContent, fansFragment, tag);
                rightButton.setVisibility(View.GONE);
            }
        } else {
            ft.attach(fragment);
        }
        ft.commit();
    }
}
