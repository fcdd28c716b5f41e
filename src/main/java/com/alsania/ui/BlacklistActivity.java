/*
 * Shows the blocked users and lets each be unblocked. init sets up the list and asks for the first
 * page, and refresh handles both the page replies and the unblock reply by task id. BlockAdapter
 * draws its rows from the shared users list. Paging chains itself, because each full page triggers
 * the next load, starting at the current list size. The removing field holds the one user whose
 * unblock is in flight, so only one unblock runs at a time.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.BlockUserInfo;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

/**
 * The users this user has blocked (task 10058, a page at a time until a short page), each with a
 * button that unblocks it (task 10059 with type 0).
 */
public class BlacklistActivity extends BaseActivity {
    /**
     * A reply with exactly this many entries is taken to mean more may follow.
     */
    public static final int PAGE_SIZE = 20;

    public final List<BlockUserInfo> users = new ArrayList<BlockUserInfo>();
    public BlockAdapter adapter;
    public TextView emptyView;
    /**
     * Non-null while an unblock waits for its reply; unblock returns at once while it is set.
     */
    public BlockUserInfo removing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        setLightMode();
        init();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.blacklist_title);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.tv_empty);
        ListView listView = (ListView) findViewById(R.id.lv_blacklist);
        // The list shows the empty text view whenever the adapter reports zero rows.
        listView.setEmptyView(emptyView);
        adapter = new BlockAdapter();
        listView.setAdapter(adapter);
        loadPage(0);
    }

    public final void loadPage(int startIndex) {
        HashMap<Object, Object> data = new HashMap<Object, Object>();
        data.put("startIndex", startIndex);
        data.put("recordNum", PAGE_SIZE);
        addTask(new MessageTask(10058, data), this);
    }

    public final void unblock(BlockUserInfo user) {
        if (removing != null) {
            return;
        }
        removing = user;
        HashMap<Object, Object> data = new HashMap<Object, Object>();
        data.put("fuid", user.getUid());
        data.put("type", 0);
        addTask(new MessageTask(10059, data), this);
    }

    @Override
    public void refresh(Object... params) {
        int id = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<Object, Object> data = (HashMap<Object, Object>) params[1];
        // code stays null when there is no reply map or it lacks the result code. Null is shown
        // with the local network or login string instead of a server message.
        Integer code = data == null ? null : (Integer) data.get(ApiEndpoints.resultCodeKey);
        if (id == 10058) {
            if (code == null || code != 0) {
                Utils.showToast(code == null ? getString(R.string.not_login_network) : (String) data.get(ApiEndpoints.resultMessageKey));
                return;
            }
            @SuppressWarnings("unchecked")
            List<BlockUserInfo> page = (List<BlockUserInfo>) data.get("blockusers");
            if (page != null) {
                users.addAll(page);
                adapter.notifyDataSetChanged();
                // Example: 45 blocked users arrive as pages of 20, 20 and 5. The next loads start
                // at 20 and then 40, and the page of 5 ends the chain; with exactly 40 users, a
                // final empty page ends it.
                if (page.size() == PAGE_SIZE) {
                    loadPage(users.size());
                }
            }
        } else if (id == 10059) {
            // Cleared whatever the outcome, so a failed unblock can be tried again.
            BlockUserInfo user = removing;
            removing = null;
            if (code != null && code == 0) {
                // List.remove(Object) drops the first entry equal to the user whose button was
                // tapped.
                users.remove(user);
                adapter.notifyDataSetChanged();
            } else {
                Utils.showToast(code == null ? getString(R.string.not_login_network) : (String) data.get(ApiEndpoints.resultMessageKey));
            }
        }
    }

    public class BlockAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across changes to the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused; only a missing one is inflated.
                convertView = getLayoutInflater().inflate(R.layout.item_blacklist, parent, false);
            }
            final BlockUserInfo user = users.get(position);
            ((TextView) convertView.findViewById(R.id.tv_nickname)).setText(user.getNickname());
            // The listener is set again on each bind, so a recycled row unblocks the user now at
            // its position and not the one it showed before.
            convertView.findViewById(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unblock(user);
                }
            });
            return convertView;
        }
    }
}
