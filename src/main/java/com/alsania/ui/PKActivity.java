/*
 * Shows a paged list of people for one board category, picked from a horizontal gallery and
 * filtered by the gender and area chosen on a separate sift screen. Every load goes through
 * requestBoards, which sends task 1012 with the current paging and filter fields. The reply comes
 * back in refresh, which stores the area data, rebuilds the gallery, appends people and advances
 * startIndex. The flags loading, hasMore and reloadPending keep at most one request in flight, and
 * let a reload that arrives mid-request be replayed once the reply lands. Scrolling to the end of
 * the list fetches the next page.
 */
package com.alsania.ui;

import app.adapter2.BoardCategoryAdapter;
import app.adapter2.BoardGridAdapter;
import app.api.ApiConfig;
import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.util2.ResourceUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.AreaInfo;
import com.alsania.domain.Board;
import com.alsania.domain.BoardPerson;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import com.alsania.ui.AreaHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PKActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,
        PullToRefreshView.OnHeaderRefreshListener {

    private Button backButton;
    /**
     * Becomes false once a reply returns fewer than pageSize people or no list at all. After that,
     * requestBoards and loadMore send nothing until reloadFirstPage sets it back.
     */
    private boolean hasMore = true;
    /**
     * True from the moment requestBoards sends task 1012 until refresh receives the reply; it
     * blocks a second request meanwhile.
     */
    private boolean loading = false;
    /**
     * Set by reloadFirstPage when a request is already running. refresh checks it first and
     * reissues the reload instead of applying that reply.
     */
    private boolean reloadPending = false;
    private Handler handler = new Handler();

    private List<AreaInfo> areas;
    private PullToRefreshView refreshView;

    private List<BoardPerson> persons;
    private ArrayList<Board> boards;
    private BoardGridAdapter personAdapter;
    private ListView listView;
    private LoadMoreFooter footerHelper;
    private View footerView;
    /**
     * Holds the latest scroll state from ScrollListener; onScroll reads it to skip end-of-list
     * checks while the list is idle.
     */
    private int scrollState;

    private ArrayList<Board> menBoards;
    private ArrayList<Board> womenBoards;
    private BoardCategoryAdapter boardAdapter;
    private Gallery categoryGallery;
    /**
     * Holds the gallery position the user last selected, or -1 when there is none. It is reset to
     * -1 on a gender change so the server's default board is shown again.
     */
    private int selectedPosition = -1;

    private LinearLayout siftButton;
    private TextView areaNameView;

    /**
     * While true, the next successful reply makes the server's default category the current one.
     * It is set again on a gender change.
     */
    private boolean firstLoad = true;

    private String homeArea;
    private int defaultArea;
    private int defaultCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131494237);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogHelper.dismiss(this);
        ResourceUtils.clearList(persons);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        reloadFirstPage();
    }

    /**
     * Offset of the next page. It grows by the number of people each reply returns, so after pages
     * of 24 and 10 it is 34.
     */
    private int startIndex = 0;
    private int areaId;
    private int cityId;
    private int pageSize = 24;
    /**
     * A value of 1 selects the men's boards from a reply; any other value selects the women's
     * boards.
     */
    private int gender = 2;
    private int category = 0;
    private int type = 1;

    @Override
    public void init() {
        categoryGallery = (Gallery) findViewById(R.id.gallery_category);
        categoryGallery.setOnItemSelectedListener(this);
        categoryGallery.setOnItemClickListener(this);
        // With callbacks off during a fling, onItemSelected fires only when the fling settles, so
        // passing several boards sends one reload.
        categoryGallery.setCallbackDuringFling(false);

        footerHelper = new LoadMoreFooter(this);
        footerView = footerHelper.getFooterView();

        backButton = (Button) findViewById(R.id.btn_callfor_back);
        backButton.setOnClickListener(clickListener);
        siftButton = (LinearLayout) findViewById(R.id.btn_sift);
        areaNameView = (TextView) findViewById(R.id.tv_area);
        siftButton.setOnClickListener(clickListener);

        listView = (ListView) findViewById(R.id.gridview_pk);
        listView.setBackgroundColor(Color.parseColor("#00000000"));
        listView.setCacheColorHint(Color.parseColor("#00000000"));
        // The footer is added before setAdapter. It counts in totalItemCount, which the
        // end-of-list check in ScrollListener relies on.
        listView.addFooterView(footerView);
        persons = new ArrayList<BoardPerson>();
        personAdapter = new BoardGridAdapter(this, persons);
        listView.setAdapter(personAdapter);
        listView.setOnScrollListener(new ScrollListener());

        refreshView = (PullToRefreshView) findViewById(R.id.layout_pull_refresh);
        refreshView.setOnHeaderRefreshListener(this);
        // Shows the refresh header for the first load, the same way onItemSelected does after a
        // category switch.
        refreshView.startHeaderRefresh();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_callfor_back:
                finish();
                break;

            case R.id.btn_sift:
                // The sift screen gets the current gender, area id and displayed area name. Its
                // result comes back in onActivityResult under request code 5656.
                Intent siftIntent = new Intent();
                siftIntent.setClass(getApplicationContext(), SiftActivity.class);
                siftIntent.putExtra("gender", gender);
                siftIntent.putExtra("area_id", areaId);
                siftIntent.putExtra("area_name", areaNameView.getText());
                startActivityForResult(siftIntent, 5656);
                break;
            }
        }
    };

    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Calls made while the list is idle, such as after layout or adapter changes, are
            // ignored, so only a scroll can trigger paging.
            if (scrollState == SCROLL_STATE_IDLE)
                return;

            // True when the last visible row is the last row, which is the footer. With 24 people
            // plus the footer the total is 25, so a first visible row of 15 with 10 rows visible
            // gives 24 == 24.
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                // Posting runs loadMore after the scroll callback returns. Extra posts during one
                // scroll return early in requestBoards while loading is true.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMore();
                    }
                });
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            PKActivity.this.scrollState = scrollState;
        }

    }

    private void loadMore() {
        // Sets footer status 1 and asks for the next page of the current category; after the last
        // page it does nothing.
        if (!hasMore)
            return;
        footerHelper.setStatus(1);
        requestBoards(category);
    }

    private void reloadFirstPage() {
        // Starts over from offset 0 for the current category. hasMore is reset because
        // requestBoards refuses to send while it is false.
        startIndex = 0;
        hasMore = true;
        // A reply still in flight is dropped and this reload is sent once it arrives.
        reloadPending = loading;
        footerHelper.setStatus(0);
        requestBoards(category);
    }

    private void onLoadFinished() {
        // Ends the header refresh, sets footer status 0 if more pages may follow or 2 if not, and
        // redraws the list.
        refreshView.onHeaderRefreshComplete();
        if (hasMore) {
            footerHelper.setStatus(0);
        } else {
            footerHelper.setStatus(2);
        }
        personAdapter.notifyDataSetChanged();
    }

    private void requestBoards(int category) {
        // Sends one page request for the given category using the shared paging and filter fields;
        // refresh handles the reply under key 1012. Calls made while a request is running, or
        // after the last page, are dropped.
        if (!hasMore || loading) {
            return;
        }
        loading = true;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("type", type);
        params.put("category", category);
        params.put("gender", gender);
        params.put("startindex", startIndex);
        params.put("recordnum", pageSize);

        params.put("area_id", areaId);
        params.put("city", cityId);
        addTask(new TaskRequest(1012, params), this);
    }

    private void updateGallery() {
        // Finds the board that matches the current gender and the server's default category. It
        // then swaps the board list into the gallery adapter, creating the adapter on first use,
        // and sets the gallery position.
        int selectedIndex = -1;
        // The loop does not stop at a match, so the index of the last matching board is used.
        for (Board board : boards) {
            if (this.gender == board.getGender() && board.getCategory() == defaultCategory) {
                selectedIndex = boards.indexOf(board);
            }
        }

        if (boardAdapter != null)
            boardAdapter.updateBoards(boards);
        else {
            boardAdapter = new BoardCategoryAdapter(boards, this);
            categoryGallery.setAdapter(boardAdapter);
        }
        // a position the user already picked wins over the default board
        if (selectedPosition != -1)
            categoryGallery.setSelection(selectedPosition);
        else if (selectedIndex != -1 && selectedIndex != 0) {
            // Positions are offset by boards.size() * 1000; with 5 boards and the default at index
            // 2, the gallery lands on 5002.
            categoryGallery.setSelection(boards.size() * 1000 + selectedIndex);
        } else {
            // Index 0 and no match both land on boards.size() * 1000, for example 5000 for five
            // boards.
            categoryGallery.setSelection(boards.size() * 1000);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Records the position for updateGallery and takes the selected board's category. It then
        // empties the visible list at once and starts a header refresh for that category.
        selectedPosition = position;
        category = boardAdapter.getItem(position).getCategory();
        persons.clear();
        personAdapter.notifyDataSetChanged();
        refreshView.startHeaderRefresh();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only marks the tapped view selected; loading is driven by onItemSelected.
        view.setSelected(true);
    }

    @Override
    public void refresh(Object... params) {
        // Results arrive as a key followed by a result map. loading and the dialog are cleared
        // first, so a failed or unrelated reply still unblocks requestBoards.
        loading = false;
        DialogHelper.dismiss(this);
        int key = (Integer) params[0];
        // A 1012 reply that arrives with a reload pending is discarded, and the reload is sent now
        // with startIndex at 0.
        if (key == 1012 && reloadPending) {
            reloadPending = false;
            reloadFirstPage();
            return;
        }

        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = (HashMap<String, Object>) params[1];
        if (map != null && key == 1012) {
            int statuscode = (Integer) map.get(ApiConfig.statusCodeKey);
            String message = (String) map.get(ApiConfig.messageKey);
            // Only errorCodeC counts as success; any other status shows the reply's message as a
            // toast.
            if (ApiConfig.errorCodeC == statuscode) {
                areas = (List<AreaInfo>) map.get("areas");
                homeArea = (String) map.get("home_area");
                defaultArea = (Integer) map.get("default_area");
                // The area list, default area id and home area name are stored in AreaHolder on
                // every successful reply.
                AreaHolder.setAreaList(areas);
                AreaHolder.setAreaId(defaultArea);
                AreaHolder.setAreaName(homeArea);
                // A missing default_category counts as 0.
                defaultCategory = map.get("default_category") == null ? 0 : (Integer) map.get("default_category");
                if (firstLoad) {
                    category = defaultCategory;
                    firstLoad = false;
                }
                // A reply is applied only when its default category equals the current category;
                // otherwise the method returns here without calling onLoadFinished.
                if (defaultCategory != category) {
                    return;
                }
                // Offset 0 means a first page, which replaces the list instead of appending to it.
                if (startIndex == 0) {
                    persons.clear();
                }
                List<BoardPerson> levelPersons = (List<BoardPerson>) map.get("persons");
                menBoards = (ArrayList<Board>) map.get("boards_men");
                womenBoards = (ArrayList<Board>) map.get("boards_women");
                // Both board lists are kept so that onActivityResult can pick the first board of
                // the other gender.
                boards = gender == 1 ? menBoards : womenBoards;
                if (boards != null && !boards.isEmpty()) {
                    updateGallery();
                }
                if (levelPersons != null) {
                    persons.addAll(levelPersons);
                    // A short page marks the end. With pageSize 24, a reply of 24 keeps hasMore
                    // true and a reply of 10 clears it.
                    if (levelPersons.size() < pageSize) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    startIndex = startIndex + levelPersons.size();
                } else {
                    hasMore = false;
                }
            } else {
                Utils.showToast(getApplicationContext(), message);
            }
        }
        onLoadFinished();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a sift result with result code 333 is used. It sets the area for later requests and
        // the area name shown on screen.
        if (requestCode == 5656) {
            if (resultCode == 333) {
                areaId = data.getIntExtra("area_id", 0);
                int sex = data.getIntExtra("gender", 2);
                String area_name = data.getStringExtra("area_name");
                areaNameView.setText(area_name);

                // When the gender is unchanged, the screen just reloads with the new area. A
                // changed gender clears the chosen gallery position and sets firstLoad so the next
                // reply adopts the server default category. It also pre-sets category from the
                // first board of the new gender, if that list was loaded.
                if (sex == 1) {
                    if (gender == 1) {
                        refreshView.startHeaderRefresh();
                    } else if (gender == 2) {
                        gender = sex;
                        selectedPosition = -1;
                        firstLoad = true;
                        if (menBoards != null && !menBoards.isEmpty())
                            category = menBoards.get(0).getCategory();
                        refreshView.startHeaderRefresh();
                    }
                } else if (sex == 2) {
                    if (gender == 1) {
                        gender = sex;
                        selectedPosition = -1;
                        firstLoad = true;
                        if (womenBoards != null && !womenBoards.isEmpty())
                            category = womenBoards.get(0).getCategory();
                        refreshView.startHeaderRefresh();
                    } else if (gender == 2) {
                        refreshView.startHeaderRefresh();
                    }
                }
            }
        }
    }
}
