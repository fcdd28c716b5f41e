/*
 * Shows the saved accounts and lets the user switch to one, delete one by swiping, or add a new
 * one. onCreate calls init to build the views, adapter and swipe menu, then calls initData.
 * initData reads the JSON account array from AppPrefs, marks the entry whose showId equals the
 * manager's fromShowId as logged in and hands the list to the adapter. Tapping a row posts logout
 * events, stores the target showId in SJAccountSwitchManager and delegates login to the registered
 * IAccountCallBack. The change listener, registered in init and cleared in onDestroy, redraws the
 * list through refreshData whenever the manager fires onChangeAccount.
 */
package com.alsania.accountswitch;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.galvavik.core.util.JsonUtil;
import com.alsania.R;
import com.alsania.accountswitch.adapter.ChangeAccountAdapter;
import com.alsania.accountswitch.adapter.SJAccountBaseAdapter;
import com.alsania.accountswitch.callback.IAccountChangeListener;
import com.alsania.accountswitch.utils.SJAccountStatusBarUtil;
import com.alsania.accountswitch.utils.SJAccountUtils;
import com.alsania.accountswitch.view.SJAccountStatusBar;
import com.alsania.domain.AccountInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.Utils;
import com.alsania.view.recyclerview.SwipeRecyclerView;

import message.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import app.swipe.OnSwipeMenuItemClickListener;
import app.swipe.SwipeMenu;
import com.alsania.view.recyclerview.SwipeMenuBridge;
import app.swipe.OnCreateMenuListener;
import app.swipe.SwipeMenuItem;

import event.RoomStateEvent;

import com.blankj.utilcode.util.ThreadUtils;

import app.util2.DensityUtils;
import app.util2.AppPrefs;

import org.greenrobot.eventbus.EventBus;

public class AccountSwitchActivity extends BaseActivity implements View.OnClickListener, SJAccountBaseAdapter.OnItemClickListener {
    /**
     * Read from the "showAddAccount" extra in init. It decides whether the add-account row is
     * visible and is passed to the callback's onDestroy.
     */
    private boolean showAddAccount = false;
    /**
     * Read from the "roomId" extra, defaulting to 0 when the extra is absent.
     */
    private int roomId;
    private ImageView iv_change_account_back;
    private SwipeRecyclerView recycler;
    private RelativeLayout rl_change_account_add;
    private SJAccountStatusBar mStatusBar;
    /**
     * Backing list given to the adapter's constructor; onItemClick looks up the tapped row in it
     * by position.
     */
    private List<AccountInfo.DataBean> lists;
    private ChangeAccountAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_account);
        SJAccountStatusBarUtil.setTransparentForImageViewInFragment(this, null);
        // init must run before initData, because initData uses the recycler and adapter that init
        // creates.
        init();
        initData();
        SJAccountStatusBarUtil.setLightMode(this, mStatusBar, R.color.material_grey_50, true);
        finishAddAccount();

    }


    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void init() {
        // Created before the adapter is constructed, so the adapter never receives a null list.
        lists = new ArrayList<>();
        iv_change_account_back = findViewById(R.id.iv_change_account_back);
        recycler = findViewById(R.id.recycler);
        rl_change_account_add = findViewById(R.id.rl_change_account_add);
        mStatusBar = findViewById(R.id.account_statusBar);
        iv_change_account_back.setOnClickListener(this);
        rl_change_account_add.setOnClickListener(this);
        initRecycler();
        adapter = new ChangeAccountAdapter(this, lists);
        adapter.setItemClickListener(this);
        recycler.setNestedScrollingEnabled(false);
        // Builds exactly one item, added to the right-hand menu (the leftMenu parameter is left
        // empty). It is 90dp wide, converted to pixels, spans the full row height and has a red
        // background.
        recycler.setSwipeMenuCreator(new OnCreateMenuListener() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu menu, int viewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(AccountSwitchActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                deleteItem.setWidth(DensityUtils.dp2px(90.0F));
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                deleteItem.setTextSize(18);
                deleteItem.setTextColor(Color.WHITE);
                deleteItem.setText("删除");
                menu.addMenuItem(deleteItem);
            }
        });
        // The delete tap closes the swipe menu at once and defers the removal by 100 ms via
        // postDelayed on the recycler, so refreshListData runs in a later UI-thread pass than
        // closeMenu.
        recycler.setOnItemMenuClickListener(new OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge bridge, int adapterPosition) {
                bridge.closeMenu();
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshListData(adapterPosition);
                    }
                }, 100);
            }
        });
        recycler.setAdapter(adapter);
        // Missing extras fall back to false and 0, which hides the add row.
        showAddAccount = getIntent().getBooleanExtra("showAddAccount", false);
        roomId = getIntent().getIntExtra("roomId", 0);
        rl_change_account_add.setVisibility(showAddAccount ? View.VISIBLE : View.GONE);
        // The singleton keeps a reference to this listener, and through it to this activity, until
        // onDestroy sets it back to null.
        SJAccountSwitchManager.getInstance().setChangeListener(new IAccountChangeListener() {
            @Override
            public void onChange() {
                refreshData();
            }
        });
    }

    private void initRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
    }

    private void initData() {
        // Expects the parsed object and its data list to be non-null, and every entry to have a
        // non-null showId, because the loop calls showId.equals.
        AccountInfo loginInfoArray = JsonUtil.fromJson(AppPrefs.getLoginInfoArray(), AccountInfo.class);
        for (int i = 0; i < loginInfoArray.data.size(); i++) {
            // Only the current account has its swipe menu disabled, so it cannot be deleted.
            // Example: with stored [A, B, C] and fromShowId B, index 1 is disabled and indexes 0
            // and 2 stay enabled.
            if (loginInfoArray.data.get(i).showId.equals(SJAccountSwitchManager.getInstance().getFromShowId())) {
                loginInfoArray.data.get(i).isLogin = true;
                recycler.setSwipeItemMenuEnabled(i, false);
            } else {
                loginInfoArray.data.get(i).isLogin = false;
                recycler.setSwipeItemMenuEnabled(i, true);
            }

        }
        adapter.refresh(loginInfoArray.data);
    }

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    public void onClick(View v) {
        // isFastClick filters out rapid repeat taps before any button is handled.
        if (SJAccountUtils.isFastClick()) {
            return;
        } else if (v.getId() == R.id.iv_change_account_back) {
            onBackPressed();
        } else if (v.getId() == R.id.rl_change_account_add) {
            // The add flow posts a LOGOUT room event and a sticky "login_out" message, then hands
            // control to the callback. Because the message is sticky, subscribers that register
            // later still receive it.
            EventBus.getDefault().post(new RoomStateEvent(RoomStateEvent.RoomStateOperation.LOGOUT));
            EventBus.getDefault().postSticky(new MessageEvent("login_out"));
            SJAccountSwitchManager.getInstance().getCallBack().addAccount(this);
        }

    }


    @Override
    public void onItemClick(Object viewId, int position) {
        if (SJAccountUtils.isFastClick()) {
            return;
        }
        // position indexes the activity's lists field, which the adapter was built with.
        AccountInfo.DataBean dataBean = lists.get(position);
        // Ignores rows with no data, an empty showId, or the account that is already current.
        if (null == dataBean || TextUtils.isEmpty(dataBean.showId) || dataBean.isLogin) {
            return;
        }
        // The dialog stays up until refreshData, the empty-token branch of loginAuto, or the
        // model's failure path dismisses it.
        Utils.showProgressDialog(BaseActivity.getTopActivity(), false, false);
        changeAccount(dataBean);
    }

    /**
     * setFromShowId runs before login starts, so later redraws and toLoginListPage treat the
     * target account as current.
     */
    private void changeAccount(AccountInfo.DataBean info) {
        EventBus.getDefault().post(new RoomStateEvent(RoomStateEvent.RoomStateOperation.LOGOUT));
        EventBus.getDefault().postSticky(new MessageEvent("login_out"));
        SJAccountSwitchManager.getInstance().setFromShowId(info.showId);
        loginAuto(info.loginType, info.loginToken);
    }

    private void loginAuto(int loginType, String loginToken) {
        // With a token, the callback first logs out and then auto-logs in. Without one, the dialog
        // closes, a toast is shown, and the user goes to the login list with error code -50.
        if (!StringUtils.isEmpty(loginToken)) {
            SJAccountSwitchManager.getInstance().getCallBack().logoutAccount();
            SJAccountSwitchManager.getInstance().getCallBack().loginAuto(loginToken, loginType);
        } else {
            Utils.dismissProgressDialog();
            SJAccountUtils.showToast("登录状态已失效，请重新登录");
            toLoginListPage(-50, "登录状态已失效，请重新登录");
        }
    }

    /**
     * 去登录页
     */
    private void toLoginListPage(int errCode, String errMsg) {
        // fromShowId was already set to the target account in changeAccount, so that account is
        // removed from the saved list before LoginListActivity opens with the manager's room id
        // and the error extras.
        SJAccountUtils.logoutAccount();
        String fromShowid = SJAccountSwitchManager.getInstance().getFromShowId();
        SJAccountSwitchManager.deleteLoginAccount(fromShowid);
        Intent intent = new Intent();
        intent.setClass(this, LoginListActivity.class);
        intent.putExtra("roomid", SJAccountSwitchManager.getInstance().getRoomId());
        intent.putExtra("errorCode", errCode);
        intent.putExtra("errorMsg", errMsg);
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        // getCallBack must already be set, for example by AccountSwitchModel.initAccount. The
        // listener is cleared afterwards so the singleton stops calling into this destroyed
        // activity.
        SJAccountSwitchManager.getInstance().getCallBack().onDestroy(showAddAccount);
        SJAccountSwitchManager.getInstance().setChangeListener(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * position is the adapter position from the swipe menu and is assumed to follow the stored
     * order. deleteLoginAccount saves the shortened array, and the same index is removed from the
     * local copy so the redraw matches what was saved.
     */
    private void refreshListData(int position) {
        AccountInfo loginInfoArray = JsonUtil.fromJson(AppPrefs.getLoginInfoArray(), AccountInfo.class);
        SJAccountSwitchManager.deleteLoginAccount(loginInfoArray.data.get(position).showId);
        loginInfoArray.data.remove(position);
        for (int i = 0; i < loginInfoArray.data.size(); i++) {
            if (loginInfoArray.data.get(i).showId.equals(SJAccountSwitchManager.getInstance().getFromShowId())) {
                loginInfoArray.data.get(i).isLogin = true;
                recycler.setSwipeItemMenuEnabled(i, false);
            } else {
                loginInfoArray.data.get(i).isLogin = false;
                recycler.setSwipeItemMenuEnabled(i, true);
            }

        }
        adapter.refresh(loginInfoArray.data);
    }

    /**
     * Re-marks the current account using the fromShowId of the account that was just switched to.
     * After 300 ms on the UI thread it closes the progress dialog opened in onItemClick and shows
     * a success toast.
     */
    private void refreshData() {
        AccountInfo loginInfoArray = JsonUtil.fromJson(AppPrefs.getLoginInfoArray(), AccountInfo.class);
        for (int i = 0; i < loginInfoArray.data.size(); i++) {
            if (loginInfoArray.data.get(i).showId.equals(SJAccountSwitchManager.getInstance().getFromShowId())) {
                loginInfoArray.data.get(i).isLogin = true;
                recycler.setSwipeItemMenuEnabled(i, false);
            } else {
                loginInfoArray.data.get(i).isLogin = false;
                recycler.setSwipeItemMenuEnabled(i, true);
            }

        }
        adapter.refresh(loginInfoArray.data);
        ThreadUtils.runOnUiThreadDelayed(() -> {
            Utils.dismissProgressDialog();
            Utils.showToast("切换成功");
        }, 300);

    }
}
