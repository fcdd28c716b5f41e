/*
 * Shows a pull-to-refresh list of glory entries that are fetched through a queued message task. A
 * header refresh sends at most one request at a time, and the reply comes back on the handler. The
 * handler passes the flag, payload and status to handleResult, which swaps the new list into the
 * field and the adapter. Tapping a row opens one of three activities, chosen from the entry's
 * template and subtype. When the fragment first becomes visible, a badge shows the shared
 * notification count.
 */
package fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.GloryAdapter;
import app.common.ResourceUtils;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

import com.alsania.domain.GloryInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.ui.GloryActivity;
import com.alsania.ui.PKActivity;
import com.alsania.ui.R;
import com.alsania.ui.RedPersonActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GloryFragment extends BaseDataBindingFragment implements PullToRefreshView.OnHeaderRefreshListener {

    private com.alsania.ui.BaseBindingActivity activity;
    private Context context;

    Button backButton;
    private List<GloryInfo> gloryInfos = new ArrayList<GloryInfo>();
    private GloryAdapter adapter;
    private View footerView;
    private LoadMoreView loadMore;
    private ListView listView;
    private PullToRefreshView refreshView;
    private boolean refreshing = false;
    /**
     * Guards against overlapping requests. It is set when a request is queued and cleared at the
     * start of handleResult, whatever the outcome.
     */
    private boolean requesting = false;
    private TextView badgeView;

    private void updateList() {
        if (refreshing)
            loadMore.setState(0);
        else
            loadMore.setState(2);
        adapter.notifyDataSetChanged();
    }

    /**
     * result[0] must be the Integer request flag and result[1] the response map. Clearing the
     * guard and stopping the refresh spinner come before any checks, so a null map still ends the
     * refresh and allows the next pull to send a new request.
     */
    public void handleResult(Object... result) {
        requesting = false;
        refreshView.stopRefreshing();
        int flag = ((Integer) result[0]).intValue();
        HashMap<String, Object> map = (HashMap<String, Object>) result[1];
        if (map != null) {
            Integer res = (Integer) map.get(ApiEndpoints.resultCodeKey);
            String msg = (String) map.get(ApiEndpoints.resultMessageKey);

            // Only flag 10062, the code sent by sendUserFuncsReuqest, is handled. Any other flag
            // is ignored.
            switch (flag) {
                case 10062:
                    // A result code of 0 counts as success. The "funcs" list replaces the field,
                    // and the same list goes to the adapter, so the click handler and the rows
                    // index the same data.
                    if (res.intValue() == 0) {
                        gloryInfos = (ArrayList<GloryInfo>) map.get("funcs");
                        adapter.setGlories(gloryInfos);
                        updateList();
                    } else {
                        // On a non-zero result code, the server's message is shown as a toast and
                        // the current list stays as it is.
                        Utils.showToastSafe(context, msg);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * results are handled there. Messages carry the flag in what, the response map in obj and a
     * status in arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // the handler is cleared in onDestroy; ignore late results
            if (handler == null)
                return;
            int flag = msg.what;
            Object obj = msg.obj;
            int isSuccess = msg.arg1;
            handleResult(flag, obj, isSuccess);
        }
    };

    /**
     * The task's code 10062 is the flag that handleResult switches on. Passing the handler to
     * addTask is what routes the reply back to this fragment.
     */
    private void sendUserFuncsReuqest() {
        if (requesting)
            return;
        requesting = true;
        HashMap<Object, Object> request = new HashMap<Object, Object>();
        request.put("type", 10);
        request.put("subtype", 0);
        request.put("startindex", 0);
        request.put("recordnum", 0);
        app.request.dispatch.MessageTask messageTask = new MessageTask(10062, request);
        activity.addTask(messageTask, context, handler);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        sendUserFuncsReuqest();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The host activity must be a BaseBindingActivity, or this cast throws. Both fields are
        // already set by the time super.onCreate runs.
        activity = (com.alsania.ui.BaseBindingActivity) getActivity();
        context = activity.getApplicationContext();
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        // Once this is null, late messages are dropped by the check in handleMessage.
        handler = null;
        ResourceUtils.clearList(gloryInfos);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        badgeView = (TextView) findViewById2(R.id.share_num_mine);
        backButton = (Button) findViewById2(R.id.back);
        TextView titleView = (TextView) findViewById2(R.id.title);
        titleView.setText(R.string.my_glory);
        refreshView = (PullToRefreshView) findViewById2(R.id.refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findViewById2(R.id.glory_list);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        // The footer is added before setAdapter, which older ListView versions require.
        loadMore = new LoadMoreView(activity);
        footerView = loadMore.getView();
        listView.addFooterView(footerView);
        adapter = new GloryAdapter(context, gloryInfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The footer counts as a row at position gloryInfos.size(), so this check ignores
                // taps on it. With 3 entries, the footer is position 3 and 3 < 3 fails.
                if (position < gloryInfos.size()) {
                    Intent intent = new Intent();
                    GloryInfo info = gloryInfos.get(position);
                    // Template 4 opens RedPersonActivity with only the title. Otherwise, subtype 1
                    // opens PKActivity with no extras, and every other entry opens GloryActivity
                    // with title, type, subtype and template.
                    if (info.getTemplate() == 4) {
                        intent.setClass(context, RedPersonActivity.class);
                        intent.putExtra("title", info.getTitle());
                    } else {
                        if (info.getSubtype() == 1) {
                            intent.setClass(context, PKActivity.class);
                        } else {
                            intent.setClass(context, GloryActivity.class);
                            intent.putExtra("title", info.getTitle());
                            intent.putExtra("type", info.getType());
                            intent.putExtra("subtype", info.getSubtype());
                            intent.putExtra("template", info.getTemplate());
                        }
                    }
                    startActivity(intent);
                }
            }
        });

        // Starts the refresh indicator 200 ms after the views are set up, posted on the same
        // handler as the request results.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.startRefreshing();
            }
        }, 200);
    }

    @Override
    protected View createRootView() {
        return LayoutInflater.from(context).inflate(R.layout.activity_glory,
                null);
    }

    @Override
    public void onFirstVisible() {
        // A null count hides the badge. Any other value is shown as the badge text.
        String num = NotificationNumber.getShareNotificationNum().getTotalNum();
        if (num == null) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setText(num);
            badgeView.setVisibility(View.VISIBLE);
        }
    }

}
