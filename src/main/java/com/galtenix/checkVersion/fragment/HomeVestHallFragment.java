package com.galtenix.checkVersion.fragment;

import com.alsania.fragment.LiveShowsFragment;
import com.alsania.ui.R;

import app.util2.StatusBarUtils;

/**
 * The hall tab of the vest home: the home's live room lists.
 */
public class HomeVestHallFragment extends LiveShowsFragment {

    public static HomeVestHallFragment newInstance() {
        return new HomeVestHallFragment();
    }

    public void refreshStatusBar() {
        StatusBarUtils.setStatusBar(getActivity(), statusBarView, R.color.color_F7F7F7, true);
    }
}
