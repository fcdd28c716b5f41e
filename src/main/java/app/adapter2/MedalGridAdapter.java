/*
 * Displays medals two per list row, so row position p shows medals[2p] in its left cell and
 * medals[2p+1] in its right cell. updateMedals copies a new list in and asks the list to redraw,
 * getCount turns the medal count into a row count, and getView fills a recycled row through a
 * MedalViewHolder. Each cell is filled from the medal's status, use flag, obtained count, image
 * URL and validity. When mode is 1 each cell's flag is shown, and flags of status-1 medals are
 * wired to the caller's click listener with the medal as the view tag; any other mode hides the
 * flags.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.LoginPrefs;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.MedalListBean;
import com.alsania.view.CustomTextView;
import com.alsania.view.RotateTextView;

import java.util.ArrayList;
import java.util.List;

public class MedalGridAdapter extends BaseAdapter {
    /**
     * updateMedals clears and refills this list rather than replacing it, so after construction it
     * stays the same non-null object unless a caller assigns the public field directly.
     */
    public List<MedalListBean> medals = new ArrayList<MedalListBean>();
    /**
     * Attached only to flags of status-1 medals in mode 1; the clicked flag's tag carries its
     * MedalListBean.
     */
    public View.OnClickListener clickListener;
    public Activity activity;
    /**
     * Only the value 1 is tested: 1 shows the flag on each cell and makes it clickable for
     * status-1 medals, while every other value hides the flags.
     */
    public int mode;
    public LoginPrefs medalManager;
    public int screenWidth;
    public ImageLoader imageLoader;
    /**
     * Both parameter objects are built once here and the same instances are set on every inflated
     * row.
     */
    public LinearLayout.LayoutParams leftParams;
    public LinearLayout.LayoutParams rightParams;

    public MedalGridAdapter(Activity activity, int mode, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.activity = activity;
        this.mode = mode;
        medalManager = LoginPrefs.getInstance();
        // Display width in pixels, read once at construction; later size changes are not picked
        // up.
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
        leftParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each cell takes half the width minus 15 px, and the right cell also gets a 10 px left
        // margin; on a 1080 px screen that is 525 + 10 + 525 = 1060 px per row.
        leftParams.width = screenWidth / 2 - 15;
        rightParams.width = screenWidth / 2 - 15;
        rightParams.leftMargin = 10;
    }

    /**
     * Null is treated as an empty list. The references are copied with addAll, so later changes to
     * the caller's list do not show until this is called again; notifyDataSetChanged makes the
     * list re-query getCount and rebind its rows.
     */
    public void updateMedals(List<MedalListBean> medals) {
        this.medals.clear();
        if (medals != null) {
            this.medals.addAll(medals);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (medals != null) {
            int count = medals.size();
            // Rounds up so an odd last medal still gets a row: 5 medals give 5/2 + 1 = 3 rows, and
            // getView hides the right cell of row 2; 0 medals give 0 rows.
            if (count % 2 == 0)
                return count / 2;
            else
                return count / 2 + 1;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index itself, not a medal; rows are bound by index in getView.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MedalViewHolder holder;
        // Views are looked up only once per inflated row and cached in the tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            holder = new MedalViewHolder();
            // Inflated without a parent, which is why the cell layout parameters are set
            // explicitly on the two cells below.
            convertView = View.inflate(activity.getApplicationContext(), R.layout.medal_item_change, null);
            holder.rightTag = (RotateTextView) convertView.findViewById(R.id.ivtag);
            holder.leftTag = (RotateTextView) convertView.findViewById(R.id.ivtag2);
            holder.rightTagLayout = (RelativeLayout) convertView.findViewById(R.id.ivtag_layout);
            holder.leftTagLayout = (RelativeLayout) convertView.findViewById(R.id.ivtag2_layout);
            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.lean);
            holder.leftMedalImage = (ImageView) convertView.findViewById(R.id.img_medal);
            holder.leftInUseText = (TextView) convertView.findViewById(R.id.lean_text);
            holder.leftValidity = (TextView) convertView.findViewById(R.id.vip_date);
            holder.leftFlag = (TextView) convertView.findViewById(R.id.medal_flag);
            holder.leftName = (TextView) convertView.findViewById(R.id.vip_name);
            holder.leftDesc = (CustomTextView) convertView.findViewById(R.id.vip_money);
            holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.medal_right);
            holder.rightMedalImage = (ImageView) convertView.findViewById(R.id.img_medal2);
            holder.rightInUseText = (TextView) convertView.findViewById(R.id.lean_text2);
            holder.rightValidity = (TextView) convertView.findViewById(R.id.vip_date2);
            holder.rightFlag = (TextView) convertView.findViewById(R.id.medal_flag2);
            holder.rightName = (TextView) convertView.findViewById(R.id.vip_name2);
            holder.rightDesc = (CustomTextView) convertView.findViewById(R.id.vip_money2);
            holder.leftLayout.setLayoutParams(leftParams);
            holder.rightLayout.setLayoutParams(rightParams);
            convertView.setTag(holder);
        } else {
            holder = (MedalViewHolder) convertView.getTag();
        }

        // The left cell exists when index 2p is within the list; for 5 medals, row 2 uses index 4
        // on the left, while index 5 on the right is out of range.
        if ((position * 2) < medals.size()) {
            holder.leftLayout.setVisibility(View.VISIBLE);
            //左边
            MedalListBean medal = medals.get(position * 2);
            // Reset first because a recycled row may still show the previous medal's in-use text;
            // it becomes visible again only for status 1 with is_use 1.
            holder.leftInUseText.setVisibility(View.GONE);
            // Status -1 and 0 hide the validity text but keep its space (INVISIBLE); status 1
            // shows it.
            switch (medal.getStatus()) {
                case -1:
                    holder.leftValidity.setVisibility(View.INVISIBLE);
                    break;
                case 0:
                    holder.leftValidity.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    holder.leftValidity.setVisibility(View.VISIBLE);
                    break;
            }
            holder.leftName.setText(medal.getMedal_name());
            holder.leftDesc.setText(medal.getDesc());
            // The count badge appears only when the medal was obtained at least once, with text
            // such as "已获得3次" drawn rotated by 21 degrees.
            if (medal.getNum() > 0) {
                holder.leftTagLayout.setVisibility(View.VISIBLE);
                holder.leftTag.setText("已获得" + medal.getNum() + "次");
                holder.leftTag.setDegrees(21);
            } else {
                holder.leftTagLayout.setVisibility(View.GONE);
            }
            // Flag text and background by case: status 1 with is_use 1 shows medal_use_on on
            // background_1 and reveals the in-use text; status 1 with is_use 0 shows medal_use_off
            // on background_0; status -1 and 0 share background_2 with their own strings.
            if (medal.getStatus() == 1) {
                if (medal.getIs_use() == 1) {
                    holder.leftFlag.setText(activity.getString(R.string.medal_use_on));
                    holder.leftFlag.setBackgroundResource(R.drawable.medal_flag_background_1);
                    holder.leftInUseText.setVisibility(View.VISIBLE);
                } else if (medal.getIs_use() == 0) {
                    holder.leftInUseText.setVisibility(View.GONE);
                    holder.leftFlag.setText(activity.getString(R.string.medal_use_off));
                    holder.leftFlag.setBackgroundResource(R.drawable.medal_flag_background_0);
                }
            } else if (medal.getStatus() == -1) {//已过期
                holder.leftFlag.setText(activity.getString(R.string.medal_had_expired));
                holder.leftFlag.setBackgroundResource(R.drawable.medal_flag_background_2);
            } else if (medal.getStatus() == 0) {//未获得
                holder.leftFlag.setText(activity.getString(R.string.medal_no_own));
                holder.leftFlag.setBackgroundResource(R.drawable.medal_flag_background_2);
            }
            imageLoader.displayImage(medal.getMedal_url(), holder.leftMedalImage);
            // Built as HTML so that the validity value and the day suffix after the full-width
            // colon render in #ff3368 while the label keeps the view's own color.
            holder.leftValidity.setText(Html.fromHtml(activity.getString(R.string.medal_validity) + "：<font color=\"#ff3368\">" + medal.getValidity() + activity.getString(R.string.show_day)));
            // Only status-1 medals get the listener and the medal tag; other statuses clear both,
            // so a recycled flag does not keep a previous medal's handler.
            if (mode == 1) {
                if (medal.getStatus() == 1) {
                    holder.leftFlag.setOnClickListener(clickListener);
                    holder.leftFlag.setTag(medal);
                } else {
                    holder.leftFlag.setOnClickListener(null);
                    holder.leftFlag.setTag(null);
                }
            }
            // The flag is visible only in mode 1, so in other modes it cannot be clicked.
            if (mode == 1)
                holder.leftFlag.setVisibility(View.VISIBLE);
            else
                holder.leftFlag.setVisibility(View.GONE);
        } else {
            // There is no medal for this cell, so the whole cell is hidden; this happens on the
            // right of an odd-sized list's last row, and on the left only if the list is shorter
            // than the row count.
            holder.leftLayout.setVisibility(View.GONE);
        }
        // The right cell repeats the left-cell rules for index 2p + 1.
        if ((position * 2) + 1 < medals.size()) {
            holder.rightLayout.setVisibility(View.VISIBLE);
            //右边
            MedalListBean medal = medals.get(position * 2 + 1);
            holder.rightInUseText.setVisibility(View.GONE);
            switch (medal.getStatus()) {
                case -1:
                    holder.rightValidity.setVisibility(View.INVISIBLE);
                    break;
                case 0:
                    holder.rightValidity.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    holder.rightValidity.setVisibility(View.VISIBLE);
                    break;
            }
            holder.rightName.setText(medal.getMedal_name());
            holder.rightDesc.setText(medal.getDesc());
            if (medal.getNum() > 0) {
                holder.rightTagLayout.setVisibility(View.VISIBLE);
                holder.rightTag.setText("已获得" + medal.getNum() + "次");
                holder.rightTag.setDegrees(21);
            } else {
                holder.rightTagLayout.setVisibility(View.GONE);
            }
            if (medal.getStatus() == 1) {
                if (medal.getIs_use() == 1) {
                    holder.rightFlag.setText(activity.getString(R.string.medal_use_on));
                    holder.rightFlag.setBackgroundResource(R.drawable.medal_flag_background_1);
                    holder.rightInUseText.setVisibility(View.VISIBLE);
                } else if (medal.getIs_use() == 0) {
                    holder.rightInUseText.setVisibility(View.GONE);
                    holder.rightFlag.setText(activity.getString(R.string.medal_use_off));
                    holder.rightFlag.setBackgroundResource(R.drawable.medal_flag_background_0);
                }
            } else if (medal.getStatus() == -1) {//已过期
                holder.rightFlag.setText(activity.getString(R.string.medal_had_expired));
                holder.rightFlag.setBackgroundResource(R.drawable.medal_flag_background_2);
            } else if (medal.getStatus() == 0) {//未获得
                holder.rightFlag.setText(activity.getString(R.string.medal_no_own));
                holder.rightFlag.setBackgroundResource(R.drawable.medal_flag_background_2);
            }
            imageLoader.displayImage(medal.getMedal_url(), holder.rightMedalImage);
            holder.rightValidity.setText(Html.fromHtml(activity.getString(R.string.medal_validity) + "：<font color=\"#ff3368\">" + medal.getValidity() + activity.getString(R.string.show_day)));
            if (mode == 1) {
                if (medal.getStatus() == 1) {
                    holder.rightFlag.setOnClickListener(clickListener);
                    holder.rightFlag.setTag(medal);
                } else {
                    holder.rightFlag.setOnClickListener(null);
                    holder.rightFlag.setTag(null);
                }
            }
            if (mode == 1)
                holder.rightFlag.setVisibility(View.VISIBLE);
            else
                holder.rightFlag.setVisibility(View.GONE);
        } else {
            holder.rightLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the views of one row's left and right cells; it is created once per inflated row and
     * kept as that row view's tag.
     */
    public class MedalViewHolder {
        public RelativeLayout leftLayout;
        public RelativeLayout rightTagLayout;
        public RelativeLayout leftTagLayout;
        public RotateTextView rightTag;
        public RotateTextView leftTag;
        public ImageView leftMedalImage;//徽章图片
        public TextView leftInUseText;//正在使用文字

        public TextView leftValidity;//徽章使用时间
        public TextView leftFlag;//使用与不使用背景
        public TextView leftName;//徽章名字
        public CustomTextView leftDesc;//徽章说明
        public RelativeLayout rightLayout;
        public ImageView rightMedalImage;
        public TextView rightInUseText;
        public TextView rightValidity;
        public TextView rightFlag;
        public TextView rightName;
        public CustomTextView rightDesc;
    }
}
