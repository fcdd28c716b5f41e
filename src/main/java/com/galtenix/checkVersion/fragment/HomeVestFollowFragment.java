package com.galtenix.checkVersion.fragment;

import android.os.Bundle;

import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.fragments.FollowFragment;

import app.util2.AppPrefs;

/**
 * The follow tab of the vest home: the signed-in user's follow list, as the home's follow tab
 * builds it.
 */
public class HomeVestFollowFragment extends FollowFragment {

    public static HomeVestFollowFragment newInstance() {
        HomeVestFollowFragment fragment = new HomeVestFollowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fuid", AppPrefs.getLoginInfo(ShowSelfApp.getContext()).getUserId());
        bundle.putBoolean("hideBack", true);
        fragment.setArguments(bundle);
        return fragment;
    }
}
