/*
 * Shows three top gift entries, each with a tab arrow that opens a panel of up to two sub-list
 * rows. setData stores the lists, fills the headers and shows a tab only when its entry has
 * sub-list rows. It also collapses the panel and pre-fills the rows from entry 0. One
 * ItemClickListener serves headers and tabs: a header click is forwarded to the shown tab at the
 * same index, and a tab click either toggles the open panel or switches it to that tab's rows.
 * selectedIndex and expanded keep that state between clicks.
 */
package com.alsania.view;

import com.valsatia.ui.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsania.domain.RankListInfos;

import java.util.ArrayList;
import java.util.List;

import app.util2.DensityUtils;

public class RankingListGiftHeader extends RelativeLayout {

    /**
     * headerIds and tabIds are parallel: header i, tab i and rankInfos entry i share index i,
     * which is also set as each view's tag.
     */
    private int[] headerIds = new int[]{R.id.rankingListHeader1, R.id.rankingListHeader2, R.id.rankingListHeader3};
    private int[] subItemIds = new int[]{R.id.rankingListItem1, R.id.rankingListItem2};
    private int[] tabIds = new int[]{R.id.rankingListTab0, R.id.rankingListTab1, R.id.rankingListTab2};

    private ArrayList<RankingListGiftBaseHeader> baseHeaders = new ArrayList<RankingListGiftBaseHeader>();
    private ArrayList<RankingListGiftExpandItem> expandItems = new ArrayList<RankingListGiftExpandItem>();
    private ArrayList<View> tabViews = new ArrayList<View>();
    private ArrayList<RankListInfos> rankInfos = new ArrayList<RankListInfos>();
    private View indicatorView, expandPanel;
    /**
     * Holds each header's window x position plus 11dp; it is filled on the first moveIndicator
     * call and reused after that.
     */
    int[] leftMargins;
    private ItemClickListener clickListener;
    /**
     * A value of -1 means no tab is selected, so the next tab click always takes the switch
     * branch.
     */
    private int selectedIndex = -1;
    private boolean expanded;
    private int rankWidth;
    private int rankHeight;

    public RankingListGiftHeader(Context context) {
        this(context, null);
    }

    public RankingListGiftHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListGiftHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        initViews();
    }

    public void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.header_ranking_list_gift, this);
    }

    /**
     * Header 0 gets the compact style and expand row 0 gets the top-row background. Tabs start
     * hidden until setData finds sub-list rows for them.
     */
    public final void initViews() {
        clickListener = new ItemClickListener();
        for (int i = 0; i < headerIds.length; i++) {
            RankingListGiftBaseHeader item = findViewById(headerIds[i]);
            item.setCompactStyle(i == 0);
            item.setTag(i);
            item.setOnClickListener(clickListener);
            baseHeaders.add(item);
        }
        for (int i = 0; i < subItemIds.length; i++) {
            RankingListGiftExpandItem item = findViewById(subItemIds[i]);
            item.setRankBackground(i);
            expandItems.add(item);
        }
        for (int i = 0; i < tabIds.length; i++) {
            View view = findViewById(tabIds[i]);
            view.setTag(i);
            view.setVisibility(GONE);
            tabViews.add(view);
            tabViews.get(i).setOnClickListener(clickListener);
        }
        expandPanel = findViewById(R.id.expandArea);
        expandPanel.setVisibility(GONE);
        indicatorView = findViewById(R.id.giftTabIndicator);
    }

    /**
     * Returns early, leaving the indicator in place, when the tab is already selected; the click
     * listener calls this before it updates selectedIndex.
     */
    public final void moveIndicator(int tab) {
        if (leftMargins == null) {
            leftMargins = new int[baseHeaders.size()];
            int[] location = new int[2];
            for (int i = 0; i < baseHeaders.size(); i++) {
                baseHeaders.get(i).getLocationInWindow(location);
                leftMargins[i] = location[0] + DensityUtils.dp2px(11);
            }
        }
        if (tab == selectedIndex) return;
        LayoutParams params = (LayoutParams) indicatorView.getLayoutParams();
        params.leftMargin = leftMargins[tab];
        indicatorView.setLayoutParams(params);
    }

    /**
     * Both values go to each header through setShowInfo and to each expand row through setIds,
     * where they become the ids in that row's click reports.
     */
    public void applySize(int rankAvatarSize, int adapterSize) {
        this.rankWidth = rankAvatarSize;
        this.rankHeight = adapterSize;
        for (int i : headerIds) {
            RankingListGiftBaseHeader item = findViewById(i);
            item.setShowInfo(rankAvatarSize, adapterSize);
        }
        for (RankingListGiftExpandItem item : expandItems) {
            item.setIds(rankAvatarSize, adapterSize);
        }
    }


    class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int tab = (int) view.getTag();
            if (view instanceof RankingListGiftBaseHeader) {
                // A header does nothing by itself; its click is passed on only while the matching
                // tab is shown.
                if (tabViews.get(tab).isShown())
                    tabViews.get(tab).performClick();
            } else {
                // Clicking the selected tab again only toggles the panel and flips its arrow; the
                // rows keep their data.
                if (tab == selectedIndex) {
                    if (expanded) {
                        expandPanel.setVisibility(GONE);
                        view.setBackgroundResource(R.drawable.icon_ranking_the1_arrow_down);
                        expanded = false;
                    } else {
                        expandPanel.setVisibility(View.VISIBLE);
                        view.setBackgroundResource(R.drawable.icon_ranking_the1_arrow_up);
                        expanded = true;
                    }
                } else {
                    moveIndicator(tab);
                    for (int i = 0; i < tabViews.size(); i++) {
                        tabViews.get(i).setBackgroundResource(R.drawable.icon_ranking_the1_arrow_down);
                    }
                    // An entry with a null or empty sub-list leaves the rows showing whatever they
                    // last held, but the panel still opens.
                    if (rankInfos.get(tab) != null && rankInfos.get(tab).getSubList() != null && rankInfos.get(tab).getSubList().size() > 0) {
                        // At most two rows are filled: a sub-list of 5 fills rows 0 and 1, and a
                        // sub-list of 1 fills only row 0.
                        for (int i = 0; i < expandItems.size() && i < rankInfos.get(tab).getSubList().size(); i++) {
                            expandItems.get(i).setData(rankInfos.get(tab).getSubList().get(i));
                        }
                        // One row fits in 62dp with no highlight; two rows take 124dp, and row 0
                        // is highlighted.
                        if (rankInfos.get(tab).getSubList().size() == 1) {
                            expandPanel.getLayoutParams().height = DensityUtils.dp2px(62);
                            expandItems.get(0).setHighlightVisible(false);
                        } else {
                            expandPanel.getLayoutParams().height = DensityUtils.dp2px(124);
                            expandItems.get(0).setHighlightVisible(true);
                        }
                    }
                    expandPanel.setVisibility(VISIBLE);
                    view.setBackgroundResource(R.drawable.icon_ranking_the1_arrow_up);
                    expanded = true;
                    selectedIndex = tab;
                }
            }
        }
    }

    /**
     * A null list keeps the previous data but still re-renders and resets the selection. The list
     * must hold at most three entries, since entry i is written to header i and tab i.
     */
    public void setData(List<RankListInfos> leaderList) {
        if (leaderList != null) {
            rankInfos.clear();
            rankInfos.addAll(leaderList);
        }
        if (rankInfos != null) {
            for (int i = 0; i < rankInfos.size(); i++) {
                baseHeaders.get(i).setData(rankInfos.get(i).getInfo());
                if (rankInfos.get(i).getSubList() != null && rankInfos.get(i).getSubList().size() > 0) {
                    tabViews.get(i).setVisibility(VISIBLE);
                } else {
                    tabViews.get(i).setVisibility(GONE);
                }
            }
            // Each call collapses the panel and clears the selection, so the next tab click always
            // switches.
            expandPanel.setVisibility(GONE);
            for (int i = 0; i < tabViews.size(); i++) {
                tabViews.get(i).setBackgroundResource(R.drawable.icon_ranking_the1_arrow_down);
            }
            expanded = false;
            selectedIndex = -1;
            // The rows are filled from entry 0 while the panel is still hidden, with the same
            // one-row or two-row sizing a tab switch uses.
            if (!rankInfos.isEmpty() && rankInfos.get(0).getSubList() != null && rankInfos.get(0).getSubList().size() > 0) {
                for (int i = 0; i < expandItems.size() && i < rankInfos.get(0).getSubList().size(); i++) {
                    expandItems.get(i).setData(rankInfos.get(0).getSubList().get(i));
                }
                if (rankInfos.get(0).getSubList().size() == 1) {
                    expandPanel.getLayoutParams().height = DensityUtils.dp2px(62);
                    expandItems.get(0).setHighlightVisible(false);
                } else {
                    expandPanel.getLayoutParams().height = DensityUtils.dp2px(124);
                    expandItems.get(0).setHighlightVisible(true);
                }
            }
        }
    }
}
