/*
 * Hosts a search-room fragment in search_room_frame and does nothing else; commitAllowingStateLoss
 * lets the replace go through even after the activity's state is saved.
 */
package com.alsania.ui;

import com.alsania.ui.R;

import android.os.Bundle;

import com.alsania.show.fragment.SearchRoomFragment;

public class SearchRoomActivity extends BaseActivity {
    @Override
    public void init() {
        getSupportFragmentManager().beginTransaction().replace(R.id.search_room_frame, new SearchRoomFragment()).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search_room);
        setLightMode();
        init();
    }

    @Override
    public void refresh(Object... objArr) {
    }
}
