/*
 * Shows the rankings of one category as a tabbed pager with one page per sub-board. newInstance
 * stores the category and the sub-board list as arguments, and onCreate reads them back. initView
 * then builds the pager, whose adapter creates an AnchorListFragment for each sub-board's
 * subcategory and titles its tab with that sub-board's name.
 */
package com.alsania.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.RankingListSubBoard;
import com.alsania.show.fragment.AnchorListFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.view.RankingListSubTab;

import java.util.ArrayList;

public class AnchorRankFragments extends BaseFragment {
	public BaseActivity activity;
	public Context context;
	public RankingListSubTab subTab;
	public ViewPager viewPager;
	public MyPagerAdapter pagerAdapter;
	public ArrayList<RankingListSubBoard> subBoards;
	public int category = -1;

	public static AnchorRankFragments newInstance(int category,
			ArrayList<RankingListSubBoard> subBoards) {
		AnchorRankFragments anchorRankFrag = new AnchorRankFragments();
		Bundle bundle = new Bundle();
		bundle.putInt("category", category);
		bundle.putSerializable("subBoards", subBoards);
		anchorRankFrag.setArguments(bundle);
		return anchorRankFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		activity = (BaseActivity) getActivity();
		context = activity.getApplicationContext();
		// The arguments set by newInstance are required, since the bundle is read without a null
		// check.
		Bundle bundle = getArguments();
		category = bundle.getInt("category");
		subBoards = (ArrayList<RankingListSubBoard>) bundle
				.getSerializable("subBoards");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View setView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.anchor_rank_fragments, null);
		return view;
	}

	@Override
	public void initView() {
		subTab = (RankingListSubTab) findViewById(R.id.sub_tab);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// With no sub-boards, no adapter is set and the tab strip is never bound to the pager.
		if (subBoards != null && subBoards.size() > 0) {
			initPager();
		}
	}

	public final void initPager() {
		// The child fragment manager is used because the pages are nested inside this fragment.
		pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		subTab.setUpPager(viewPager);
	}

	@Override
	public void updateMsgNum() {

	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Reads subBoards, which initPager only uses once the list is non-empty.
			return subBoards.size();
		}
		@Override
		public Fragment getItem(int position) {
			return AnchorListFragment.newInstance(category,
					subBoards.get(position).getSubcategory());
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return subBoards.get(position).getCategory_name();
		}
	}
}
