/*
 * Loads the ranking board definitions with one HTTP GET when the views are built, then fills a
 * ViewPager with one page per board and links the tab strip to it. A loading flag keeps a second
 * fetch from starting while one is in flight. Each board's style_type picks the fragment class for
 * its page, which receives the board's category and sub-boards. The app version check runs after
 * every response, whether it succeeded or not.
 */
package fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util2.StatusBarUtils;
import app.response.ApiEndpoints;
import app.stat.RankingClickReport;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetBoardParser;
import com.alsania.domain.RankingListBoard;
import com.alsania.domain.RankingListSubBoard;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.RankingListTab;

import java.util.ArrayList;
import java.util.HashMap;

public class RankingListFragment3 extends BaseDataBindingFragment {

    private ViewPager pager;
    private ImageView backButton;
    private RankingListTab tabs;
    private BoardPagerAdapter adapter;
    private ArrayList<RankingListBoard> boards;
    /**
     * True while a board request is in flight. It is set in loadBoards and cleared when the
     * response arrives.
     */
    private boolean loading;

    private void loadBoards() {
        if (!loading) {
            loading = true;
            RequestParams params = new RequestParams();
            String url = BaseHttpRequest.convertText(ApiEndpoints.rankDefApi, 1);
            BaseHttpRequest request = new BaseHttpRequest(url, params, new GetBoardParser(), getTaskActivity());
            // The callback clears the flag before anything else, so a failing handler cannot leave
            // loading stuck at true.
            request.executeGet(new RequestCallback() {

                @Override
                public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object obj) {
                    loading = false;
                    HashMap<Object, Object> map = (HashMap<Object, Object>) obj;
                    onBoardsLoaded(map);
                }
            });
        }
    }

    private void onBoardsLoaded(HashMap<Object, Object> result) {
        loading = false;
        if (result != null) {
            // A response counts as usable only when its result code equals
            // ApiEndpoints.pendingFlag. Any other code shows the server message as a toast and
            // leaves the pager empty.
            int res = (Integer) result.get(ApiEndpoints.resultCodeKey);
            String msg = (String) result.get(ApiEndpoints.resultMessageKey);
            if (res == ApiEndpoints.pendingFlag) {
                boards = (ArrayList<RankingListBoard>) result.get("boards");
                setupPager();
            } else {
                Utils.showToastSafe(getActivity(), msg);
            }
        }
        // Runs for every response, including a null result.
        Utils.checkAppVersion(getActivity());
    }

    /**
     * Needs boards to be non-null, so it is only called after a successful load. Only the first
     * board is reported, because it is the page the pager shows first.
     */
    public void setupPager() {
        adapter = new BoardPagerAdapter(getChildFragmentManager(), boards);
        pager.setAdapter(adapter);
        if (boards.size() > 0) {
            RankingClickReport.reportComboboxClick(boards.get(0).getCategory());
        }
        tabs.setTrackerAction("ComboboxItem");
        // The tab strip is linked after the adapter is set, so it can build one tab per board from
        // the same list.
        tabs.setupWithViewPager(pager, boards);
    }

    public void applyStatusBar() {
        StatusBarUtils.setStatusBarStyle(getActivity());
    }

    @Override
    protected void initViews() {
        tabs = (RankingListTab) findViewById2(R.id.tabs);
        backButton = (ImageView) findViewById2(R.id.iv_back);
        pager = (ViewPager) findViewById2(R.id.view_pager);

        // The request is asynchronous, so the pager stays empty until the response arrives. The
        // status bar style and the back button are set up without waiting.
        loadBoards();
        applyStatusBar();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    @Override
    protected View createRootView() {
        return View.inflate(getActivity(), R.layout.activity_ranking, null);
    }

    public class BoardPagerAdapter extends FragmentPagerAdapter {

        /**
         * Keeps the list reference passed in at construction, so page count, pages and titles all
         * come from the boards loaded at that point.
         */
        private ArrayList<RankingListBoard> boards;

        public BoardPagerAdapter(FragmentManager fragmentManager,
                                 ArrayList<RankingListBoard> boards) {
            super(fragmentManager);
            this.boards = boards;
        }

        @Override
        public int getCount() {
            return boards.size();
        }

        @Override
        public Fragment getItem(int i) {
            RankingListBoard board = boards.get(i);
            int style_type = board.getStyle_type();
            int category = board.getCategory();
            ArrayList<RankingListSubBoard> sub_boards = board.getSubBoards();
            // style_type chooses the page class. For example, a board with style_type 2 becomes a
            // SubBoardFragment that splits its category into sub-tabs.
            switch (style_type) {
                case 1:
                    return RankingListFragment.newInstance(category, sub_boards);
                case 2:
                    return SubBoardFragment.newInstance(category, sub_boards);
                case 3:
                    return RankingListFragment2.newInstance(category, sub_boards);
            }
            // Any other value gets an empty page.
            return new Fragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the board's category name.
            return boards.get(position).getCategory_name();
        }
    }

    @Override
    public void onFirstVisible() {

    }

}
