/*
 * Hosts one GetGoldFragment built for the room id from the roomid extra. After the activity is
 * recreated, the fragment saved under the key mContent is reused instead of a new one being built.
 * Either way it replaces whatever is in setting_layout. Activity results are passed to the
 * fragment, and finishing always reports RESULT_OK with the launching intent as data.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.alsania.fragment.GetGoldFragment;

public class ProductsActivity extends BaseActivity {
    public GetGoldFragment goldFragment;
    public int roomId;
    public FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        setLightMode();
        roomId = getIntent().getIntExtra("roomid", 0);
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            goldFragment = (GetGoldFragment) fragmentManager.getFragment(savedInstanceState, "mContent");
        }
        if (goldFragment == null) {
            goldFragment = GetGoldFragment.newInstance(roomId);
        }
        fragmentManager.beginTransaction().replace(R.id.setting_layout, goldFragment, "gold").commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with getFragment in onCreate, so the key here must match the one used there.
        fragmentManager.putFragment(outState, "mContent", goldFragment);
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void finish() {
        setResult(RESULT_OK, getIntent());
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (goldFragment != null) {
            goldFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void init() {

    }
}
