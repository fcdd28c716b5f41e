/*
 * Builds the top-level ranking screen. It fetches the list of ranking boards from the server,
 * fills a ViewPager with one page per board and links a tab strip to it. LoadBoards sends the
 * request, and its listener passes the parsed map to showBoardResult. On a success status,
 * setupTabs builds the adapter from the boards. Each board's style_type picks its page type, and
 * the page receives the board's category and sub-boards.
 */
package com.alsania.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.net.BaseHttpRequest;
import app.net.RequestListener;
import app.net.RequestParams;

import com.alsania.domain.GetBoardParser;
import com.alsania.domain.RankingListBoard;
import com.alsania.domain.RankingListSubBoard;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.RankingListTab;

import app.popup.QuickPopupBuilder;

import app.stat.RankingClickReport;

import java.util.ArrayList;
import java.util.HashMap;

import app.api.ApiConfig;

import razerdp.basepopup.QuickPopupConfig;

import app.util2.StatusBarUtils;

public class RankingListFragment extends BaseFragment {
    private RankingListTab tabs;
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    private boolean loading;
    private ArrayList<RankingListBoard> boards;
    private ImageView backButton;

    /**
     * Shows the help layout in a popup anchored to the question button. The ARGB colour with zero
     * alpha makes the popup background fully transparent, so only the layout's own drawing shows.
     */
    private void showQuickPopup(View anchorView, View triggerView) {
        QuickPopupBuilder
                .fromFragment(this)
                .setContentViewLayoutId(R.layout.pop_ranking_question)
                .setConfig(
                        QuickPopupConfig
                                .generateDefault()
                                .backgroundColor(0x00000000)
                )
                .showAt(anchorView);
    }

    @Override
    public void initView() {
        tabs = (RankingListTab) findViewById(R.id.tabs);
        backButton = (ImageView) findViewById(R.id.backButton);
        View questionButton=findViewById(R.id.ll_question);
        questionButton.setOnClickListener(v -> showQuickPopup(questionButton,v));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The request starts as soon as the views are found. The pager has no adapter until the
        // response arrives and setupTabs runs.
        LoadBoards();
        refreshStatusBar();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back finishes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });
    }

    public void refreshStatusBar() {
        StatusBarUtils.refreshStatusBar(getActivity());
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the list reference passed in and reads it for the page count, pages and titles.
         */
        private ArrayList<RankingListBoard> boards;

        public MyPagerAdapter(FragmentManager fm, ArrayList<RankingListBoard> boards) {
            super(fm);
            this.boards = boards;
        }

        @Override
        public int getCount() {
            return boards.size();
        }

        @Override
        public Fragment getItem(int position) {
            RankingListBoard rankingListBoard = boards.get(position);
            int type = rankingListBoard.getStyle_type();
            int category = rankingListBoard.getCategory();
            ArrayList<RankingListSubBoard> rankingListSubBoards = rankingListBoard.getSubBoards();
            // style_type picks the page kind: 1 gives anchor ranks, 2 star ranks and 3 PK ranks.
            // Any other value returns an empty page.
            switch (type) {
                case 1:
                    return AnchorRankFragments.newInstance(category, rankingListSubBoards);
                case 2:
                    return StarRankFragments.newInstance(category, rankingListSubBoards);
                case 3:
                    return PkRankFragments.newInstance(category, rankingListSubBoards);
                default:
                    break;
            }
            return new Fragment();
        }

        /**
         * Tab titles are taken from each board's category_name.
         */
        public CharSequence getPageTitle(int position) {
            RankingListBoard rankingListBoard = boards.get(position);
            return rankingListBoard.getCategory_name();
        }
    }

    private void LoadBoards() {
        // The loading flag drops a second call while a request is in flight. The listener clears
        // it, and showBoardResult clears it again.
        if (!loading) {
            loading = true;
            RequestParams params = new RequestParams();
            // The endpoint is resolved from the rankDef setting.
            String url = BaseHttpRequest.getSetting(ApiConfig.rankDef, 1);
            GetBoardParser parser = new GetBoardParser();
            BaseHttpRequest request = new BaseHttpRequest(url, params, parser, getBaseActivity());
            request.get(new RequestListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object result) {
                    loading = false;
                    HashMap map = (HashMap) result;
                    showBoardResult(map);
                }
            });
        }
    }

    private void showBoardResult(HashMap map) {
        loading = false;
        int errorCode = 0;
        String message = "";
        // A null result builds no tabs and shows no toast, but the loading indicator is still
        // dismissed below.
        if (map != null) {
            errorCode = (int) map.get(ApiConfig.statusCodeKey);
            message = (String) map.get(ApiConfig.messageKey);
            // Only the errorCodeC status counts as success. Any other code shows the server's
            // message as a toast and leaves the pager as it was.
            if (errorCode == ApiConfig.errorCodeC) {
                boards = (ArrayList<RankingListBoard>) map.get("boards");
                setupTabs();
            } else {
                Utils.showToastSafe(getActivity(), message);
            }
        }
        Utils.dismissLoading(getActivity());
    }

    protected void setupTabs() {
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), boards);
        viewPager.setAdapter(pagerAdapter);
        // Reports a click for the first board, the page the pager shows first. An empty list
        // reports nothing.
        if (boards.size() > 0) {
            RankingClickReport.reportComboboxClick(boards.get(0).getCategory());
        }
        // The tracker action is set before the tabs are linked to the pager and the board list.
        tabs.setTrackerAction("ComboboxItem");
        tabs.setupWithViewPager(viewPager, boards);
    }

    @Override
    public View setView() {
        return View.inflate(getActivity(), R.layout.fragment_ranking, null);
    }

    @Override
    public void updateMsgNum() {
    }
}
