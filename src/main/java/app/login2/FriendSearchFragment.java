/*
 * Searches friends by keyword and shows the results in a list that loads further pages as the user
 * scrolls to the bottom. A search from the button or the keyboard resets paging and calls
 * requestSearch. requestSearch queues task 1007 through the host activity with this fragment's
 * handler. The reply comes back through handleMessage into handleResult, which merges the rows and
 * recomputes hasMore. The startIndex, hasMore and loading fields are shared by both paths: loading
 * blocks a second request until a reply arrives, and a false hasMore stops further requests until
 * a new search resets it.
 */
package app.login2;

import com.alsania.ui.R;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adapter.FriendAdapter;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendSearchFragment extends Fragment {

    private BaseBindingActivity activity;
    private Context context;

    private List<FriendInfo> friends;

    private EditText keywordEdit;
    private Button searchButton;
    private Button backToTopButton;
    private ListView listView;
    private View footerView;
    private FriendAdapter adapter;
    private LoadMoreFooter footerHelper;
    private int scrollState;

    private int pageSize = 20;
    /**
     * Offset of the next page to request. It grows by the number of rows each successful reply
     * returns, and zero marks a first page, whose reply replaces the list.
     */
    private int startIndex = 0;
    private boolean hasMore = true;
    private boolean loading = false;

    /**
     * Replies carry the task type in what and the result map in obj. The null check drops messages
     * that arrive after onDestroy has cleared the field.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            handleResult(msg.what, msg.obj, msg.arg1);
        }
    };

    private void searchFromInput() {
        String keyword = keywordEdit.getText().toString().trim();
        if (keyword == null || "".equals(keyword)) {
            Utils.showToastIfActive(context, R.string.hint_search_keywords);
            return;
        }
        // handleResult clears the list only when startIndex is zero, so resetting it here makes
        // the first reply of the new search replace the old rows instead of appending to them.
        startIndex = 0;
        hasMore = true;
        requestSearch(keyword);
    }

    /**
     * Unlike searchFromInput, this keeps startIndex and hasMore, so it asks for the page after the
     * rows already shown and does nothing once hasMore is false.
     */
    private void loadMore() {
        String keyword = keywordEdit.getText().toString().trim();
        if (keyword == null || "".equals(keyword)) {
            Utils.showToastIfActive(context, R.string.hint_search_keywords);
            return;
        }
        requestSearch(keyword);
    }

    /**
     * Footer state 0 is shown while more pages remain and state 2 once the end is reached.
     * requestSearch sets state 1 while a request is outstanding.
     */
    private void refreshList() {
        adapter.notifyDataSetChanged();
        if (hasMore) {
            footerHelper.setState(0);
        } else {
            footerHelper.setState(2);
        }
    }

    private void requestSearch(String keyword) {
        // This guard stops scroll events, which fire repeatedly near the bottom, from queuing
        // duplicate page requests.
        if (!hasMore || loading) {
            return;
        }
        loading = true;
        footerHelper.setState(1);
        HashMap<Object, Object> info = new HashMap<Object, Object>();
        info.put("keyword", keyword);
        info.put("startindex", startIndex);
        info.put("recordnum", pageSize);
        MessageTask task = new MessageTask(1007, info);
        activity.addTask(task, context, handler);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseBindingActivity) getActivity();
        context = activity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_friend, null, false);
        keywordEdit = (EditText) view.findViewById(R.id.search_keyword);
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For IME_NULL the key event must be present. The search action starts a search
                // with or without one.
                if ((actionId == EditorInfo.IME_NULL && event != null) || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchFromInput();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        searchButton = (Button) view.findViewById(R.id.search_btn);
        listView = (ListView)view.findViewById(R.id.list);
        searchButton.setOnClickListener(searchClickListener);
        friends = new ArrayList<FriendInfo>();

        adapter = new FriendAdapter(activity, friends);
        footerHelper = new LoadMoreFooter(activity);
        footerView = footerHelper.getView();
        listView.addFooterView(footerView);
        listView.setOnScrollListener(new LoadMoreListener());
        listView.setAdapter(adapter);
        // This button is looked up in the activity's layout, not in this fragment's view. It is
        // hidden here and hidden again in onResume each time the fragment returns to the
        // foreground.
        backToTopButton = (Button) activity.findViewById(R.id.back_to_top_btn);
        backToTopButton.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onDestroy() {
        // Nulling the field makes handleMessage ignore replies that arrive after destruction,
        // because it checks the field first.
        handler = null;
        if (friends != null) {
            friends.clear();
            friends = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        backToTopButton.setVisibility(View.GONE);
    }

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.search_btn) {
                searchFromInput();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    };

    public void handleResult(Object... obj) {
        // Cleared before the isAdded check, so a reply that arrives after the fragment is detached
        // does not leave paging locked.
        loading = false;
        if (!isAdded()) {
            return;
        }

        int taskType = (int) obj[0];
        Object result = obj[1];
        if (result != null) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> resultHashMap = (HashMap<String, Object>) result;
            int resultCode = (int) resultHashMap.get(ApiEndpoints.resultCodeKey);
            String resultDesc = (String) resultHashMap.get(ApiEndpoints.messageKey);
            // Example with pageSize 20: a first reply of 20 rows sets startIndex to 20 and keeps
            // hasMore true. A following reply of 7 rows sets startIndex to 27 and hasMore to
            // false, so the footer switches to state 2 and scrolling stops requesting.
            if (taskType == 1007) {
                if (ApiEndpoints.pendingFlag == resultCode) {
                    if (startIndex == 0) {
                        friends.clear();
                    }

                    @SuppressWarnings("unchecked")
                    List<FriendInfo> news = (List<FriendInfo>) resultHashMap.get("friends");
                    if (news != null) {
                        friends.addAll(news);
                        if (news.size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        startIndex += news.size();
                    } else {
                        // A missing friends entry is treated as the end of the results.
                        hasMore = false;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // For any other result code, the list and paging stay unchanged and only the
                    // message is shown.
                    Utils.showToastSafe(context, resultDesc);
                }
            }
        }
        // Runs for every reply, including a null result, so the footer always leaves its loading
        // state.
        refreshList();
    }

    /**
     * Works with the scrollState field so that only active scrolling can trigger loadMore; scroll
     * callbacks while idle are ignored.
     */
    public class LoadMoreListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Load the next page once the last item is visible while scrolling
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

            } else if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                // The test reduces to the last visible position equalling the last position. The
                // footer view counts in totalItemCount, so this fires when the footer comes into
                // view. Example: first visible 15, 6 visible, 21 total gives 20 equals 20.
                loadMore();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            FriendSearchFragment.this.scrollState = scrollState;
        }

    }
}
