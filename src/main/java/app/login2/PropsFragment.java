/*
 * Loads the coin balance and prop list by sending request 10083 with type 1 through the host
 * activity's task queue, then shows the reply in a ListView and a coin label. Every reload goes
 * through the pull-to-refresh view: after a header pull, after a 200 ms delay once the view is
 * built, or from the broadcast receiver. onHeaderRefresh issues the request, and the reply comes
 * back on handler, which passes it to handleTaskResult. The requesting flag is shared by those two
 * methods and lets only one request run at a time.
 */
package app.login2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.adapter.PropGridAdapter2;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

import com.alsania.domain.PropInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.HashMap;
import java.util.List;

/**
 * Shows the user's coin balance and prop list. It reloads when the list header is pulled or when
 * the "com.valsatia.refresh.stor" broadcast arrives, which VipFragment sends after a successful
 * purchase.
 */
public class PropsFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener{
    private BaseBindingActivity activity;
    private Context context;
    /**
     * Set when request 10083 is queued and cleared in handleTaskResult, so repeated pulls during a
     * pending request send nothing.
     */
    private boolean requesting;
    private ListView listView;
    private LoadMoreFooter footer;
    private PullToRefreshView refreshView;
    private final int defaultCode = 0;
    public TextView coinText;
    /**
     * Last balance from the server; coinHandler reads it when it rewrites coinText.
     */
    private int coins = defaultCode;
    private RefreshReceiver receiver;
    private PropGridAdapter2 adapter;
    /**
     * Null until a successful reply supplies its "props" entry.
     */
    private List<PropInfo> props;

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if(!requesting){
            requesting = true;
            HashMap<Object, Object> map = new HashMap<>();
            map.put("type", 1);
            MessageTask task = new MessageTask(10083, map);
            // The reply is posted to handler, whose what, obj and arg1 become handleTaskResult's
            // three arguments.
            activity.addTask(task, context, handler);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseBindingActivity)getActivity();
        context = activity.getApplicationContext();
        receiver  = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsatia.refresh.stor");
        // Registered on the activity, not the application context, because onDestroy unregisters
        // it from that same activity.
        ContextCompat.registerReceiver(activity, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.head_props_activity, null, false);
        coinText = view.findViewById(R.id.ownCurrencies);
        refreshView = view.findViewById(R.id.props_pf);
        refreshView.setOnHeaderRefreshListener(this);
        View back = view.findViewById(R.id.btn_back);
        back.setVisibility(View.VISIBLE);
        listView = view.findViewById(R.id.props_list);
        // props is still null at this point; real rows reach the adapter through setData after the
        // first reply.
        adapter = new PropGridAdapter2(getActivity(), props);
        footer = new LoadMoreFooter(getActivity());
        listView.addFooterView(footer.getFooterView());
        listView.setAdapter(adapter);
        // Deferred by 200 ms, so it runs after this method has returned the view.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.startRefreshing();
            }
        }, 200);
        return view;
    }

    @Override
    public void onDestroy() {
        // Nulled before teardown so that handleMessage drops any reply that arrives later.
        handler = null;
        super.onDestroy();
        if(receiver != null)
            activity.unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            //已经退出
            if(handler == null){
                return;
            }
            handleTaskResult(msg.what, msg.obj, msg.arg1);
        }
    };

    private Handler coinHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is sent, from handleTaskResult right after coins is assigned.
            if(msg.what == 0){
                coinText.setText("我的秀币:" + coins);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Arguments are what, the reply map or null, and arg1, which is not used. The flag and spinner
     * are reset before the null check, so a reply with no map still ends the refresh.
     */
    public void handleTaskResult(Object... msg) {
        requesting = false;
        refreshView.stopRefreshing();
        int what = (Integer) msg[0];
        @SuppressWarnings("unchecked")
        HashMap<Object, Object> map = (HashMap<Object, Object>) msg[1];
        if (map != null) {
            Integer code = (Integer) map.get(ApiEndpoints.resultCode);
            String message = (String) map.get(ApiEndpoints.resultMsg);
            switch (what) {
                case 10083:
                    if (code == 0) {
                        coins = (int) map.get("money");
                        coinHandler.sendEmptyMessage(0);
                        props = (List<PropInfo>) map.get("props");
                        adapter.setData(props, -1, 1);
                    } else {
                        Utils.showToastSafe(context, message);
                    }
                    break;
            }
        }
    }

    private class RefreshReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Restarts the header refresh, so a reload follows unless a request is already
            // pending.
            refreshView.startRefreshing();
        }

      }

}
