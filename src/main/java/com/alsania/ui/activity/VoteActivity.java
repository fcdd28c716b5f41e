/*
 * Lists the products a user can spend on within one vote activity, and sends either a gift request
 * or a vote request for a chosen product. Network work goes through addTask as MessageTasks with
 * numeric action codes: 1008 loads a page of products, 1010 sends a gift and 10021 casts a vote.
 * Every reply arrives in refresh, which branches on the action code. Replies can merge pages into
 * the products list that the adapter shares, or show a toast, the recharge dialog or the animated
 * popup. refresh then ends the pull-to-refresh and redraws the balance label and the list. Paging
 * state lives in startIndex and the loading flag, which requestVoteList, onHeaderRefresh and
 * refresh all touch.
 */
package com.alsania.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.ProductPages;
import app.config.ResourceConfigHelper;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.ActivityUserVotePerson;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ProductInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.BezierTranslateAnimation;
import com.alsania.view.PopupDialog;
import com.alsania.view.PullToRefreshView;

import app.adapter.VoteProductAdapter;
import app.common.AppLog;
import app.common.AppPreferences;
import app.util2.DensityUtils;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the header refresh listener so that pulling the list down restarts paging from the
 * first record.
 */
public class VoteActivity extends BaseBindingActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private LoginResultInfo loginInfo;
    private int userId;
    private Button backButton;
    private TextView titleView, countView;

    /**
     * startIndex is sent as the offset of the next page and grows only by the count of normal
     * products received; pageSize is sent as recordnum.
     */
    private int startIndex = 0, pageSize = 20;
    /**
     * Balance taken from the last successful 1008 reply and appended to the showmoney label.
     */
    private int money = 0;
    private ListView listView;
    private VoteProductAdapter adapter;
    /**
     * The same list instance is handed to the adapter in init, so changes made here appear after
     * notifyDataSetChanged.
     */
    private List<ProductInfo> products;
    private ImageLoader imageLoader;

    /**
     * Read from the "aid" and "fuid" extras in onCreate; they stay 0 when an extra is missing.
     */
    private int activityId, fromUserId;
    private int screenWidth, screenHeight;
    private ArrayList<ActivityUserVotePerson> voters;

    private int lastVoteIndex = -1;

    private PullToRefreshView refreshView;

    /**
     * Blocks a second list request while one is pending; refresh clears it whatever action the
     * reply belongs to.
     */
    private boolean loading = false;

    @Override
    public void addTask(MessageTask task, Context activityRef) {
        super.addTask(task, activityRef);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
            }

        }
    };

    /**
     * 刷新标题和列表
     */
    private void refreshTitleAndList() {
        // Closes the pull-to-refresh header whether the request succeeded or failed, so the header
        // is not left spinning.
        refreshView.onHeaderRefreshComplete();
        countView.setText(getResources().getString(R.string.showmoney) + money);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds request 1008 with a fixed type, the current offset, the page size and the activity
     * id. It does nothing while loading is set, so repeated pulls cannot stack requests.
     */
    private void requestVoteList() {
        if (!loading) {
            loading = true;
            HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
            hashMap.put("type", "JSK");
            hashMap.put("startindex", startIndex);
            hashMap.put("recordnum", pageSize);
            hashMap.put("act_id", activityId);
            MessageTask task = new MessageTask(1008, hashMap);
            addTask(task, this);
        }
    }

    /**
     * Must run after setContentView, because it looks up every view from the inflated layout.
     */
    @Override
    public void init() {
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        backButton.setOnClickListener(backClickListener);
        titleView.setText(R.string.status_vote_product);
        countView = findViewById(R.id.showbi_num);
        countView.setText(getResources().getString(R.string.showmoney));
        listView = findViewById(R.id.gift_list);
        // Created before the adapter so the adapter and refresh work on one shared list.
        products = new ArrayList<ProductInfo>();
        refreshView = findViewById(R.id.refreshable_view);
        // This activity is registered as the header listener before startRefresh is called on the
        // view.
        refreshView.setOnHeaderRefreshListener(this);
        adapter = new VoteProductAdapter(this, products);
        listView.setAdapter(adapter);
        refreshView.startRefresh();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vote_layout);
        Bundle bundle = getIntent().getExtras();
        // Each extra is read only when present; otherwise the field keeps its default.
        if (bundle != null && bundle.containsKey("fuid")) {
            fromUserId = bundle.getInt("fuid");
        }
        if (bundle != null && bundle.containsKey("aid")) {
            activityId = bundle.getInt("aid");
        }
        if (bundle != null && bundle.containsKey("uids")) {
            voters = (ArrayList<ActivityUserVotePerson>) bundle.getSerializable("uids");
        }
        loginInfo = AppPreferences.loadLoginInfo(this);
        userId = loginInfo.getUserId();
        imageLoader = ImageLoader.getInstance(this.getApplicationContext());
        // The screen size in pixels is kept for the dialog layout arithmetic in
        // showAnimationDialog.
        Display localDisplay = getWindowManager().getDefaultDisplay();
        screenWidth = localDisplay.getWidth();
        screenHeight = localDisplay.getHeight();
        init();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list and balance when the user comes back, for example from the recharge
        // screen opened by showRechargeDialog.
        refreshView.startRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * object[0] is the action code and object[1] is the result map. The loading dialog is
     * dismissed and the activity unregistered before any branch runs.
     */
    @Override
    public void refresh(Object... object) {
        Utils.dismissLoading(VoteActivity.this);
        loading = false;
        MessageCenter.unregisterActivity(this);
        int action = (Integer) object[0];
        HashMap<String, Object> info = (HashMap<String, Object>) object[1];
        if (info != null) {
            switch (action) {
                case 1008: {
                    int resultCode = (Integer) info.get(ApiEndpoints.STATUS_KEY);
                    String msg = (String) info.get(ApiEndpoints.MESSAGE_KEY);
                    if (ApiEndpoints.SUCCESS_CODE == resultCode) {
                        money = (Integer) info.get("money");
                        String jskDesc = (String) info.get("jsk_desc");
                        // Offset 0 means this reply follows a header refresh, so it replaces the
                        // list rather than extending it.
                        if (startIndex == 0) {//需要先清空，再加进去
                            products.clear();
                        }
                        List<ProductInfo> normalProducts = (List<ProductInfo>) info.get("products");
                        if (normalProducts == null) {
                            normalProducts = new ArrayList<ProductInfo>();
                        }
                        List<ProductInfo> freeProducts = (List<ProductInfo>) info.get("frees");
                        // The jsk_desc text is attached only to the first normal product of this
                        // page.
                        if (!normalProducts.isEmpty()) {
                            ProductInfo productInfo = normalProducts.get(0);
                            productInfo.jsk_desc = jskDesc;
                        }
                        // Free products are flagged and placed ahead of this page's normal
                        // products, but they do not advance the offset. Example: offset 0 with 3
                        // frees and 20 products gives 23 rows and an offset of 20.
                        if (freeProducts != null) {
                            for (int i = 0; i < freeProducts.size(); i++) {
                                freeProducts.get(i).isFree = true;
                            }
                            products.addAll(freeProducts);
                        }
                        products.addAll(normalProducts);
                        startIndex += normalProducts.size();
                    } else {
                        Utils.showToastSafe(VoteActivity.this, msg);
                    }
                }
                break;
                case 1010: {
                    int resultCode = (Integer) info.get(ApiEndpoints.STATUS_KEY);
                    String msg = (String) info.get(ApiEndpoints.MESSAGE_KEY);
                    // The list is reloaded after every gift reply, success or not, which also
                    // refreshes the balance.
                    refreshView.startRefresh();
                    if (ApiEndpoints.SUCCESS_CODE == resultCode) {
                        String avatar = (String) info.get("avatar");
                        String animation_msg = (String) info.get("animation_message");
                        // The animated popup needs both an avatar and a message; if either is
                        // empty, a plain success toast is shown instead.
                        if (!TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(animation_msg)) {
                            showAnimationDialog(avatar, animation_msg);
                        } else {
                            Utils.showToastIfActive(this, R.string.send_ok);
                        }
                    } else if (resultCode == -300) {
                        // Result code -300 leads to the recharge prompt instead of the server
                        // message.
                        showRechargeDialog();
                    } else {
                        Utils.showToastSafe(VoteActivity.this, msg);
                    }
                }
                break;
                case 10021: {
                    // A vote reply only produces a toast; unlike a gift reply, it does not reload
                    // the list.
                    int resultCode = (Integer) info.get(ApiEndpoints.STATUS_KEY);
                    String msg = (String) info.get(ApiEndpoints.MESSAGE_KEY);
                    if (ApiEndpoints.SUCCESS_CODE == resultCode) {
                        Utils.showToastIfActive(this, R.string.send_ok);
                    } else {
                        Utils.showToastSafe(VoteActivity.this, msg);
                    }
                }
                break;

            }
        }
        // Runs for every action, even when the result map is null.
        refreshTitleAndList();
    }

    /**
     * 显示充值的提示框
     */
    private void showRechargeDialog() {
        // The negative button only closes the dialog. The positive button opens either the web
        // product page or ProductsActivity, depending on the recharge configuration.
        AlertDialog.Builder builder = new AlertDialog.Builder(VoteActivity.this);
        builder.setMessage(R.string.show_doller_recharge_status);

        builder.setNegativeButton(R.string.no_recharge_one,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.setPositiveButton(R.string.dhy,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ResourceConfigHelper.isRechargeUseH5()) {
                            ProductPages.openProductPageDefault(VoteActivity.this);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(VoteActivity.this, ProductsActivity.class);
                            startActivity(intent);
                        }
                    }
                });
        builder.create().show();

    }

    /**
     * Shows the loading dialog and sends request 1010 with the product id under "pid", the
     * activity id under "actid" and the source user under "fuid".
     */
    public void sendProductGift(ProductInfo info) {
        Utils.showLoadingDialog(this);
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        hashMap.put("pid", info.getProductId());
        hashMap.put("actid", activityId);
        hashMap.put("fuid", fromUserId);
        MessageTask task = new MessageTask(1010, hashMap);
        addTask(task, this);
    }

    /**
     * 秀点投票
     */
    public void sendProductVote(ProductInfo info) {
        // Unlike the gift request, this request puts the product id under "proid" and the activity
        // id under "pid".
        Utils.showLoadingDialog(this);
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        hashMap.put("proid", info.getProductId());
        hashMap.put("pid", activityId);
        hashMap.put("type", "vote");
        hashMap.put("fuid", fromUserId);
        MessageTask task = new MessageTask(10021, hashMap);
        addTask(task, this);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting the offset makes the next 1008 reply clear the list before adding the new
        // page.
        startIndex = 0;
        requestVoteList();
    }

    /**
     * Makes the view visible and plays a 2-second scale from 0 to full size together with a Bezier
     * translation built from top, bottom and a Y delta of -100. When that ends, the view switches
     * to a looping pulse.
     */
    private void startFlyAnimation(int top, int left, int right, int bottom, final ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        int distance = DensityUtils.dip2px(this, 20) / 2;
        int toYDelta = -100;
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f);
        long time = 2000;
        scale.setDuration(time);
        animationSet.addAnimation(scale);
        Animation animation = new BezierTranslateAnimation(time, 0f, 0f, top, bottom, toYDelta);
        animationSet.addAnimation(animation);
        // The listener is set on the translation only, so the pulse starts when that part
        // finishes.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The finished set is cleared first so the pulse does not stack on it.
                imageView.clearAnimation();
                ScaleAnimation scale = new ScaleAnimation(0.5f, 1f, 0.5f, 1f);
                scale.setDuration(1000);
                // A one-second pulse from half size to full size, repeated with no practical end.
                scale.setRepeatCount(Integer.MAX_VALUE);
                imageView.startAnimation(scale);
            }
        });
        imageView.startAnimation(animationSet);
    }

    /**
     * 展示票的动画
     */
    private void showAnimationDialog(String photo, String msg) {
        PopupDialog dialog = new PopupDialog();
        View dialogContentView = View.inflate(this, R.layout.animation_dialog_layout, null);
        RelativeLayout dialogLayout = (RelativeLayout) dialogContentView.findViewById(R.id.layout_dialog);
        ImageView dialogPhoto = (ImageView) dialogContentView.findViewById(R.id.headerView);
        TextView dialogText = (TextView) dialogContentView.findViewById(R.id.message);
        ImageView animationEffect = (ImageView) dialogContentView.findViewById(R.id.effect_img);
        RelativeLayout.LayoutParams photoParams = (RelativeLayout.LayoutParams) dialogPhoto.getLayoutParams();
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) dialogText.getLayoutParams();

        LinearLayout.LayoutParams dialogParams = (LinearLayout.LayoutParams) dialogLayout.getLayoutParams();
        // The dialog spans the screen width minus 40 px of side margins and keeps a 527:340 aspect
        // ratio. Example: screenWidth 1080 gives (1040 * 340) / 527 = 670 px of height.
        int height = (screenWidth - 40) * 340 / 527;
        dialogParams.leftMargin = 20;
        dialogParams.rightMargin = 20;
        dialogParams.height = height;

        // The photo's left margin, top margin and size are scaled to the same base. At width 1080
        // they come to 181, 63 and 305 px.
        int leftMargin = (screenWidth - 40) * 92 / 527;
        photoParams.leftMargin = leftMargin;
        int topMargin = height * 32 / 340;
        photoParams.topMargin = topMargin;
        int photoWH = (screenWidth - 40) * 155 / 527;
        photoParams.width = photoWH;
        photoParams.height = photoWH;

        textParams.leftMargin = 15;
        textParams.rightMargin = 15;

        RelativeLayout.LayoutParams effectParams = (RelativeLayout.LayoutParams) animationEffect.getLayoutParams();
        // Places the effect image 30 px left of the photo and 50 px above its bottom edge, so 151
        // and 318 px in the 1080 example.
        effectParams.leftMargin = leftMargin - 30;
        effectParams.topMargin = topMargin + photoWH - 50;
        imageLoader.displayImage(photo, dialogPhoto);
        dialogText.setText(msg);
        // Kept hidden until startFlyAnimation makes it visible.
        animationEffect.setVisibility(View.GONE);
        dialog.show(this, dialogContentView, 1f, Gravity.CENTER);
        // The start offset is the photo size less 10, negated, which gives -295 in the 1080
        // example; the other three edges are passed as 0.
        startFlyAnimation(-(photoWH - 10), 0, 0, 0, animationEffect);
        AppLog.logError("myVideo", "top = " + (-(photoWH - 10)) + " left = 0 right =0 bottom = 0");

    }

}
