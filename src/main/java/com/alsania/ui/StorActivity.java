/*
 * Hosts a TabsFragment in the content frame, created with argument 1 when the "enter_vip" extra is
 * true and 0 otherwise. The fragment is saved under "mContent" and reused after recreation, and
 * activity results are passed on to it.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.alsania.R;

import fragment.TabsFragment;

public class StorActivity extends BaseActivity {

	private TabsFragment contentFragment;

	private FragmentManager fragmentManager;


	@Override
	public void init() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results arrive here first and are forwarded only once the fragment exists.
		if (contentFragment != null) {
			contentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stor);
		fragmentManager = getSupportFragmentManager();
		Intent intent = getIntent();
		// A restored fragment takes precedence over the intent extra.
		if (savedInstanceState != null) {
			contentFragment = (TabsFragment) fragmentManager.getFragment(savedInstanceState, "mContent");
		}
		if (contentFragment == null) {
			boolean isVip = intent.getBooleanExtra("enter_vip", false);
			if (isVip) {
				contentFragment = TabsFragment.newInstance(1);
			} else {
				contentFragment = TabsFragment.newInstance(0);
			}
		}
		fragmentManager.beginTransaction().replace(R.id.content_frame, contentFragment, "store").commit();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the fragment under the same key that onCreate reads back.
		fragmentManager.putFragment(outState, "mContent", contentFragment);
	}

	@Override
	public void refresh(Object... obj) {

	}

}
