/*
 * Shows one ranking category as a row of nested sub-tabs over a ViewPager. newInstance stores the
 * category and its sub-board list in the fragment arguments, and onCreate reads them back.
 * initViews builds the pager only when there are sub-boards. Each page is a RankListFragment2 for
 * the category and one sub-board's subcategory, and each title is that sub-board's name.
 */
package fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.room.RankListFragment2;

import com.alsania.domain.RankingListSubBoard;
import com.alsania.ui.R;
import com.alsania.view.RankingListSubTab;

import java.util.ArrayList;

public class SubBoardFragment extends BaseDataBindingFragment {
    private com.alsania.ui.BaseBindingActivity activity;
    private Context context;

    /**
     * Holds -1 until onCreate copies the category from the arguments.
     */
    private int category = -1;
    private ArrayList<RankingListSubBoard> sub_boards;

    private RankingListSubTab tab;
    private SubBoardPagerAdapter adapter;
    private ViewPager pager;

    /**
     * The list is stored as a Serializable in the arguments bundle, so its elements must be
     * serializable when the bundle is saved.
     */
    public static SubBoardFragment newInstance(int category, ArrayList<RankingListSubBoard> sub_boards) {
        SubBoardFragment fragment = new SubBoardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", category);
        bundle.putSerializable("subBoards", sub_boards);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupPager() {
        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new SubBoardPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        tab.setUpPager(pager);
    }

    @Override
    public void onCreate(Bundle bundle) {
        activity = (com.alsania.ui.BaseBindingActivity) getActivity();
        context = activity.getApplicationContext();
        // Requires arguments, so the fragment must be created through newInstance or getInt here
        // fails on null.
        Bundle data = getArguments();
        category = data.getInt("category");
        sub_boards = (ArrayList<RankingListSubBoard>) data.getSerializable("subBoards");
        super.onCreate(bundle);
    }

    @Override
    protected void initViews() {
        tab = (RankingListSubTab) findViewById2(R.id.subTabs);
        pager = (ViewPager) findViewById2(R.id.sub_pager);

        // With a null or empty list, the pager gets no adapter and the tab strip is never linked.
        if (sub_boards != null && sub_boards.size() > 0) {
            setupPager();
        }
    }

    @Override
    protected View createRootView() {
        return LayoutInflater.from(context).inflate(R.layout.activity_rank, null);
    }

    public class SubBoardPagerAdapter extends FragmentPagerAdapter {
        public SubBoardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return sub_boards.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the parent category plus the subcategory of the sub-board at the same
            // position.
            return RankListFragment2.newInstance(category, sub_boards.get(position).getSubcategory());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return sub_boards.get(position).getCategory_name();
        }
    }

    @Override
    public void onFirstVisible() {

    }
}
