/*
 * Shows the discussion thread of one activity, identified by aid, as a paged list with
 * pull-to-refresh, a load-more footer and a box for posting a note. loadComments requests pages
 * (10048) and sendNote posts notes (10049). Both replies arrive in refresh, which merges results
 * into messages, the list backing the adapter, and then redraws the list and footer. The loading
 * flag allows one list request at a time and startIndex selects the page. refreshPending lets a
 * pull-down that arrives mid-request replace the stale reply with a first-page request.
 */
package com.alsania.ui.activity;

import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.util2.AppPrefs;
import app.api.ApiConfig;
import app.adapter2.ActivityMessageAdapter2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alsania.domain.ActivityDisscussMessage;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.CustomTextView;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityDiscussActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    public Button backButton;
    public Button ruleButton;
    public CustomTextView titleView;
    public Button inputButton;
    public Button sendButton;
    public ListView listView;
    public PullToRefreshView refreshView;
    public View footerView;
    public LoadMoreFooter footerHelper;
    public ActivityMessageAdapter2 adapter;
    public EditText noteInput;

    /**
     * Default used when the intent carries no aid extra; activityName likewise falls back when
     * there is no aname extra.
     */
    public int aid = 203;
    public String activityName = "[色女郎]第2季C组";
    public String ruleUrl = "";
    public List<ActivityDisscussMessage> messages = new ArrayList<ActivityDisscussMessage>();
    /**
     * 0 asks for the first page. Later pages pass the mid of the last loaded message rather than a
     * row count.
     */
    public int startIndex = 0;
    /**
     * Also marks the end of the list: a page shorter than this clears hasMore.
     */
    public int pageSize = 20;
    /**
     * Last state reported by the scroll listener; load-more only fires while the list is being
     * scrolled.
     */
    public int scrollState;
    public boolean hasMore = true;
    public boolean loading = false;
    /**
     * Set when a pull-down comes while a list request is pending. The pending reply is then
     * dropped and the first page is asked for.
     */
    private boolean refreshPending = false;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.button_back:
                    finish();
                    break;
                case R.id.button_input:
                    toggleInput();
                    break;
                case R.id.button_rule:
                    openRulePage();
                    break;
                case R.id.button_send:
                    sendNote();
                    break;
            }
        }
    };


    public final void toggleInput() {
        InputMethodManager imm = (InputMethodManager)
                noteInput.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public final void refreshList() {
        // Runs after every reply. It closes the pull-down header, sets footer state 0 while more
        // pages remain and 2 when none do, and redraws the list.
        refreshView.resetHeader();
        if (hasMore) {
            footerHelper.setState(0);
        } else {
            footerHelper.setState(2);
        }
        adapter.notifyDataSetChanged();
    }

    public final void loadComments() {
        // Returns at once while a request is pending. The pull-down, which must not be lost,
        // records itself in refreshPending instead.
        if (loading) {
            return;
        }
        loading = true;
        // The footer takes state 0 for a first-page load and state 1 for a later page.
        if (startIndex == 0) {
            footerHelper.setState(0);
        } else {
            footerHelper.setState(1);
        }
        //获取列表数据
        HashMap<Object, Object> parameters = new HashMap<Object, Object>();
        parameters.put("aid", aid);
        parameters.put("startindex", startIndex);
        parameters.put("recordnum", pageSize);
        TaskRequest request = new TaskRequest(10048, parameters);
        addTask(request, this);
    }

    public final void openRulePage() {
        Intent intent = new Intent();
        intent.setClass(ActivityDiscussActivity.this,
                HtmlDisplayActivity.class);
        intent.putExtra("title",
                getString(R.string.activity_top_rule_button));
        intent.putExtra("url",
                ruleUrl);

        startActivity(intent);
    }


    public final void sendNote() {
        String note = noteInput.getText().toString().trim();
        // The trimmed text is never null, so only an empty or whitespace-only note is refused with
        // the nodiscuss toast.
        if (note != null && ("").equals(note)) {
            Utils.showToast(this, R.string.nodiscuss);
        } else {
            // The progress dialog stays up until refresh handles the 10049 reply.
            Utils.showProgressDialog(this);
            HashMap<Object, Object> parameters = new HashMap<>();
            parameters.put("note", note);
            parameters.put("aid", aid);
            TaskRequest request = new TaskRequest(10049, parameters);
            addTask(request, this);
        }
    }

    public void addTask(TaskRequest request, Context context) {
        super.addTask(request, context);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // startIndex is reset before the loading check, so the request sent after a pending reply
        // also asks for the first page.
        startIndex = 0;
        if (loading) {
            refreshPending = true;
            return;
        }
        loadComments();
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.button_back);

        titleView = (CustomTextView) findViewById(R.id.text_title);
        titleView.setSelected(true);
        ruleButton = (Button) findViewById(R.id.button_rule);
        titleView.setText(activityName);
        ruleButton.setText(R.string.activity_top_rule_button);
        backButton.setOnClickListener(clickListener);
        ruleButton.setOnClickListener(clickListener);
        ruleButton.setBackgroundDrawable(null);
        inputButton = (Button) findViewById(R.id.button_input);
        noteInput = (EditText) findViewById(R.id.editor_note);
        sendButton = (Button) findViewById(R.id.button_send);
        inputButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        footerHelper = new LoadMoreFooter(this);
        footerView = footerHelper.getView();
        refreshView = (PullToRefreshView) findViewById(R.id.activity_detail_list);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findViewById(R.id.list);
        // The footer is added before setAdapter, and it is counted in totalItemCount inside
        // onScroll.
        listView.addFooterView(footerView);
        adapter = new ActivityMessageAdapter2(this, messages);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // With 21 rows including the footer, firstVisibleItem 15 and 6 visible give 15
                    // + 6 - 1 = 20, which equals 21 - 1. The last row is then on screen and the
                    // next page is requested.
                    if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
                        // Needs at least one loaded message so that the last one's mid can serve
                        // as the page cursor.
                        if (hasMore && !loading && messages.size() > 0) {
                            ActivityDisscussMessage Message = messages.get(messages.size() - 1);
                            startIndex = Message.getMid();
                            loadComments();
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int newState) {
                scrollState = newState;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_discuss);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("aid")) {
            aid = bundle.getInt("aid");
        }
        if (bundle != null && bundle.containsKey("aname")) {
            activityName = bundle.getString("aname");
        }

        if (bundle != null && bundle.containsKey("ruleUrl")) {
            ruleUrl = bundle.getString("ruleUrl");
        }

        init();
        // onCreate makes no direct loadComments call; the first load is left to the header
        // refresh.
        refreshView.startHeaderRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... params) {
        Utils.dismissProgressDialog(this);
        // loading is cleared before the stale-reply check so that the loadComments call there is
        // not turned away.
        loading = false;
        int id = (Integer) params[0];
        HashMap<String, Object> jsonMap = (HashMap<String, Object>) params[1];
        if (id == 10048 && refreshPending) {
            // This reply is for the page asked before the pull-down, so the first page is asked for.
            refreshPending = false;
            // Nulling the map skips the switch, so the old page is neither merged nor allowed to
            // change hasMore.
            jsonMap = null;
            loadComments();
        }
        if (jsonMap != null) {
            int statusCode = (Integer) jsonMap.get(ApiConfig.statusCodeKey);
            String message = (String) jsonMap.get(ApiConfig.messageKey);
            switch (id) {
                case 10048:
                    if (statusCode == ApiConfig.errorCodeC) {
                        // Old rows are cleared only when a first-page reply succeeds, so a failed
                        // refresh leaves the current list on screen.
                        if (startIndex == 0) {
                            messages.clear();
                        }
                        List<ActivityDisscussMessage> result = (List<ActivityDisscussMessage>) jsonMap.get("comment");
                        if (result != null) {
                            messages.addAll(result);

                            // A full page of 20 keeps hasMore true, 7 rows clear it, and a missing
                            // comment field clears it as well.
                            if (result.size() < pageSize) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                        } else {
                            hasMore = false;
                        }
                    } else {
                        Utils.showToastMessage(this, message);
                    }
                    break;
                case 10049:
                    if (statusCode == ApiConfig.errorCodeC) {
                        // The reply supplies only the new mid and join_flag. The rest of the row
                        // comes from the stored login info and the text still in the input box.
                        LoginResultInfo info = AppPrefs.loadLoginInfo(this);
                        int join_flag = (Integer) jsonMap.get("join_flag");
                        int discussId = (Integer) jsonMap.get("mid");
                        ActivityDisscussMessage messageBean = new ActivityDisscussMessage();
                        messageBean.setAct_id(aid);
                        messageBean.setMid(discussId);
                        messageBean.setUid(info.getUserId());
                        messageBean.setAvatar(info.getAvatar());
                        messageBean.setJoin_flag(join_flag);
                        messageBean.setNickname(info.getUserName());
                        messageBean.setNote(noteInput.getText().toString().trim());
                        // The new note goes to the top, and the input is cleared only after its
                        // text has been copied into the row.
                        messages.add(0, messageBean);
                        noteInput.setText("");
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.showToastMessage(this, message);
                    }
                    break;
            }
        }
        refreshList();
        // Like refreshList, this runs for every reply, whether or not it carried a map.
        DialogHelper.onTaskFinished(this);
    }
}
