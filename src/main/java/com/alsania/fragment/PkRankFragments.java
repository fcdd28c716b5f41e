/*
 * Shows one PK ranking board as sub-tabs above a ViewPager, with one page per sub-board.
 * newInstance puts the category and the sub-board list in the arguments bundle, and onCreate reads
 * them back. initView then builds the adapter. Its pages are PkRankListFragment instances, each
 * given the category, the sub-board's subcategory and the page position.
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
import com.alsania.show.fragment.PkRankListFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.view.RankingListSubTab;

import java.util.ArrayList;

public class PkRankFragments extends BaseFragment {
    private Context context;
    private BaseActivity activity;
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    private RankingListSubTab subTab;


    private ArrayList<RankingListSubBoard> subBoards;
    private int category = -1;

    /**
     * The framework keeps the arguments bundle when it recreates the fragment, so onCreate can
     * read these two values back each time. The list is stored as a Serializable.
     */
    public static PkRankFragments newInstance(int category, ArrayList<RankingListSubBoard> subBoards) {
        PkRankFragments fragments = new PkRankFragments();
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putSerializable("subBoards", subBoards);
        fragments.setArguments(args);
        return fragments;
    }

    @Override
    public void initView() {
        subTab = (RankingListSubTab) findViewById(R.id.subtabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager2);

        // If the list is null or empty, no adapter is set, so the pager and the sub-tab row stay
        // blank.
        if (null != subBoards && subBoards.size() > 0) {
            setupViewPager();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // activity and context are assigned before super.onCreate, and setView later depends on
        // context for its inflater.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();

        Bundle bundle = getArguments();
        // getInt yields 0, not the field's initial -1, when the key is missing.
        category = bundle.getInt("category");
        subBoards = (ArrayList<RankingListSubBoard>) bundle.getSerializable("subBoards");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View setView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.fragment_ranking_sub_tabs, null);
    }

    @Override
    public void updateMsgNum() {
    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return subBoards.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Unlike the star ranking pages, the page position goes in as a third argument.
            return PkRankListFragment.newInstance(category, subBoards.get(position).getSubcategory(), position);
        }

        public CharSequence getPageTitle(int position) {
            return subBoards.get(position).getCategory_name();
        }
    }

    private void setupViewPager() {
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // host activity.
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        subTab.setUpPager(viewPager);
    }
}
