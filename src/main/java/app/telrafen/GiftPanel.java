/*
 * Builds the room's stamp-gift panel: a row of tag buttons, one per category in the activity's
 * giftMap, above a paged grid of gifts with dot indicators, plus the target's name, the user's
 * balance, and send and recharge buttons. Choosing a tag rebuilds the pager and dots for that
 * category. Tapping a gift records its stamp id in selectedStampId, which the send button posts
 * with the room id and target uid. The response either stores the new balance or, on known error
 * codes, opens a recharge or error dialog. createView must run before any listener fires, since it
 * creates every view the listeners touch.
 */
package app.telrafen;

import event.RoomUiEvent;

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

import app.common.AppConstants;
import app.util2.DensityUtils;
import app.common.ScreenInfo;
import app.config.ResourceConfigHelper;
import app.response.ApiEndpoints;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.GiftBean;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import adapter.GiftPagerAdapter3;

import event.ViewEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GiftPanel implements View.OnClickListener {
    private LinearLayout tagContainer;
    private TextView nameText;
    private TextView moneyText;
    private ViewPager giftPager;
    private TextView hintText;
    private Button sendButton;
    private TextView rechargeText;
    private RadioGroup pageIndicator;

    private TelraFenActivity activity;
    /**
     * The same map object the activity holds: keys are tag labels and values are the gifts listed
     * under each tag.
     */
    private HashMap<String, ArrayList<GiftBean>> giftMap;
    private String nickname; // 送给这个主播
    private int targetUid; // 送给这个主播
    /**
     * 0 means no gift is chosen, and send then shows a toast instead of posting.
     */
    private int selectedStampId; // 赠送的礼物ID（向服务器请求时需要用到）
    private long money; // 用户金币数
    private boolean requesting; // 是否正在向服务器请求赠送礼物
    private PopupDialog callback;
    /**
     * Number of pager pages for the current tag, which is the gift count divided by 8 and rounded
     * up; also the modulus that maps a page to its dot.
     */
    private int pageCount;
    private TelraFenGiftController controller;

    /**
     * One instance is given to every adapter built here, and selectedStampId is not reset when the
     * tag changes.
     */
    private GiftClickListener giftClickListener;

    /**
     * The activity must be an TelraFenActivity or the cast fails. The balance is read once here.
     */
    public GiftPanel(Activity activity, TelraFenGiftController controller, int targetUid, String userName, PopupDialog callback) {
        this.activity = (TelraFenActivity) activity;

        this.controller = controller;

        this.giftMap = this.activity.giftMap; // 礼物列表

        this.targetUid = targetUid;
        this.selectedStampId = 0;
        this.nickname = userName;
        this.money = this.activity.roomBaseInfo.getMoney();
        this.requesting = false;
        this.callback = callback;

        giftClickListener = new GiftClickListener();
    }

    public View createView() {
        View giftPanel = View.inflate(activity, R.layout.audio_y1_gift_panel, null);
        tagContainer = (LinearLayout) giftPanel.findViewById(R.id.tag_container);
        nameText = (TextView) giftPanel.findViewById(R.id.gift_to);
        String nickname2 = nickname;
        // Names longer than 8 characters are cut to their first 8.
        if (nickname2.length() > 8) {
            nickname2 = nickname2.substring(0, 8);
        }
        nameText.setText(activity.getString(R.string.gift_panel_head) + nickname2);
        moneyText = (TextView) giftPanel.findViewById(R.id.tv_liveprepare_money);
        moneyText.setText(String.valueOf(money));

        giftPager = (ViewPager) giftPanel.findViewById(R.id.gift_pager);
        hintText = (TextView) giftPanel.findViewById(R.id.gift_hint);
        sendButton = (Button) giftPanel.findViewById(R.id.gift_send);
        rechargeText = (TextView) giftPanel.findViewById(R.id.tv_recharge);

        pageIndicator = (RadioGroup) giftPanel.findViewById(R.id.indicator);
        pageIndicator.removeAllViews();
        rechargeText.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // 点击礼物标签
        TagClickListener tagClickListener = new TagClickListener();
        // Refreshes ScreenInfo.screenWidth, from which the tag widths below are computed.
        ScreenInfo.initScreenSize(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.width = ScreenInfo.screenWidth / 5;
        // 重新设置礼物界面高度
        giftPager.getLayoutParams().height = DensityUtils.dp2px(activity, 200);

        // 初始添加礼物标签按钮
        if (giftMap != null) {
            // objectSB joins the labels of at most the first 6 tags to set the width unit. j stops
            // counting at 7, so j > 6 exactly when there are more than 6 tags.
            String objectSB = "";
            int j = 0;
            int k = 0;
            for (Map.Entry<String, ArrayList<GiftBean>> entry : giftMap.entrySet()) {
                j++;
                if (k > 5) {
                    break;
                } else {
                    objectSB += entry.getKey();
                    k++;
                }
            }

            for (Map.Entry<String, ArrayList<GiftBean>> entry : giftMap.entrySet()) {
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                lp2.gravity = Gravity.CENTER_VERTICAL;
                String key = entry.getKey();
                Button b = new Button(activity);
                b.setBackgroundColor(activity.getResources().getColor(R.color.gift_tag_background));
                b.setTextColor(activity.getResources().getColor(R.color.grey));
                b.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(activity, 12));
                b.setText(key);
                b.setPadding(0, 1, 0, 0);
                b.setSingleLine();
                // The map entry itself is stored as the tag, so TagClickListener reads the label's
                // gift list without a lookup.
                b.setTag(entry);
                if (Build.VERSION.SDK_INT >= 21) {
                    b.setStateListAnimator(null);
                }
                b.setOnClickListener(tagClickListener);
                // 礼物标签按钮宽度和礼物按钮数量挂钩
                if (j > 6) {
                    // Width is proportional to label length: screenWidth / total label characters
                    // * own characters, minus 60 for the two 30-pixel margins. At 1080 pixels with
                    // three 2-character labels, 1080 / 6 * 2 - 60 = 300, and 300 plus 60 of margin
                    // fills a third of the row. With more than 6 tags the divisor grows by one.
                    lp2.width = ScreenInfo.screenWidth / (objectSB.length() + 1) * key.length() - 60;
                } else {
                    lp2.width = ScreenInfo.screenWidth / (objectSB.length()) * key.length() - 60;
                }
                lp2.setMargins(30, 0, 30, 0);
                tagContainer.addView(b, lp2);
            }

        }
        // 默认选中第一个标签，并添加礼物列表
        Button containerButton = (Button) tagContainer.getChildAt(0);
        if (containerButton != null) {
            containerButton.setBackgroundResource(R.drawable.gift_tag_bg);
            containerButton.setTextColor(AppConstants.defaultColor);
            String giftTag = containerButton.getText().toString();
            ArrayList<GiftBean> giftList = giftMap.get(giftTag);
            hintText.setText(R.string.audio_tig_hint3);

            // Eight gifts per page, rounded up: 8 gifts make 1 page, 17 make 3.
            if (giftList.size() % 8 == 0) {
                this.pageCount = giftList.size() / 8;
            } else {
                this.pageCount = giftList.size() / 8 + 1;
            }
            buildIndicator(pageCount);
            // Set only here; TagClickListener just swaps the adapter, so this listener serves
            // every tag.
            giftPager.setOnPageChangeListener(new GiftPageChangeListener());
            giftPager.setAdapter(new GiftPagerAdapter3(activity, giftList, giftClickListener));
        }
        return giftPanel;
    }

    /**
     * Appends one dot per page and checks the first; a single page gets no dots. Callers clear
     * pageIndicator before calling, since dots are only added.
     */
    private void buildIndicator(int pageCount) {
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                RadioButton button = new RadioButton(activity);
                // An empty BitmapDrawable hides the radio circle, so only the gift_dot background
                // shows.
                button.setButtonDrawable(new BitmapDrawable());
                button.setBackgroundResource(R.drawable.gift_dot);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DensityUtils.dp2px(activity, 10), DensityUtils.dp2px(activity, 10));
                params.leftMargin = 5;
                button.setLayoutParams(params);
                pageIndicator.addView(button);
            }
            RadioButton rb = (RadioButton) pageIndicator.getChildAt(0);

            rb.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gift_send:
                // Both buttons close the hosting popup first, even a send with no gift chosen.
                if (callback != null) {
                    callback.dismissPopup();
                }
                if (selectedStampId == 0) {
                    Utils.showToast("请选择盖章！");
                } else {
                    sendGiftRequest();
                }
                break;
            case R.id.tv_recharge:
                if (callback != null) {
                    callback.dismissPopup();
                }
                // 前往商城界面（充值）
                if (ResourceConfigHelper.isRechargeUseH5()) {
                    // Recharge goes to an H5 page through the event bus when the config says so,
                    // otherwise to the native ProductsActivity.
                    RoomUiEvent event = new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE);
                    EventBus.getDefault().post(event);
                } else {
                    Intent intent = new Intent(activity, ProductsActivity.class);
                    activity.startActivity(intent);
                }
                break;
        }
    }

    // 发送赠送盖章的请求
    private void sendGiftRequest() {
        // The flag is cleared only in handleResponse, so taps while a request is pending are
        // ignored.
        if (!requesting) {
            requesting = true;
            RequestParams params = new RequestParams();
            params.putInt("sid", selectedStampId);
            params.putInt("roomid", activity.getRoomId());
            params.putInt("fuid", targetUid);
            String url = BaseHttpRequest.convertText(ApiEndpoints.giveStampShallApi,0);

            BaseHttpRequest request = new BaseHttpRequest(url,params, new ResponseParser(1),activity);
            request.executeJsonPost(new RequestCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object respondObj) {
                    // The result is read as a JSONObject carrying the code, message and data used
                    // by handleResponse.
                    JSONObject resObj = (JSONObject)respondObj;
                    handleResponse(resObj);
                }
            });
        }
    }

    /*
     * 处理回复
     */
    protected void handleResponse(JSONObject httpRequest) {
        // Cleared first, so a new send is allowed whatever the outcome.
        requesting = false;
        int code = httpRequest.optInt(ApiEndpoints.responseCodeKey);
        String msg = httpRequest.optString(ApiEndpoints.responseMessageKey);
        if (code == 0) {
            JSONObject data = httpRequest.optJSONObject("data");
            // The new balance goes into roomBaseInfo, where the next panel's constructor reads it.
            int money = data.optInt("money");
            activity.roomBaseInfo.setMoney(money);
        } else if (code == -300) {
            showRechargeDialog(msg); // 余额不足，充值
        } else if (code == -4202) {
            showErrorDialog(msg);
        } else {
            Utils.showToastSafe(activity, msg);
        }
    }

    /**
     * Unlike the panel's own recharge button, the native path here also passes the current roomid
     * to ProductsActivity.
     */
    public void showRechargeDialog(String msg) {
        new AlertDialog.Builder(activity).setTitle(R.string.attention).setMessage(msg)
                .setPositiveButton(R.string.go_recharge, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Double taps are dropped so the store is not opened twice.
                        if (Utils.isDoubleClick()) {
                            return;
                        }
                        // 前往商城界面（充值）
                        if (ResourceConfigHelper.isRechargeUseH5()) {
                            RoomUiEvent event = new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE);
                            EventBus.getDefault().post(event);
                        } else {
                            Intent intent = new Intent(activity, ProductsActivity.class);
                            intent.putExtra("roomid", activity.getRoomId());
                            activity.startActivity(intent);
                        }
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * The negative button, labelled btn_yes, calls controller.onMenuAction(1); the positive
     * back_to_room button only closes the dialog.
     */
    private void showErrorDialog(String msg) {
        new AlertDialog.Builder(activity).setTitle(R.string.error_occurred).setMessage(msg)
                .setNegativeButton(R.string.btn_yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Utils.isDoubleClick()) {
                            return;
                        }
                        controller.onMenuAction(1);
                    }
                }).setPositiveButton(R.string.back_to_room, null).show();
    }

    /**
     * Switches category: every tag gets the unselected look, the clicked tag is highlighted, and
     * the dots and pager are rebuilt for that tag's gifts.
     */
    class TagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (Utils.isDoubleClick()) {
                return;
            }
            for (int i = 0; i < tagContainer.getChildCount(); i++) {
                tagContainer.getChildAt(i).setBackgroundColor(0);
                ((Button) tagContainer.getChildAt(i)).setTextColor(activity.getResources().getColor(R.color.grey));
            }
            // Old dots are removed before buildIndicator appends the new set.
            pageIndicator.removeAllViews();
            v.setBackgroundResource(R.drawable.gift_tag_bg);
            ((Button) v).setTextColor(AppConstants.defaultColor);
            @SuppressWarnings("unchecked")
            Map.Entry<String, ArrayList<GiftBean>> entry = (Map.Entry<String, ArrayList<GiftBean>>) v.getTag();
            hintText.setText(R.string.audio_tig_hint3);
            ArrayList<GiftBean> giftList = entry.getValue();
            if (giftList.size() % 8 == 0) {
                pageCount = giftList.size() / 8;
            } else {
                pageCount = giftList.size() / 8 + 1;
            }
            buildIndicator(pageCount);
            giftPager.setAdapter(new GiftPagerAdapter3(activity, giftList, giftClickListener));
        }
    }

    // 礼物列表点击监听
    public class GiftClickListener implements View.OnClickListener {
        private GiftBean selectedGift;

        @Override
        public void onClick(View v) {
            if (Utils.isDoubleClick()) {
                return;
            }
            // The gift comes from the clicked view's tag, and the grid is found as the view's
            // grandparent, so gift views must sit exactly two levels below the GridView.
            selectedGift = (GiftBean) v.getTag();
            GridView gridView = (GridView) v.getParent().getParent();
            // 设置gridView中所有子view为非选中状态
            for (int i = 0; i < gridView.getChildCount(); i++) {
                // Only children currently attached to the grid are cleared.
                gridView.getChildAt(i).findViewById(R.id.gift_image).setSelected(false);
            }
            // 设置v为选中状态
            v.setSelected(true);

            // This is the id the send button posts; it stays set across tag switches until another
            // gift is tapped.
            selectedStampId = selectedGift.getStampId();
            hintText.setText(String.format(activity.getString(R.string.price_hint), selectedGift.getNote()));
        }
    }

    class GiftPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // The modulus keeps the page index within the pageCount dots.
            RadioButton rb = (RadioButton) pageIndicator.getChildAt(arg0 % pageCount);
            rb.setChecked(true);
        }

    }
}
