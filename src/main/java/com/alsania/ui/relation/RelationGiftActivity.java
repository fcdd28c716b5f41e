/*
 * Shows two paged lists for one target user: the people who sent gifts, and a gift list. A
 * two-segment header switches between them by swapping the ListView's adapter. Both lists are
 * requested with action 10017 through addTask and differ only by the "type" parameter. Each reply
 * arrives at refresh, which appends the page, advances that list's start index and posts to
 * refreshHandler to end the pull-to-refresh and redraw. Each list keeps its own offset, has-more
 * flag and loading flag, so a pull or a scroll to the end requests a page for the shown tab only
 * when that tab has no request out.
 */
package com.alsania.ui.relation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import app.adapter.GiftAdapter2;
import app.adapter.GiftPersonAdapter;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

import com.alsania.domain.GiftInfo;
import com.alsania.domain.GiftPersonInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.EnCustomSegmentView;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RelationGiftActivity extends BaseBindingActivity implements
        PullToRefreshView.OnHeaderRefreshListener {

    private Button backButton;
    private PullToRefreshView refreshView;
    private ListView listView;
    /**
     * Last state reported by the scroll listener. onScroll only loads more while this is not idle,
     * so the end-of-list check runs during a drag or fling.
     */
    private int scrollState;
    private LoadMoreFooter footer;
    private View footerView;
    private Bundle extras;
    private int targetUserId;
    private int loginUserId;
    /**
     * Both lists are passed to their adapters in init; refresh clears and appends them in place
     * and then notifies the adapters.
     */
    private List<GiftPersonInfo> persons = new ArrayList<GiftPersonInfo>();
    private ArrayList<GiftInfo> gifts = new ArrayList<GiftInfo>();
    private GiftPersonAdapter personAdapter;
    private GiftAdapter2 giftAdapter;
    /**
     * Offset of the next persons page. It grows by each page's size and is reset to 0 by a pull
     * refresh; after two full pages it is 40.
     */
    private int personStartIndex = 0;
    private int giftStartIndex = 0;
    /**
     * Records asked for per request; a reply with fewer than this marks the end of that list.
     */
    private int pageSize = 20;
    /**
     * Cleared by a short or missing page, after which loadPersons returns at once; only
     * onHeaderRefresh sets it back to true.
     */
    private boolean hasMorePersons = true;
    /**
     * True from the request until refresh routes the reply. It keeps repeated onScroll calls at
     * the list end from sending duplicate requests.
     */
    private boolean loadingPersons = false;
    private boolean hasMoreGifts = true;
    private boolean loadingGifts = false;
    private float ratio = 0;
    /**
     * Lets only the first switch to the gifts tab call startRefreshing.
     */
    private boolean firstGiftTab = true;
    /**
     * 1表示person；2表示gift
     */
    private int currentTab = 1;

    /**
     * Action 10017 with type 1. It shares the action id with loadGifts, so refresh routes a reply
     * by the list it carries, not by the tab shown when it arrives.
     */
    private void loadPersons(int targetUId, int startIndex, int recordnum) {
        // Nothing is sent once the end is reached or while a persons request is still out.
        if (!hasMorePersons || loadingPersons)
            return;
        loadingPersons = true;
        // A start index of 0 is a fresh load and gets footer status 0; a later page gets status 1.
        if (startIndex == 0)
            footer.setStatus(0);
        else
            footer.setStatus(1);
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", targetUId);
        // Type 1 selects the senders list; loadGifts sends type 3 with the same action.
        params.put("type", 1);
        params.put("startindex", startIndex);
        params.put("recordnum", recordnum);
        MessageTask httpTask = new MessageTask(10017,
                params);
        // The reply is delivered to this activity's refresh.
        addTask(httpTask, this);
    }

    private void loadGifts(int targetUId, int startIndex, int recordnum) {
        if (!hasMoreGifts || loadingGifts)
            return;
        loadingGifts = true;
        if (startIndex == 0)
            footer.setStatus(0);
        else
            footer.setStatus(1);
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", targetUId);
        // Same request as loadPersons, but type 3 asks for the gifts list and the gift-side flags
        // guard it.
        params.put("type", 3);
        params.put("startindex", startIndex);
        params.put("recordnum", recordnum);
        MessageTask httpTask = new MessageTask(10017,
                params);
        addTask(httpTask, this);
    }

    /**
     * Created without a Looper argument, so it runs on the thread that constructs the activity.
     * What 1 redraws the persons list and what 2 the gifts list; both end the refresh animation.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    refreshView.stopRefreshingAfter(System.currentTimeMillis());
                    personAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    refreshView.stopRefreshingAfter(System.currentTimeMillis());
                    giftAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resets only the shown tab's offset and has-more flag. A reply at offset 0 then replaces
        // that list instead of appending to it.
        if (currentTab == 1) {
            personStartIndex = 0;
            hasMorePersons = true;
            loadPersons(targetUserId, personStartIndex, pageSize);
        } else {
            giftStartIndex = 0;
            hasMoreGifts = true;
            loadGifts(targetUserId, giftStartIndex, pageSize);
        }
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.gift_relation_back);
        backButton.setOnClickListener(new BackClickListener());

        footer = new LoadMoreFooter(this);
        footerView = footer.getView();

        refreshView = (PullToRefreshView) findViewById(R.id.gift_relation_list_refresh_view);
        listView = (ListView) findViewById(R.id.gift_relation_listview);
        // The footer is added before setAdapter, as older Android versions require for footer
        // views.
        listView.addFooterView(footerView);
        refreshView.setOnHeaderRefreshListener(this);
        personAdapter = new GiftPersonAdapter(this, persons);
        giftAdapter = new GiftAdapter2(this, gifts);
        // The persons tab is shown first, matching currentTab 1 and segment 0.
        listView.setAdapter(personAdapter);
        personAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new ItemClickListener());
        AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                RelationGiftActivity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        break;
                    default:
                        // True when the last visible row is the last row, footer included. For
                        // example, first 15, visible 6 and total 21 give 15+6-1 = 20 = 21-1, so a
                        // page is requested.
                        if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                            if (currentTab == 1) {
                                loadPersons(targetUserId, personStartIndex,
                                        pageSize);
                            } else {
                                loadGifts(targetUserId, giftStartIndex, pageSize);
                            }
                        }
                        break;
                }
            }
        };
        listView.setOnScrollListener(listener);
        String[] titleList = new String[]{getString(R.string.gift_history), "礼物包"};
        EnCustomSegmentView segmentView = (EnCustomSegmentView) findViewById(R.id.switch_view_title);
        // The segments start at index 0, the persons tab.
        segmentView
                .setSegments(titleList,
                        tabListener, 0);
    }

    private EnCustomSegmentView.OnSegmentChangeListener tabListener = new EnCustomSegmentView.OnSegmentChangeListener() {

        @Override
        public void onSegmentChanged(int number) {
            // Segment 0 maps to tab 1 and segment 1 to tab 2. Switching keeps each list's loaded
            // rows and paging state.
            if (number == 0) {
                currentTab = 1;
                listView.setAdapter(personAdapter);
            } else if (number == 1) {
                currentTab = 2;
                listView.setAdapter(giftAdapter);
                // Only the first switch to gifts calls startRefreshing; later switches just show
                // the rows already loaded.
                if (firstGiftTab) {
                    refreshView.startRefreshing();
                }
                firstGiftTab = false;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relation_gift_layout);
        // The extras must carry "id", the user whose lists are shown. "userId" is optional, and
        // loginUserId stays 0 without it.
        extras = getIntent().getExtras();
        targetUserId = extras.getInt("id");
        if (extras.containsKey("userId"))
            loginUserId = extras.getInt("userId");
        init();
        // This must follow init, which assigns refreshView.
        refreshView.startRefreshing();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... param) {
        // A reply with the senders' list is the persons tab's and one with the gifts list the
        // gifts tab's, whichever tab is shown now. One with neither (a failure) goes to the persons
        // tab while its request is out, else to the gifts tab. Its tab's loading flag is cleared.
        HashMap<String, Object> result = (HashMap<String, Object>) param[1];
        boolean personsReply = result != null && result.containsKey("giftpersons")
                || !(result != null && result.containsKey("gifts")) && loadingPersons;
        if (personsReply)
            loadingPersons = false;
        else
            loadingGifts = false;
        // The action is read after routing, so the loading flag is cleared even for an unknown
        // action.
        int action = (Integer) param[0];
        if (result != null) {
            int resultCode = (Integer) result.get(ApiEndpoints.resultCodeKey);
            String msg = (String) result.get(ApiEndpoints.resultMsgKey);
            switch (action) {
                case 10017:
                    // The page is used only when the code equals ApiEndpoints.pendingFlag; any
                    // other code shows the reply's message as a toast.
                    if (resultCode == ApiEndpoints.pendingFlag) {
                        // The reply goes to the list of the tab that asked for it.
                        if (personsReply) {
                            // Offset 0 means a first page, so the previous rows are dropped before
                            // appending.
                            if (personStartIndex == 0)
                                persons.clear();
                            List<GiftPersonInfo> list = (List<GiftPersonInfo>) result
                                    .get("giftpersons");
                            if (list != null) {
                                persons.addAll(list);
                                // For example, if 20 are asked for and 13 arrive, the footer gets
                                // status 2, hasMorePersons becomes false and personStartIndex
                                // grows by 13.
                                if (list.size() < pageSize) {
                                    footer.setStatus(2);
                                    hasMorePersons = false;
                                } else {
                                    footer.setStatus(0);
                                    hasMorePersons = true;
                                }
                                personStartIndex += list.size();
                                // The redraw and the end of the refresh go through refreshHandler
                                // with what 1.
                                Message msg1 = new Message();
                                msg1.what = 1;
                                refreshHandler.sendMessage(msg1);
                            } else {
                                footer.setStatus(2);
                                hasMorePersons = false;
                            }
                        } else {
                            if (giftStartIndex == 0)
                                gifts.clear();
                            ArrayList<GiftInfo> list = (ArrayList<GiftInfo>) result
                                    .get("gifts");
                            if (list != null) {
                                gifts.addAll(list);
                                // The gifts adapter is given the list and notified here, then
                                // again through refreshHandler with what 2.
                                giftAdapter.setGifts(gifts);
                                giftAdapter.notifyDataSetChanged();
                                if (list.size() < pageSize) {
                                    footer.setStatus(2);
                                    hasMoreGifts = false;
                                } else {
                                    footer.setStatus(0);
                                    hasMoreGifts = true;
                                }
                                giftStartIndex += list.size();
                                Message msg1 = refreshHandler.obtainMessage();
                                msg1.what = 2;
                                refreshHandler.sendMessage(msg1);
                            } else {
                                footer.setStatus(2);
                                hasMoreGifts = false;
                            }
                        }
                    } else
                        Utils.showToastSafe(this, msg);
                    break;
            }
        }
        // Runs for every reply, including a null result or a failure code. The screen stays
        // registered while the other tab's request is still out, so its reply still arrives.
        refreshView.stopRefreshingAfter(System.currentTimeMillis());
        if (!loadingPersons && !loadingGifts)
            MessageCenter.unregisterActivity(this);
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int postion,
                                long id) {
            // Rows past the persons list, such as the footer, are ignored, and clicks on the gifts
            // tab do nothing.
            if (currentTab == 1 && persons != null && persons.size() > 0
                    && postion < persons.size()) {
                GiftPersonInfo p = persons.get(postion);
                Intent intent = new Intent(RelationGiftActivity.this,
                        CardActivity.class);
                // The sender's fuid is passed under "id", the same key this screen reads in
                // onCreate.
                intent.putExtra("id", p.getFuid());
                startActivity(intent);
            }
        }

    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // Only the back button is handled; it closes this screen.
                case R.id.gift_relation_back:
                    finish();
                    break;
            }
        }
    }
}
