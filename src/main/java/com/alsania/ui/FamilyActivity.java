/*
 * Hosts one ContentFragment in the container and gives it the intent extras as arguments. The same
 * fragment instance survives recreation because it is saved under the key mContent and looked up
 * again in onCreate. Activity results are forwarded to the fragment; init and refresh do nothing.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;

import com.alsania.fragment.ContentFragment;

public class FamilyActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    private ContentFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_activity);
        fragmentManager = getSupportFragmentManager();
        // On recreation the saved fragment is reused, and its earlier arguments are kept.
        if (savedInstanceState != null) {
            contentFragment = (ContentFragment) fragmentManager.getFragment(savedInstanceState, "mContent");
        }

        if (contentFragment == null) {
            contentFragment = new ContentFragment();
            contentFragment.setArguments(getIntent().getExtras());
        }
        fragmentManager.beginTransaction().replace(R.id.container, contentFragment).commit();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one onCreate reads back.
        fragmentManager.putFragment(outState, "mContent", contentFragment);
    }

    @Override
    public void init() {
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
