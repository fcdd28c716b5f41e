/*
 * Shows a purchasable product list with the user's money and diamond balances, fetched from one
 * paged request and refreshed by pull-to-refresh. Each refresh resets the start index and sends
 * request 1008 through the host activity's task queue. The reply comes back through the handler
 * into handleResult, which fills the balances, the convert data, the QQ line and the adapter, then
 * posts the new money total on the EventBus. One click listener serves the title bar buttons and
 * the adapter's rows, and it opens a payment, convert or WeChat Pay screen according to the
 * clicked view's tag or id.
 */
package com.alsania.fragment;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.NotificationNumber;
import com.alsania.domain.ProductInfo;
import com.alsania.ui.AliRechargeActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ConvertActivity;
import com.alsania.ui.R;
import com.alsania.ui.RechargeActivity;
import com.alsania.ui.WXPayActivity;
import com.alsania.ui.YBDepositPayActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import app.adapter2.ProductAdapter;
import app.api.ApiConfig;
import app.requests.TaskRequest;
import app.util2.AppConfig;
import event.RoomUiEvent;

/**
 * 获取金币碎片化
 */
public class GetGoldFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Read from the "roomid" argument in onCreate and passed on to most payment screens; 0 when
     * the argument is absent.
     */
    public int roomId;

    /**
     * Both are assigned in onCreate, before setView inflates the layout with context and before
     * any request is queued through activity.
     */
    public BaseActivity activity;
    public Context context;

    public PullToRefreshView refreshView;

    public ListView listView;

    public ProductAdapter adapter;

    public TextView titleText;
    public TextView msgNumText;
    public TextView convertButton;
    public TextView qqText;

    public TextView moneyText;
    public TextView diamondText;

    /**
     * Paging window sent as "startindex" and "recordnum"; onHeaderRefresh sets the start back to
     * 0, so each refresh asks for the first 20 records.
     */
    public int startIndex = 0;
    public int pageSize = 20;

    /**
     * Last "convert" array from a successful reply; it is kept when a later reply has none, and it
     * gates the convert button.
     */
    public JSONArray convertArray;

    public int money = 0;
    public int diamond = 0;
    public int loadCount = 0;
    /**
     * Keeps a second request from being queued while one is pending; handleResult clears it for
     * every message it receives.
     */
    public boolean loading = false;
    public List<ProductInfo> products;


    /**
     * Receives request results from the activity's task queue and hands them to handleResult on
     * the main thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets this field to null, so a message that arrives after destruction is
            // dropped instead of touching released views.
            if (handler == null) {
                return;
            }
            int what = msg.what;
            // Maps msg.what to the request type and msg.obj to the reply map; handleResult does
            // not read arg1.
            handleResult(what, msg.obj, msg.arg1);
        }
    };

    /**
     * The same listener goes to the title buttons and to ProductAdapter, so a row's Integer tag
     * picks the action and views without a tag fall back to their id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = 0;
            if (v.getTag() == null) {
                viewId = v.getId();
            } else {
                // A tag that is not an Integer throws ClassCastException here.
                viewId = (Integer) v.getTag();
            }
            Intent intent;
            // The numbered cases open a payment screen for that type, passing the type, "category"
            // 1 and usually the room id; RechargeActivity also gets number and password hint
            // texts.
            switch (viewId) {
                case 103:
                    intent = new Intent(context, RechargeActivity.class);
                    intent.putExtra("title", getString(2131821273));
                    intent.putExtra("type", 103);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("nohint", getString(2131823057));
                    intent.putExtra("pwhint", getString(2131823058));
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                case 106:
                    intent = new Intent(context, RechargeActivity.class);
                    intent.putExtra("title", getString(2131823157));
                    intent.putExtra("type", 106);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("nohint", getString(2131821274));
                    intent.putExtra("pwhint", getString(2131821275));
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                case 112:
                    intent = new Intent(context, RechargeActivity.class);
                    intent.putExtra("title", getString(2131823048));
                    intent.putExtra("type", 112);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("nohint", getString(2131823158));
                    intent.putExtra("pwhint", getString(2131823159));
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                case 116:
                    intent = new Intent(context, AliRechargeActivity.class);
                    intent.putExtra("title", getString(2131820948));
                    intent.putExtra("type", 116);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                case 121:
                    intent = new Intent(context, YBDepositPayActivity.class);
                    intent.putExtra("title", getString(2131823290));
                    intent.putExtra("type", 121);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                case 122:
                    intent = new Intent(context, YBDepositPayActivity.class);
                    intent.putExtra("title", getString(2131823289));
                    intent.putExtra("type", 122);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                case 123:
                    intent = new Intent(context, RechargeActivity.class);
                    intent.putExtra("title", getString(2131821273));
                    intent.putExtra("type", 123);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("nohint", getString(2131823057));
                    intent.putExtra("pwhint", getString(2131823058));
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                case 124:
                    intent = new Intent(context, RechargeActivity.class);
                    intent.putExtra("title", getString(2131823157));
                    intent.putExtra("type", 124);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("nohint", getString(2131821274));
                    intent.putExtra("pwhint", getString(2131821275));
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                case 125:
                    intent = new Intent(context, RechargeActivity.class);
                    intent.putExtra("title", getString(2131823048));
                    intent.putExtra("type", 125);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("nohint", getString(2131823158));
                    intent.putExtra("pwhint", getString(2131823159));
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                case 126:
                    intent = new Intent(context, RechargeActivity.class);
                    intent.putExtra("title", getString(2131821273));
                    intent.putExtra("type", 126);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("nohint", getString(2131823057));
                    intent.putExtra("pwhint", getString(2131823058));
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                case 131:
                    // Registers the configured app id, then stops with a toast if WeChat is
                    // missing, so WXPayActivity opens only when the app is installed and recent
                    // enough.
                    IWXAPI api = WXAPIFactory.createWXAPI(context, AppConfig.wxAppId, true);
                    api.registerApp(AppConfig.wxAppId);
                    if (!api.isWXAppInstalled()) {
                        Utils.showToastSafe(context, context.getResources().getString(2131822222));
                        return;
                    }
                    // WeChat must be new enough to support payment
                    if (api.getWXAppSupportAPI() > 553779201) {
                        intent = new Intent(context, WXPayActivity.class);
                        intent.putExtra("title", getString(2131823251));
                        intent.putExtra("type", 131);
                        intent.putExtra("category", 1);
                        startActivity(intent);
                    } else {
                        Utils.showToastSafe(context, context.getResources().getString(2131823277));
                    }
                    break;
                case R.id.btn_send_message:
                    // Nothing happens until a successful reply has supplied a convert array.
                    if (convertArray == null || TextUtils.isEmpty(convertArray.toString())) {
                        return;
                    }
                    intent = new Intent(getActivity(), ConvertActivity.class);
                    intent.putExtra("money", money);
                    // The diamond balance travels under the "jewel" key, and the array is sent as
                    // its JSON text.
                    intent.putExtra("jewel", diamond);
                    intent.putExtra("jsonArray", convertArray.toString());
                    getActivity().startActivity(intent);
                    break;
                case R.id.imgbtn_back:
                    activity.finish();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sends request 1008 with the current paging window; the reply reaches handleResult through
     * handler.
     */
    private void requestProducts() {
        // Ignores repeat calls, such as a second pull, until the pending reply arrives.
        if (loading) {
            return;
        }
        loading = true;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("type", "IAP");
        params.put("startindex", startIndex);
        params.put("recordnum", pageSize);
        params.put("subcategory", "android");
        TaskRequest request = new TaskRequest(1008, params);
        activity.addTask(request, this.context, handler);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Starting over at index 0 makes each refresh reload the first page rather than append to
        // the list.
        startIndex = 0;
        requestProducts();
    }

    @Override
    public void initView() {
        TextView btnBack = (TextView) findViewById(R.id.imgbtn_back);
        titleText = (TextView) findViewById(R.id.title_text);
        msgNumText = (TextView) findViewById(R.id.msg_notification_text);
        convertButton = (TextView) findViewById(R.id.btn_send_message);
        // The layout's send-message button is reused as the convert button: its background is
        // cleared, it is made visible and given its own label.
        convertButton.setBackgroundDrawable(null);
        convertButton.setVisibility(View.VISIBLE);
        convertButton.setText(2131821298);
        convertButton.setOnClickListener(clickListener);
        moneyText = (TextView) findViewById(R.id.money_text);
        diamondText = (TextView) findViewById(R.id.diamond_text);
        listView = (ListView) findViewById(R.id.gv_product_list);
        qqText = (TextView) findViewById(R.id.qq_text);

        btnBack.setOnClickListener(clickListener);

        titleText.setText(2131821487);
        // Until the first reply, the money label shows with a trailing space and no amount.
        moneyText.setText(getResources().getString(2131822198) + " ");
        refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        // products is still null here; the list is filled only when handleResult calls
        // updateProducts.
        adapter = new ProductAdapter(context, products, clickListener);
        listView.setAdapter(adapter);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fragment must come from newInstance or otherwise carry arguments, since getArguments()
        // returns null for a fragment created without them.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        roomId = getArguments().getInt("roomid", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clearing the handler makes late replies no-ops, and the product list is emptied and
        // dropped with the fragment.
        handler = null;
        if (products != null) {
            products.clear();
        }
        products = null;
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The 200 ms delay starts a header refresh on each resume; the view's header listener is
        // this fragment, which reloads the first page.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshView.startHeaderRefresh();
            }
        }, 200L);
    }

    public GetGoldFragment() {
    }

    @Override
    public View setView() {
        // Inflates without a parent, using the application context set in onCreate.
        return LayoutInflater.from(context).inflate(2131494247, null);
    }

    /**
     * Stores the room id in the arguments, where onCreate reads it back.
     */
    public static GetGoldFragment newInstance(int roomId) {
        GetGoldFragment fragment = new GetGoldFragment();
        Bundle args = new Bundle();
        args.putInt("roomid", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void updateMsgNum() {
        // A null total hides the badge; any other string, even "0", is shown as is.
        String msgNum = NotificationNumber.getShareNotificationNum().getTotalNum();
        if (msgNum == null) {
            msgNumText.setVisibility(View.GONE);
        } else {
            msgNumText.setVisibility(View.VISIBLE);
            msgNumText.setText(msgNum);
        }

    }

    public void handleResult(Object... params) {
        // Loading state and the refresh header are reset before the type check, so any message,
        // even with null data, ends the pending refresh.
        Utils.dismissLoading(null);
        loading = false;
        refreshView.resetHeader();
        int requestType = (Integer) params[0];
        HashMap<String, Object> data = (HashMap<String, Object>) params[1];
        // Only replies tagged with the same 1008 used in requestProducts are applied; other types
        // and null maps change nothing else.
        if (data != null && requestType == 1008) {
            int statusCode = (Integer) data.get(ApiConfig.statusCodeKey);
            String message = (String) data.get(ApiConfig.messageKey);
            // Any status other than ApiConfig.errorCodeC shows the server message as a toast and
            // leaves balances and list unchanged.
            if (ApiConfig.errorCodeC == statusCode) {
                // A successful reply must carry Integer "money" and "diamond" values; a missing
                // key fails when null is unboxed.
                money = (Integer) data.get("money");
                diamond = (Integer) data.get("diamond");
                Object obj = data.get("convert");
                String qq = (String) data.get("official_qq");
                // A missing or empty "official_qq" leaves the previous QQ line in place.
                if (!TextUtils.isEmpty(qq)) {
                    qqText.setText(getString(2131822306) + qq);
                }
                if (obj != null) convertArray = (JSONArray) obj;
                // With money 150 the label reads the money text, then ":", then "150"; diamonds
                // follow the same pattern.
                moneyText.setText(getString(2131822198) + ":" + money);
                diamondText.setText(getString(2131822197) + ":" + diamond);
                // The reply's list replaces the previous one as a whole, and the adapter is told
                // to show it.
                products = (List<ProductInfo>) data.get("products");
                adapter.updateProducts(products);
                // Other screens learn the new money total from this event after every successful
                // reply.
                EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_MONEY, new RoomUiEvent.UserInfo2(money)));
            } else {
                Utils.showToastSafe(context, message);
            }
        }
    }

}
