/*
 * Builds the content of a reward-gift picker dialog and posts the chosen gift to the server. The
 * constructor splits the reward list into pages of eight for a ViewPager adapter. createView
 * inflates the layout, wires the close and confirm buttons, adds one radio indicator per page when
 * there is more than one page, and installs the adapter and page listener. Clicking a grid cell
 * records giftId, giftType and expireTime in the outer object. Confirm refuses while giftId is 0
 * and otherwise calls sendGift, where the requesting flag blocks a second post until
 * onSendGiftResponse. A success status dismisses the PopupDialog.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.api.ApiConfig;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;
import app.util2.DensityUtils;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.ArmyRewardBean;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArmyRewardDialogView implements View.OnClickListener {

    public Context context;
    /**
     * May be null. The adapter substitutes an empty list, and createView counts null as zero
     * pages.
     */
    public ArrayList<ArmyRewardBean> rewards;
    public ArmyRewardPagerAdapter pagerAdapter;

    /**
     * 0 means no gift is chosen, and onClick refuses to send while it stays 0.
     */
    public int giftId;
    public int giftType;
    public int expireTime;
    public int armyGroupId;
    public int grantUid; // 送礼id
    public int receiveUid;// 受礼id

    /**
     * Only dismiss() is called on this, after a close click or a successful send.
     */
    public PopupDialog listener;
    public View rootView;

    public String title;
    public TextView titleText;
    public ImageView closeButton;
    public Button confirmButton;

    public ViewPager pager;
    public RadioGroup indicatorGroup;

    // 礼物列表样式ADAPTER
    public class ArmyRewardPagerAdapter extends PagerAdapter {

        /**
         * Holds ceil(size / 8), the number of eight-item pages.
         */
        public int pageCount = 0;
        public ArrayList<ArmyRewardBean> rewards;
        public LayoutInflater inflater;
        public SparseArray<List<ArmyRewardBean>> pages = new SparseArray<List<ArmyRewardBean>>();
        public Context context;

        public ArmyRewardPagerAdapter(Context context, ArrayList<ArmyRewardBean> rewardList) {
            super();
            rewards = rewardList;
            if (rewards == null) {
                rewards = new ArrayList<ArmyRewardBean>();
            }

            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // For example, 17 rewards give 17 / 8 + 1 = 3 pages, 16 give 2, and 0 give 0.
            if (rewards.size() % 8 == 0) {
                pageCount = rewards.size() / 8;
            } else {
                pageCount = rewards.size() / 8 + 1;
            }

            // Each page is a subList view of rewards, ending at the list size on the last page.
            // With 17 items the ranges are [0,8), [8,16) and [16,17).
            for (int i = 0; i < pageCount; i++) {
                int end = (i + 1) * 8;
                if (i == pageCount - 1) {
                    end = rewards.size();
                }
                List<ArmyRewardBean> pageGift = rewards.subList(i
                        * 8, end);
                pages.put(i, pageGift);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return this.pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call builds a fresh GridView and adapter, and destroyItem removes it. Each
            // adapter's gridView therefore refers to a page that is currently attached.
            GridView grid = (GridView) inflater.inflate(R.layout.gift_page, null);
            GiftGridAdapter adapter = new GiftGridAdapter(pages.get(position),
                    context, grid);
            grid.setAdapter(adapter);
            container.addView(grid);
            return grid;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so an identity check matches the view
            // to its key.
            return arg0 == arg1;
        }

        /**
         * Returning null means the pager saves no adapter state.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    // 礼物ADAPTER
    public class GiftGridAdapter extends BaseAdapter {

        public List<ArmyRewardBean> gifts;
        public Context context;
        public LayoutInflater inflater;
        public GridView gridView;
        public ImageLoader imageLoader;

        /**
         * The grid is kept so a click can clear the selected state on every cell of this page.
         */
        public GiftGridAdapter(List<ArmyRewardBean> gifts, Context context,
                               GridView gridView) {
            super();
            this.gifts = gifts;
            this.context = context;
            this.gridView = gridView;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = ImageLoader
                    .getInstance(this.context);
        }

        @Override
        public int getCount() {
            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public Object getItem(int arg0) {
            return gifts.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int index, View view, ViewGroup arg2) {
            GiftViewHolder holder;
            // A new cell is inflated and its children looked up only when no recycled view is
            // supplied. The holder rides along as the view's tag.
            if (view == null) {
                holder = new GiftViewHolder();
                view = inflater.inflate(
                        R.layout.army_reward_list_item, null);
                holder.iconView = (ImageView) view.findViewById(R.id.giftimage);
                holder.nameText = (TextView) view.findViewById(R.id.giftname);
                holder.numberText = (TextView) view.findViewById(R.id.number_text_view);
                holder.expireText = (TextView) view.findViewById(R.id.expire_text_view);
                holder.badgeText = (TextView) view.findViewById(R.id.special);
                holder.container = (LinearLayout) view.findViewById(R.id.gift_list_item_ly);

                // The selector background is applied once at inflation and stays with the recycled
                // view.
                holder.container.setBackgroundDrawable(Utils.getSelectorDrawable(R.drawable.gift_list_item, R.color.selector_color_7));
                view.setTag(holder);
            }
            holder = (GiftViewHolder) view.getTag();
            ArmyRewardBean gift = gifts.get(index);

            imageLoader.displayImage(gift.getPic_url(), holder.iconView);

            holder.nameText.setText(gift.getName());
            holder.badgeText.setVisibility(View.GONE);

            holder.expireText.setVisibility(View.VISIBLE);
            holder.badgeText = (TextView) view.findViewById(R.id.special);
            // The expiry time is formatted into the army_reward_dialog_expire_date string
            // resource.
            holder.expireText.setText(String.format(context.getString(R.string.army_reward_dialog_expire_date),
                    gift.getExpireTime()));
            // A count of zero or less hides the number label.
            if (gift.getGiftNum() > 0) {
                holder.numberText.setVisibility(View.VISIBLE);
                holder.numberText.setText("" + gift.getGiftNum());
            } else {
                holder.numberText.setVisibility(View.GONE);
            }

            // The tag is reset on every bind, so a recycled cell reports the gift it currently
            // shows, not an earlier one.
            holder.container.setOnClickListener(new GiftClickListener());
            holder.container.setTag(gift);

            return view;
        }

        // 礼物列表项
        public class GiftViewHolder {
            public ImageView iconView;
            public TextView nameText;
            public TextView numberText;
            public TextView expireText;
            public TextView badgeText;
            public LinearLayout container;
        }

        // 礼物项 点击监听器
        public class GiftClickListener implements View.OnClickListener {
            /**
             * 被点击选中的礼物
             */
            @Override
            public void onClick(View view) {
                // A fast repeated click returns before any selection or field changes.
                if (Utils.isFastClick()) {
                    return;
                }
                // Only cells of this page's grid are cleared. Cells selected on other pages keep
                // their highlight, though the chosen-gift fields are overwritten.
                for (int i = 0; i < gridView.getChildCount(); i++) {
                    View item = gridView.getChildAt(i).findViewById(
                            R.id.gift_list_item_ly);
                    item.setSelected(false);
                }

                view.setSelected(true);

                ArmyRewardBean gift = (ArmyRewardBean) view.getTag();
                // These outer fields are what sendGift posts.
                giftId = gift.getId();
                giftType = gift.getGiftType();
                expireTime = gift.getExpireTime();
            }
        }
    }

    /**
     * 礼物分页指示器
     */
    public final void createIndicators(int pageCount) {
        // Each indicator is 8x5 dp with an 8 dp left margin, and one params object is shared by
        // all radios.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                DensityUtils.dip2px(context, 8), DensityUtils.dip2px(
                context, 5));
        params.leftMargin = DensityUtils.dip2px(context, 8);

        // With zero or one page, no indicators are created.
        if (pageCount <= 1) {
            return;
        }

        for (int i = 0; i < pageCount; i++) {
            RadioButton radio = new RadioButton(context);
            radio.setButtonDrawable(new BitmapDrawable());
            radio.setBackgroundResource(R.drawable.selectpage_selector);
            radio.setLayoutParams(params);
            indicatorGroup.addView(radio);
        }

        // Checking the first radio matches the pager's initial page 0.
        RadioButton child = (RadioButton) indicatorGroup.getChildAt(0);
        child.setChecked(true);
    }

    public ArmyRewardDialogView(Context context, PopupDialog listener,
                                ArrayList<ArmyRewardBean> rewards, String title, int receiveUid, int grantUid, int armyGroupId) {
        this.context = context;
        this.listener = listener;
        this.rewards = rewards;
        this.title = title;
        this.armyGroupId = armyGroupId;
        this.grantUid = grantUid;
        this.receiveUid = receiveUid;

        // Pages are computed from the list as it is at construction.
        pagerAdapter = new ArmyRewardPagerAdapter(context, rewards);

        this.giftId = 0;
    }

    public View createView() {
        rootView = View.inflate(context, R.layout.army_reward_dialog, null);
        titleText = (TextView) rootView.findViewById(R.id.title_text_view);
        titleText.setText(title);

        confirmButton = (Button) rootView
                .findViewById(R.id.button_yes);

        closeButton = (ImageView) rootView
                .findViewById(R.id.close_image_button);

        pager = (ViewPager) rootView.findViewById(R.id.gift_pager);

        indicatorGroup = (RadioGroup) rootView.findViewById(R.id.gift_type_radio_group);

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Recomputes the same ceil(size / 8) as the adapter, treating a null list as zero pages.
        int pageCount = 0;
        if (rewards != null) {
            if (rewards.size() % 8 == 0) {
                pageCount = rewards.size() / 8;
            } else {
                pageCount = rewards.size() / 8 + 1;
            }
        }

        createIndicators(pageCount);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new PageChangeListener());

        return rootView;
    }

    /**
     * Set by sendGift and cleared on response, this keeps a second confirm from posting again
     * mid-request.
     */
    public boolean requesting = false;

    /**
     * The flag is cleared first so a retry is possible. A null result shows nothing. A status
     * equal to ApiConfig.errorCodeC dismisses and toasts success, and any other status toasts the
     * server message.
     */
    public void onSendGiftResponse(HashMap<Object, Object> result) {
        requesting = false;
        if (result != null) {
            String message = (String) result.get(ApiConfig.messageKey);
            if ((Integer) result.get(ApiConfig.statusCodeKey) == ApiConfig.errorCodeC) {
                listener.dismiss();
                Utils.showToast(context, R.string.succeed_in_sending);
            } else {
                Utils.showTextToast(context, message);
            }

        }
    }

    public final void sendGift() {
        if (!requesting) {
            requesting = true;

            // The receiver id goes under the key reciveUid, and the chosen expireTime goes as
            // giftDate.
            RequestParams params = new RequestParams();
            params.put("armyGroupId", armyGroupId);
            params.put("grantUid", grantUid);
            params.put("reciveUid", receiveUid);
            params.put("giftId", giftId);
            params.put("giftType", giftType);
            params.put("giftDate", expireTime);

            String url = BaseHttpRequest
                    .getSetting(
                            "armyservice/custarmygroupreward/updatecustarmyrewardsentgift.do",
                            1);

            RequestConfig config = new RequestConfig(2);
            new BaseHttpRequest(url, params, config, context)
                    .postJson2(new RequestListener() {

                        @Override
                        public void onRequestFinish(BaseHttpRequest request,
                                                    Object response) {
                            // The response is assumed to be a map holding the message and status
                            // keys read by onSendGiftResponse.
                            @SuppressWarnings("unchecked")
                            HashMap<Object, Object> result = (HashMap<Object, Object>) response;
                            onSendGiftResponse(result);
                        }
                    });
        }
    }

    // 页面切换监听器 切换指示器
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Checking the radio at the page index keeps the indicator in step with swipes.
            RadioButton child = (RadioButton) indicatorGroup.getChildAt(arg0);
            child.setChecked(true);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Close dismisses. Confirm only sends once a gift has been chosen.
        switch (view.getId()) {
            case R.id.close_image_button:
                listener.dismiss();
                break;
            case R.id.button_yes:
                if (giftId == 0) {
                    Utils.showToastRes(R.string.please_select_first);
                    return;
                }
                sendGift();
                break;
        }
    }
}
