/*
 * Runs a gift auction screen for the auction named by the fuid and gid extras. Each header
 * refresh, including the one started in onCreate, sends info task 10093. Replies to both tasks
 * arrive in refresh with the task id and a result map. A successful info reply fills the header
 * with the avatar, cost and duration, loads the bid increments into the wheel and wires the bid
 * button. A bid sends task 10094 with cost and the chosen addRate. Depending on its status, the
 * reply reloads the info, shows a message or offers a recharge. The requesting flag allows only
 * one bid at a time.
 */
package com.alsania.ui;

import app.requests.TaskRequest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.wheel.ArrayWheelAdapter;
import com.alsania.wheel.OnWheelChangedListener;
import com.alsania.wheel.WheelView;

import java.util.HashMap;

import app.api.ApiConfig;
import app.config.ResourceConfig;
import app.config.RechargeHelper;

public class AuctionActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    public PullToRefreshView refreshView;
    public Button bidButton;
    public ListView listView;
    public TextView durationView, costView;
    public WheelView wheelView;

    public ImageView giftImage;
    public View headerView;
    public ImageView auctorAvatar;

    public ImageLoader imageLoader;
    public String giftImageUrl;

    /**
     * cost is the price from the last info reply and addRate the increment chosen on the wheel.
     * requestBid sends both.
     */
    public int addRate, cost;
    public boolean requesting;
    /**
     * fuid and gid come from the launching intent, 0 and 9999 when absent. auctor stays 0 until an
     * info reply sets it.
     */
    public int fuid, gid, auctor;

    /**
     * Raw rate strings behind the wheel's labels. The single change listener reads this field, so
     * it always parses from the latest reply's array.
     */
    private String[] wheelRates;
    private OnWheelChangedListener rateListener;

    /**
     * Only one bid may be pending at a time. refresh() clears the flag when the bid reply
     * arrives.
     */
    public final void requestBid() {
        if (requesting)
            return;
        requesting = true;

        // money is the cost from the latest info reply and addrate the wheel's increment. The task
        // id 10094 is what refresh matches to route the reply.
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", fuid);
        params.put("gid", gid);
        params.put("money", cost);
        params.put("addrate", addRate);
        TaskRequest request = new TaskRequest(10094, params);
        addTask(request, this);
    }

    /**
     * Shown for bid status -300. Recharge opens the H5 flow when ResourceConfig enables it,
     * otherwise ProductsActivity; cancel only dismisses.
     */
    public final void showRechargeDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tip).setMessage(message).setPositiveButton(R.string.recharge, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ResourceConfig.isRechargeUseH5()) {
                    RechargeHelper.startRechargeDefault(AuctionActivity.this);
                } else {
                    Intent intent = new Intent(AuctionActivity.this, ProductsActivity.class);
                    startActivity(intent);
                }
            }

        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Task 10093 fetches the auction details. It is sent on every header refresh, including those
     * started after some bid replies.
     */
    public final void requestAuctionInfo() {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", fuid);
        params.put("gid", gid);
        TaskRequest request = new TaskRequest(10093, params);
        addTask(request, this);
    }

    /**
     * Used for info statuses -1200 and -1300. The dialog's only button closes the whole activity.
     */
    public final void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.setMessage(message).setNegativeButton(R.string.finished, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AuctionActivity.this.finish();
            }
        }).create();
        dialog.show();
    }

    @Override
    public void init() {
        TextView titleView = (TextView) findViewById(R.id.title);
        Button back = (Button) findViewById(R.id.back);
        titleView.setText(R.string.auction);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);

        listView = (ListView) findViewById(R.id.lv_history_list);

        headerView = View.inflate(getApplicationContext(), R.layout.header_auction, null);
        giftImage = (ImageView) headerView.findViewById(R.id.iv_gift_image);
        costView = (TextView) headerView.findViewById(R.id.tv_cost);
        durationView = (TextView) headerView.findViewById(R.id.tv_duration);
        auctorAvatar = (ImageView) headerView.findViewById(R.id.iv_auctor_avatar);
        auctorAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the avatar does nothing until an info reply has set a nonzero auctor.
                if (auctor != 0) {
                    Intent intent = new Intent(getApplicationContext(), CardActivity.class);
                    intent.putExtra("id", auctor);
                    startActivity(intent);
                }

            }
        });

        wheelView = (WheelView) findViewById(R.id.wv_wheel);
        bidButton = (Button) findViewById(R.id.btn_auction_for);

        listView.addHeaderView(headerView);
        listView.setAdapter(null);
        imageLoader.displayImage(giftImageUrl, giftImage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auction_activity_main);
        // The loader has to exist before init, which uses it to show the gift image.
        imageLoader = ImageLoader.getInstance(getApplicationContext());
        Intent intent = getIntent();
        fuid = intent.getIntExtra("fuid", 0);
        gid = intent.getIntExtra("gid", 9999);
        giftImageUrl = intent.getStringExtra("gift_image");
        init();
        // Runs after init has bound refreshView. The header refresh reaches onHeaderRefresh and so
        // sends the first info request.
        refreshView.startHeaderRefresh();
    }

    @Override
    public void refresh(Object... params) {
        // Runs for every task reply. It re-enables bidding on a bid reply and stops the pull header
        // before the result is inspected.
        refreshView.resetHeader();
        // params[0] is the task id and params[1] the parsed reply map.
        int taskId = (Integer) params[0];
        if (taskId == 10094)
            requesting = false;
        @SuppressWarnings("unchecked")
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
        if (result != null) {
            int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
            String message = (String) result.get(ApiConfig.messageKey);
            switch (taskId) {
                case 10093:
                    if (statusCode == 0) {
                        imageLoader.displayImage((String) result.get("auctor_avatar"), auctorAvatar);
                        cost = (Integer) result.get("cost");
                        auctor = (Integer) result.get("auctor");
                        costView.setText(cost + getString(R.string.diamond));
                        durationView.setText(Utils.formatDuration((Long) result.get("duration")));
                        // Each rate becomes a label; rate "10" gives "+ 10  " followed by the
                        // diamond text. Labels and raw strings share indices, so the wheel's
                        // newValue picks the matching rate.
                        final String[] rates = (String[]) result.get("rate");
                        String[] items = new String[rates.length];
                        int len = rates.length;
                        for (int i = 0; i < len; i++) {
                            items[i] = "+ " + rates[i] + "  " + getString(R.string.diamond);
                        }
                        wheelView.setVisibleItems(5);
                        wheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, items));
                        wheelRates = rates;
                        // The listener is added only on the first successful reply. Later replies
                        // just replace wheelRates, so listeners never pile up.
                        if (rateListener == null) {
                            rateListener = new OnWheelChangedListener() {

                                @Override
                                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                                    addRate = Integer.parseInt(wheelRates[newValue]);

                                }
                            };
                            wheelView.addChangingListener(rateListener);
                        }
                        // addRate is set from rates[0] directly, so it matches the first item
                        // whether or not the wheel reports this change.
                        wheelView.setCurrentItem(0);
                        addRate = Integer.parseInt(rates[0]);
                        // The wheel's bounds are taken now. A touch-down on the refresh view whose
                        // y lies strictly between them goes to the wheel and is consumed; every
                        // other event passes on.
                        final int top = wheelView.getTop();
                        final int bottom = wheelView.getBottom();
                        refreshView.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    int y = (int) event.getY();
                                    if (y > top && y < bottom) {
                                        wheelView.dispatchTouchEvent(event);
                                        return true;
                                    }
                                }
                                return false;
                            }
                        });
                        // The bid button gets a listener only after a successful info reply, so no
                        // bid can be sent before cost and addRate come from the server.
                        bidButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                requestBid();
                            }
                        });
                    } else if (statusCode == -1200 || statusCode == -1300) {
                        showErrorDialog(message);
                    } else {
                        Utils.showToast(getApplicationContext(), message);
                    }

                    break;
                case 10094:
                    // Success, -1500 and -1600 reload the auction info after showing the message,
                    // while -1400 only shows it. Any other status shows nothing, though requesting
                    // was already cleared above.
                    if (statusCode == 0) {
                        refreshView.startHeaderRefresh();
                        Utils.showToast(getApplicationContext(), message);
                    } else if (statusCode == -1400) {
                        Utils.showToast(getApplicationContext(), message);
                    } else if (statusCode == -1500) {
                        Utils.showToast(getApplicationContext(), message);
                        refreshView.startHeaderRefresh();
                    } else if (statusCode == -1600) {
                        Utils.showToast(getApplicationContext(), message);
                        refreshView.startHeaderRefresh();
                    } else if (statusCode == -300) {
                        showRechargeDialog(message);
                    }
                    break;
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down and programmatic header refreshes both end up here.
        requestAuctionInfo();
    }
}
