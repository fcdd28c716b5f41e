/*
 * Shows one ranking category as a pager of sub-boards. Each page is a RankRoomFragment built from
 * the category, the sub-board's subcategory and the page position. newInstance packs the category
 * and the sub-board list into the arguments, and onCreate reads them back. initViews wires the
 * pager and RankingListSubTab only when the list has entries.
 */
package fragment;

import com.alsania.ui.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.RankingListSubBoard;
import com.alsania.view.RankingListSubTab;

import java.util.ArrayList;

import app.room.RankRoomFragment;

/**
 * 排行类型页
 */
public class RankingListFragment2 extends BaseDataBindingFragment {

    private Context context;
    private com.alsania.ui.BaseBindingActivity hostActivity;
    private RankingListSubTab tabs;
    private ViewPager pager;
    private RankingPagerAdapter adapter;
    private int category = -1;
    private ArrayList<RankingListSubBoard> subBoards;

    /**
     * Callers should create the fragment through here, because onCreate reads both keys from
     * getArguments and would throw on a null bundle.
     */
    public static RankingListFragment2 newInstance(int category, ArrayList<RankingListSubBoard> subBoards) {
        RankingListFragment2 rankingListFragment = new RankingListFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("category", category);
        bundle.putSerializable("subBoards", subBoards);
        rankingListFragment.setArguments(bundle);
        return rankingListFragment;
    }

    private void setupPager() {
        adapter = new RankingPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        tabs.setUpPager(pager);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host must be a BaseBindingActivity, or this cast throws.
        hostActivity = (com.alsania.ui.BaseBindingActivity) getActivity();
        context = hostActivity.getApplicationContext();
        Bundle arguments = getArguments();
        // A missing category key reads as 0, not the field's initial -1.
        category = arguments.getInt("category");
        subBoards = (ArrayList<RankingListSubBoard>) arguments.getSerializable("subBoards");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createRootView() {
        return LayoutInflater.from(context).inflate(R.layout.fragment_ranking_list_material, null);
    }

    @Override
    protected void initViews() {
        tabs = (RankingListSubTab) findViewById(R.id.tab_ranking_sub);
        pager = (ViewPager) findViewById(R.id.vp_ranking_sub);
        // With a null or empty list the pager gets no adapter and stays blank.
        if (subBoards != null && subBoards.size() > 0) {
            setupPager();
        }
    }


    /**
     * FragmentPagerAdapter keeps the page fragments it creates in memory. Count and titles come
     * straight from subBoards, which initViews has checked is not empty before building this
     * adapter.
     */
    public class RankingPagerAdapter extends FragmentPagerAdapter {

        public RankingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return subBoards.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The page position is passed along with the category and the subcategory.
            return RankRoomFragment.newInstance(category, subBoards.get(position).getSubcategory(), position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return subBoards.get(position).getCategory_name();
        }

    }

    @Override
    public void onFirstVisible() {

    }

}
