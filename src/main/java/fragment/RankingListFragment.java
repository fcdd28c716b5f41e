/*
 * Shows one ranking category as a tab strip over a ViewPager with one page per sub-board.
 * newInstance packs the category and the sub-board list into the arguments, and onCreate reads
 * them back. initViews builds the pager only when that list is non-empty. Each page is a
 * RankListFragment created for the category and the sub-board's subcategory, and its tab title is
 * the sub-board's name.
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

import com.alsania.domain.RankingListSubBoard;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.R;
import com.alsania.view.RankingListSubTab;

import app.room.RankListFragment;

import java.util.ArrayList;

public class RankingListFragment extends BaseDataBindingFragment {
    private ArrayList<RankingListSubBoard> subBoards;

    private BaseBindingActivity activity;
    private Context context;
    /**
     * Stays -1 until onCreate reads the value from the arguments.
     */
    private int category = -1;

    private RankingListSubTab  tabs;
    private ViewPager viewPager;

    private SubBoardPagerAdapter pagerAdapter;

    public static RankingListFragment newInstance(int category, ArrayList<RankingListSubBoard> subBoards){
        RankingListFragment fragment = new RankingListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category",category);
        // The list travels as a Serializable, so it must be set through newInstance before the
        // fragment is created.
        bundle.putSerializable("subBoards",subBoards);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupPager() {
        // The child fragment manager makes the page fragments belong to this fragment and not to
        // the activity.
        pagerAdapter = new SubBoardPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter, so the tab strip is linked to a pager that already has pages.
        tabs.setUpPager(viewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = (BaseBindingActivity) getActivity();
        context = activity.getApplicationContext();
        Bundle arguments = getArguments();
        category = arguments.getInt("category");
        subBoards = (ArrayList<RankingListSubBoard>) arguments.getSerializable("subBoards");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        tabs = (RankingListSubTab) findViewById2(R.id.tabs);
        viewPager = (ViewPager) findViewById2(R.id.viewPager);
        // With a null or empty list no adapter is set, so the pager and tabs stay blank.
        if(subBoards != null && subBoards.size() > 0){
            //添加所有子榜单
            setupPager();
        }
    }

    @Override
    protected View createRootView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.fragment_ranking_list,null);
    }

    @Override
    public void onFirstVisible() {

    }

    public class SubBoardPagerAdapter extends FragmentPagerAdapter {

        public SubBoardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Only reached once setupPager has run, which requires a non-empty list.
            return subBoards.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The page's position picks the sub-board whose subcategory is passed on together with
            // this fragment's category.
            return RankListFragment.newInstance(category,subBoards.get(position).getSubcategory());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return subBoards.get(position).getCategory_name();
        }
    }
}
