/*
 * Chooses which card fragment to host from the id extra and the stored login, and places it in the
 * container. It then forwards every activity result to that fragment, so the fragment can handle
 * replies to screens it starts.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.fragments.card.CardOtherFragment;
import com.alsania.ui.fragments.card.CardOwnFragment;
import com.valsatia.ui.R;

import app.util2.AppPrefs;

/**
 * 用户名片页：intent 的 "id" 是登录用户时显示 CardOwnFragment，否则显示 CardOtherFragment；
 * intent 的 extras（"id"、"tab"）作为名片的参数
 */
public class CardActivity extends BaseActivity {
    public Fragment cardFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setLightMode();
        // The extras are copied into a new Bundle, or an empty one when there are none, so getInt
        // below returns 0 for a missing id or tab.
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        int userId = args.getInt("id");
        LoginResultInfo loginInfo = AppPrefs.loadLoginInfo(this);
        // Without a stored login, every card, even one for id 0, goes to CardOtherFragment.
        if (loginInfo != null && loginInfo.getUserId() == userId) {
            cardFragment = CardOwnFragment.newInstance(userId, args.getInt("tab"), false, true);
        } else {
            cardFragment = new CardOtherFragment();
            cardFragment.setArguments(args);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, cardFragment).commit();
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
        cardFragment.onActivityResult(requestCode, resultCode, data);
    }
}
