/*
 * Searches families by keyword and shows the results in a list, one page at a time. searchFamilies
 * queues a request for pageSize records starting at startIndex, and refresh appends each page to
 * the families list that backs the adapter. The loading and hasMore flags keep more than one page
 * from being in flight and stop paging once the server returns a short or empty page. The footer
 * view shows the paging state.
 */
package com.alsania.ui.family;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.adapter.FamilyListAdapter;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask;
import com.alsania.service.TaskManager;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchFamilyActivity extends BaseActivity {
    EditText keywordInput;
    private Button searchButton;
    private ListView resultList;
    private LoadMoreFooter footerView;
    private FamilyListAdapter resultAdapter;
    private SearchClickListener clickListener;
    /**
     * True from the moment a page request is queued until refresh receives any reply.
     */
    private boolean loading;
    boolean hasMore = true;
    String keyword;
    /**
     * Offset of the next page. It advances by the size of each non-empty page, and a value of 0
     * makes the next successful reply replace the list instead of appending to it.
     */
    int startIndex = 0;
    private int pageSize = 20;
    int totalCount;
    /**
     * The adapter is built over this same list, so it is changed in place and never reassigned.
     */
    List families = new ArrayList();

    @Override
    public void init() {
        clickListener = new SearchClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(R.string.family);
        Button bt = (Button) findViewById(R.id.back);
        searchButton = (Button) findViewById(R.id.search);
        bt.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        keywordInput = (EditText) findViewById(R.id.search_keyword);
        resultList = (ListView) findViewById(R.id.search_result);
        footerView = new LoadMoreFooter(this);
        resultList.addFooterView(footerView.getView());
        resultAdapter = new FamilyListAdapter(getApplicationContext(), families);
        resultList.setAdapter(resultAdapter);
        resultList.setOnScrollListener(new SearchScrollListener(this));
        resultList.setOnItemClickListener(new SearchItemClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_search);
        init();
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
    public void refresh(Object... params) {
        // Cleared before the null check, so a reply without data still allows the next page
        // request.
        loading = false;
        TaskManager.removeTasks(this);
        Utils.dismissProgressDialog(this);
        int id = (Integer) params[0];
        HashMap<String, Object> data = (HashMap<String, Object>) params[1];
        if (data == null)
            return;
        int error_code;
        String error_reason;
        List list;
        switch (id) {
            case 10105:
                error_reason = (String) data.get(NetKeys.ERROR_REASON);
                error_code = (Integer) data.get(NetKeys.ERROR_CODE);
                if (error_code == 0) {
                    list = (List) data.get("familys");
                    // The old results are cleared only on a successful first-page reply, so a
                    // failed new search leaves the previous results on screen.
                    if (startIndex == 0)
                        families.clear();
                    if (list != null && list.size() > 0) {
                        families.addAll(list);
                        startIndex += list.size();
                        // With pageSize 20, a first page of 20 moves startIndex to 20 and keeps
                        // hasMore true. A next page of 7 moves it to 27 and sets hasMore false.
                        if (list.size() < pageSize)
                            hasMore = false;
                        else
                            hasMore = true;
                    } else {
                        hasMore = false;
                    }
                } else {
                    // On an error, families, startIndex and hasMore are left unchanged, so the
                    // same page can be requested again.
                    Utils.showToast(getApplicationContext(), error_reason);
                }
                updateFooter();
                break;
        }
    }

    /**
     * Sets footer state 0 while more pages remain and state 2 once none do. It then redraws the
     * list, because families was changed in place.
     */
    private void updateFooter() {
        if (hasMore)
            footerView.setState(0);
        else
            footerView.setState(2);
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing while a page is loading or after hasMore has gone false. A fresh search needs
     * startIndex set to 0 and hasMore set to true before the call.
     */
    final void searchFamilies(String key) {
        if (!loading && hasMore) {
            loading = true;
            // Footer state 0 is used for a first page and state 1 for a follow-up page.
            if (startIndex == 0)
                footerView.setState(0);
            else
                footerView.setState(1);
            HashMap<String, Object> p = new HashMap<String, Object>();
            p.put("keyword", key);
            p.put("startindex", startIndex);
            p.put("recordnum", pageSize);
            addTask(new RequestTask(10105, p), this);
            Utils.showProgressDialog(this);
        }
    }
}
