/*
 * Builds and drives a stamp picker panel inside a room activity. createView inflates the layout,
 * adds one tab button per stamp group and shows the first group in a pager, eight stamps per page,
 * with dot indicators. Tab clicks swap the pager's adapter and rebuild the dots, and stamp clicks
 * record selectedStampId and update the hint. Confirm sends the chosen stamp to the server, one
 * request at a time under the requesting flag, and handleResponse either stores the new balance or
 * shows a recharge dialog, an error dialog or a toast, depending on the status code.
 */
package app.show.overlay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.api.ApiConfig;
import app.config.ResourceConfig;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;
import app.util2.AppConfig;
import app.util2.DensityUtils;
import app.util2.ScreenMetrics;

import com.alsania.show.adapter.ShowStampAdapter;
import com.alsania.show.bean.GiftBean;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import event.RoomUiEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class StampPanel implements View.OnClickListener {

    public TextView titleText;
    public TextView moneyText;
    public ViewPager stampPager;
    public LinearLayout tabContainer;
    public RadioGroup pageIndicator;
    public TextView hintText;
    public Button confirmButton;
    public TextView rechargeText;

    public TelraFenActivity activity;
    public HashMap<String, ArrayList<GiftBean>> stampGroups;
    public long money;
    /**
     * Set while a give request is in flight and cleared at the start of handleResponse, so a
     * second confirm during that time is ignored.
     */
    public boolean requesting;
    public AudioGiftController listener;
    public int targetUserId;
    public String targetName;
    /**
     * 0 means no stamp is chosen, and confirm then only shows a toast; it is set by
     * StampSelectListener.
     */
    public int selectedStampId;

    public PopupDialog callback;
    /**
     * Page count of the group currently shown, read by PageChangeListener to map pager positions
     * to dots.
     */
    public int pageCount;
    /**
     * One instance is shared by every adapter, so a stamp selection survives switching tabs until
     * another stamp is clicked.
     */
    public StampSelectListener stampClickListener;

    /**
     * The activity must be an TelraFenActivity, or the cast throws. stampGroups shares the
     * activity's map, and money is read once, here.
     */
    public StampPanel(Activity activity, AudioGiftController listener, int targetUserid, String targetName, PopupDialog callback) {
        this.activity = (TelraFenActivity) activity;
        this.listener = listener;
        this.stampGroups = this.activity.giftMap;
        this.targetUserId = targetUserid;
        this.selectedStampId = 0;
        this.targetName = targetName;
        this.money = this.activity.roomBaseInfo.getMoney();
        this.requesting = false;
        this.callback = callback;
        stampClickListener = new StampSelectListener();
    }

    /**
     * 送贴纸礼物请求
     */
    public final void sendGiftRequest() {
        // Stops double submission; handleResponse clears the flag.
        if (requesting) {
            return;
        }

        requesting = true;
        RequestParams params = new RequestParams();
        params.put("sid", selectedStampId);
        params.put("roomid", activity.getRoomId());
        params.put("fuid", targetUserId);

        String url = com.alsania.basehttp.BaseHttpRequest.buildUrl(ApiConfig.giveStampShall, 0);
        new BaseHttpRequest(url, params, new RequestConfig(1), activity).postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object response) {
                // The response is cast to a JSONObject and handed to handleResponse, which resets
                // requesting.
                JSONObject jsonObject = (JSONObject) response;
                handleResponse(jsonObject);
            }
        });
    }

    /**
     * 添加页面指示点
     */
    public final void addPageDots(int pageCount) {
        // A single page, or none at all, gets no dots.
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                RadioButton dot = new RadioButton(this.activity);
                // An empty drawable hides the radio circle, so only the chat_dot background shows.
                dot.setButtonDrawable(new BitmapDrawable());
                dot.setBackgroundResource(R.drawable.chat_dot);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DensityUtils.dpToPx(this.activity, 10f), DensityUtils.dpToPx(this.activity, 10f));
                // This margin is in raw pixels, while the dot size is converted from 10dp.
                params.leftMargin = 5;
                dot.setLayoutParams(params);
                pageIndicator.addView(dot);
            }
            // The first dot is checked to match the pager's first page.
            RadioButton first = (RadioButton) pageIndicator.getChildAt(0);
            first.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_send:
                // The dialog is dismissed before the selection check, so with no stamp chosen the
                // panel closes and only the toast remains.
                if (callback != null) {
                    callback.dismiss();
                }
                if (selectedStampId == 0) {
                    Utils.showToast("请选择盖章！");
                } else {
                    sendGiftRequest();
                }
                break;
            case R.id.recharge:
                if (callback != null) {
                    callback.dismiss();
                }
                // Recharge either posts an event for the H5 page or opens ProductsActivity; unlike
                // showRechargeDialog, this path adds no roomid extra.
                if (ResourceConfig.isRechargeUseH5()) {
                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE));
                } else {
                    Intent intent = new Intent(this.activity, ProductsActivity.class);
                    this.activity.startActivity(intent);
                }
                break;
        }
    }

    /**
     * The negative button calls listener.onActionClick(1), and the positive button just closes the
     * dialog.
     */
    public final void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.more_dialog_title).setMessage(msg).setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Utils.isFastClick()) {
                    return;
                }
                listener.onActionClick(1);
            }
        }).setPositiveButton(R.string.ui_common_continue, null);
        builder.show();
    }

    public View createView() {
        View contentView = View.inflate(this.activity, R.layout.stamp_panel, null);

        tabContainer = (LinearLayout) contentView.findViewById(R.id.tabContainer);
        titleText = (TextView) contentView.findViewById(R.id.title);
        // Names longer than eight characters are cut to their first eight.
        String name = targetName.length() > 8 ? targetName.substring(0, 8) : targetName;
        titleText.setText(activity.getString(R.string.stamp) + name);
        moneyText = (TextView) contentView.findViewById(R.id.money);
        moneyText.setText(String.valueOf(money));
        stampPager = (ViewPager) contentView.findViewById(R.id.stampViewPager);
        hintText = (TextView) contentView.findViewById(R.id.hint);
        confirmButton = (Button) contentView.findViewById(R.id.chat_send);
        rechargeText = (TextView) contentView.findViewById(R.id.recharge);
        pageIndicator = (RadioGroup) contentView.findViewById(R.id.radioGroup);
        // Clears any dots already present in the layout before addPageDots adds new ones.
        pageIndicator.removeAllViews();

        rechargeText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // One listener serves every tab; each button identifies its group through its tag.
        TabClickListener tabClickListener = new TabClickListener();
        ScreenMetrics.updateScreenMetrics(this.activity);
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        itemLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        itemLayoutParams.width = ScreenMetrics.screenWidth / 5;

        // Fixes the pager height at 200dp.
        stampPager.getLayoutParams().height = DensityUtils.dpToPx(this.activity, 200f);

        int i = 0;
        if (stampGroups != null) {
            String tabString = "";
            int tabCount = 0;
            // Counts groups and joins up to six keys in HashMap iteration order; tabCount stops at
            // 7, so more than six groups gives tabCount > 6. With keys "AB", "CD" and "EF",
            // tabString is "ABCDEF" (length 6) and tabCount is 3.
            for (Map.Entry<String, ArrayList<GiftBean>> entry : stampGroups.entrySet()) {
                ++tabCount;
                if (i > 5) {
                    break;
                }
                tabString = tabString + entry.getKey();
                ++i;
            }
            for (Map.Entry<String, ArrayList<GiftBean>> entry : stampGroups.entrySet()) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                String tabName = entry.getKey();

                Button tabButton = new Button(this.activity);
                tabButton.setBackgroundColor(this.activity.getResources().getColor(R.color.tab_unselected_color));
                tabButton.setTextColor(this.activity.getResources().getColor(R.color.black_50));
                tabButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(this.activity, 12f));

                tabButton.setText(tabName);
                tabButton.setPadding(0, 1, 0, 0);
                tabButton.setSingleLine();
                // The tag holds the whole map entry, so TabClickListener gets the stamp list
                // without a lookup.
                tabButton.setTag(entry);
                // On Lollipop and later this removes the button's default press elevation
                // animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tabButton.setStateListAnimator(null);
                }
                tabButton.setOnClickListener(tabClickListener);
                // Width is the screen share per key character times this name's length, minus 60
                // pixels to leave room for the 30-pixel margins. With a screen width of 1080 and
                // the keys above, each tab is 1080/6*2-60 = 300; with more than six groups the
                // divisor grows by one.
                if (tabCount > 6) {
                    layoutParams.width = (ScreenMetrics.screenWidth / (tabString.length() + 1)) * tabName.length() - 60;
                } else {
                    layoutParams.width = (ScreenMetrics.screenWidth / tabString.length()) * tabName.length() - 60;
                }
                layoutParams.setMargins(30, 0, 30, 0);
                tabContainer.addView(tabButton, layoutParams);
            }
        }

        // Null when there are no groups; otherwise the first tab in iteration order gets the
        // selected styling.
        Button firstTabButton = (Button) tabContainer.getChildAt(0);
        if (firstTabButton != null) {
            firstTabButton.setBackgroundResource(R.drawable.msg_tab_bg);
            firstTabButton.setTextColor(AppConfig.themeColor);
            String tabName = firstTabButton.getText().toString();
            // Looked up by the button text, which is the map key.
            ArrayList<GiftBean> stamps = stampGroups.get(tabName);
            hintText.setText(R.string.select_stamp);

            // 根据给定一页盖章的个数计算总页数
            if (stamps.size() % 8 == 0) {
                pageCount = stamps.size() / 8;
            } else {
                pageCount = stamps.size() / 8 + 1;
            }
            addPageDots(pageCount);
            // The page listener is set only here and stays in place through tab switches.
            stampPager.setOnPageChangeListener(new PageChangeListener());
            stampPager.setAdapter(new ShowStampAdapter(this.activity, stamps, stampClickListener));
        }

        return contentView;
    }

    public void handleResponse(JSONObject jsonObject) {
        // Cleared before the status check, so any response allows the next send.
        requesting = false;
        int retCode = jsonObject.optInt(ApiConfig.statusCodeKey);
        String content = jsonObject.optString(ApiConfig.messageKey);

        if (retCode == 0) {
            JSONObject jsonObject2 = jsonObject.optJSONObject("data");
            // The new balance is stored only in roomBaseInfo; this panel's money field and
            // moneyText keep the value read at construction.
            int money = jsonObject2.optInt("money");
            this.activity.roomBaseInfo.setMoney(money);
        } else if (retCode == -300) {
            // 弹出充值对话框
            showRechargeDialog(content);
        } else if (retCode == -4202) {
            // 直接弹窗提示
            showErrorDialog(content);
        } else {
            // 提示错误信息
            Utils.showToastMessage(this.activity, content);
        }
    }

    /**
     * Confirm opens recharge through the H5 event or ProductsActivity with the room id, and fast
     * repeat clicks are ignored.
     */
    public void showRechargeDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.insufficient_balance).setMessage(message).setPositiveButton(R.string.ui_common_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击确定按钮进入充值页面
                if (Utils.isFastClick()) {
                    return;
                }
                if (ResourceConfig.isRechargeUseH5()) {
                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE));
                } else {
                    Intent intent = new Intent(activity, ProductsActivity.class);
                    intent.putExtra("roomid", activity.getRoomId());
                    activity.startActivity(intent);
                }
            }
        }).setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Handles clicks on stamp cells inside the pager's grids and remembers the last chosen gift.
     */
    public class StampSelectListener implements View.OnClickListener {

        public GiftBean selectedGift;

        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) {
                return;
            }
            selectedGift = (GiftBean) v.getTag();
            // Assumes the clicked view sits two levels below the GridView.
            GridView gv = (GridView) v.getParent().getParent();
            // Clears the stamp_border selection on every child the grid currently holds, so only
            // the clicked stamp stays marked.
            for (int i = 0; i < gv.getChildCount(); i++) {
                View temp = gv.getChildAt(i);
                temp.findViewById(R.id.stamp_border).setSelected(false);
            }
            // 设置当前盖章选中
            v.setSelected(true);
            // This id is what sendGiftRequest later sends as "sid".
            selectedStampId = selectedGift.getStampId();
            // 根据选中盖章修改右下角盖章描述
            hintText.setText(String.format(activity.getString(R.string.stamp_desc), selectedGift.getNote()));
        }
    }

    /**
     * Switches the visible stamp group: restyles the tabs, rebuilds the dots and installs a new
     * adapter for the tapped group.
     */
    public class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) {
                return;
            }
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                // Color 0 is fully transparent and replaces the tab_unselected_color set at
                // creation.
                tabContainer.getChildAt(i).setBackgroundColor(0);
                ((Button) tabContainer.getChildAt(i)).setTextColor(activity.getResources().getColor(R.color.black_50));
            }

            // Old dots are removed first so the new group's dots do not add to them.
            pageIndicator.removeAllViews();

            v.setBackgroundResource(R.drawable.msg_tab_bg);
            ((Button) v).setTextColor(AppConfig.themeColor);
            Map.Entry<String, ArrayList<GiftBean>> tabGift = (Map.Entry<String, ArrayList<GiftBean>>) v.getTag();
            hintText.setText(R.string.select_stamp);
            ArrayList<GiftBean> stamps = tabGift.getValue();

            // 根据每页盖章的个数计算盖章总页数
            if (stamps.size() % 8 == 0) {
                pageCount = stamps.size() / 8;
            } else {
                pageCount = stamps.size() / 8 + 1;
            }
            addPageDots(pageCount);
            // The shared stampClickListener is reused, so selectedStampId keeps its value across
            // tab switches.
            stampPager.setAdapter(new ShowStampAdapter(activity, stamps, stampClickListener));
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The modulo keeps the index within the dots, and the RadioGroup unchecks the other
            // dots.
            RadioButton button = (RadioButton) pageIndicator.getChildAt(position % pageCount);
            button.setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
