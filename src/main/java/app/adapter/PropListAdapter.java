/*
 * Lays out prop items two to a list row: each row holds a left and a right card, and row n shows
 * items 2n and 2n+1. The mode passed at construction fixes the card heights and whether the use
 * and cancel buttons appear, with mode 1 showing them. Each card shows a cover, a name, the
 * remaining days with the number highlighted, and an in-use marker when the item's status is 1.
 * Button clicks go to the one listener the caller supplied, and each button's tag holds its
 * PropShallBean so the listener can tell which item was tapped.
 */
package app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;

import app.common.LoginStore;

import java.util.List;

/**
 * 道具列表适配器
 *
 */
public class PropListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * A value of 1 selects the taller cards with visible action buttons; any other value gives
     * shorter cards with the buttons hidden.
     */
    private int mode;
    private List<PropShallBean> props;
    /**
     * Size of the left card; it and the right card's params are built once and shared by every
     * row.
     */
    LinearLayout.LayoutParams fullLayoutParams;
    LinearLayout.LayoutParams itemLayoutParams;
    private int screenWidth;
    private LoginStore config;
    private View.OnClickListener clickListener;
    private ImageLoader imageLoader;

    public PropListAdapter(Activity activity, int mode, View.OnClickListener listener) {
        this.clickListener = listener;
        this.activity = activity;
        this.mode = mode;
        this.config = LoginStore.getInstance();
        // Display width in pixels, read once here, so the card sizes are fixed when the adapter is
        // built.
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
        fullLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Example: on a 1080 px wide screen both cards are 1080/2 - 15 = 525 px wide; mode 1 makes
        // them 540 px high, and other modes make them 540 - 40 = 500 px high. Only the right card
        // gets the 10 px left margin that separates the pair.
        if (mode == 1) {
            fullLayoutParams.width = screenWidth / 2 - 15;
            fullLayoutParams.height = screenWidth / 2;
            itemLayoutParams.width = screenWidth / 2 - 15;
            itemLayoutParams.height = screenWidth / 2;
            itemLayoutParams.leftMargin = 10;
        } else {
            fullLayoutParams.width = screenWidth / 2 - 15;
            fullLayoutParams.height = (screenWidth / 2 - 40);
            itemLayoutParams.width = screenWidth / 2 - 15;
            itemLayoutParams.height = (screenWidth / 2 - 40);
            itemLayoutParams.leftMargin = 10;
        }
    }

    /**
     * Replaces the item list and redraws; the row count is derived from it in getCount.
     */
    public void setProps(List<PropShallBean> props) {
        this.props = props;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Two items per row, rounded up: 5 items give 5/2 + 1 = 3 rows, the last showing only its
        // left card, and 4 items give 2 rows.
        if (props != null) {
            int count = props.size();
            if (count % 2 == 0) {
                return count / 2;
            } else {
                return count / 2 + 1;
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row position; a row stands for two items, so no single bean fits here.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity.getApplicationContext(), 2131492991, null);
            holder.firstItem = (RelativeLayout) convertView.findViewById(2131298948);

            // 道具封面
            holder.bgCover = (ImageView) convertView.findViewById(2131297356);

            // 道具名字
            holder.propName = (TextView) convertView.findViewById(2131299194);

            // 有效期
            holder.validity = (TextView) convertView.findViewById(2131299192);
            holder.tvUse = (TextView) convertView.findViewById(2131301019);
            holder.tvInuse = (TextView) convertView.findViewById(2131301021);
            // 使用中标记
            holder.ivInUse = (TextView) convertView.findViewById(2131300405);

            holder.secondItem = (RelativeLayout) convertView.findViewById(2131298949);
            holder.iv1 = (ImageView) convertView.findViewById(2131297357);
            holder.tvPropName1 = (TextView) convertView.findViewById(2131299195);
            holder.tvValidity1 = (TextView) convertView.findViewById(2131299193);
            holder.tvUse1 = (TextView) convertView.findViewById(2131301022);
            holder.tvInUse1 = (TextView) convertView.findViewById(2131301020);
            holder.tvIsInUse1 = (TextView) convertView.findViewById(2131300406);

            // Params are applied only when a row is first inflated; recycled rows keep them, which
            // works because both sets are fixed at construction.
            holder.firstItem.setLayoutParams(fullLayoutParams);
            holder.secondItem.setLayoutParams(itemLayoutParams);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Because getCount rounds up, the left index always lies inside the list; only the right
        // index can pass the end, on the last row of an odd-length list.
        int firstIndex = position * 2;
        if (firstIndex < props.size()) {
            holder.firstItem.setVisibility(View.VISIBLE);
            PropShallBean bean = props.get(firstIndex);

            holder.ivInUse.setVisibility(View.GONE);

            // 1表示该道具正在使用
            if (bean.getStatus() == 1) {
                // An item in use turns the left card's tvInuse into the cancel button with its own
                // background and shows the in-use marker; otherwise the button offers use.
                holder.tvInuse.setText("取消使用");
                holder.tvInuse.setBackgroundResource(2131233942);
                holder.ivInUse.setVisibility(View.VISIBLE);
            } else {
                holder.ivInUse.setVisibility(View.GONE);
                holder.tvInuse.setText("使用");
                holder.tvInuse.setBackgroundResource(2131233944);
            }

            // 道具封面
            imageLoader.displayImage(bean.getPic_url(), holder.bgCover);

            // An empty or null name hides the label instead of leaving an old name visible on a
            // reused row.
            if (!TextUtils.isEmpty(bean.getName())) {
                holder.propName.setVisibility(View.VISIBLE);
                holder.propName.setText(bean.getName());
            } else {
                holder.propName.setVisibility(View.GONE);
            }
            // Days left show only when positive. The span covers characters 4 up to 4 plus the
            // digit count, which is just the number after the four-character prefix: remain 15
            // gives "15" at characters 4 to 6.
            if (bean.getRemain() > 0) {
                holder.validity.setVisibility(View.VISIBLE);
                String timeRemain = "有效期：" + bean.getRemain() + "天";
                Utils.setColoredBoldSpan(holder.validity, "#ff4b45", timeRemain, 4,
                        String.valueOf(bean.getRemain()).length() + 4);
            } else {
                holder.validity.setVisibility(View.GONE);
            }

            // Both buttons share the caller's listener and carry the bean as their tag, so the
            // listener can recover the item from the clicked view.
            holder.tvInuse.setOnClickListener(clickListener);
            holder.tvInuse.setTag(bean);

            holder.tvUse.setOnClickListener(clickListener);
            holder.tvUse.setTag(bean);

            // Visibility follows the constructor's mode, so the same row layout serves both the
            // buttoned and the button-free screens.
            if (mode == 1) {
                holder.tvInuse.setVisibility(View.VISIBLE);
                holder.tvUse.setVisibility(View.VISIBLE);
            } else {
                holder.tvInuse.setVisibility(View.GONE);
                holder.tvUse.setVisibility(View.GONE);
            }

        } else {
            holder.firstItem.setVisibility(View.GONE);
        }

        int secondIndex = firstIndex + 1;
        // Fails only on the last row of an odd-length list; the card is made visible again
        // explicitly because a recycled row may arrive with it hidden.
        if (secondIndex < props.size()) {
            holder.secondItem.setVisibility(View.VISIBLE);
            PropShallBean bean = props.get(secondIndex);

            holder.tvIsInUse1.setVisibility(View.GONE);
            // 1表示该道具正在使用
            if (bean.getStatus() == 1) {
                // The right card mirrors the left, but here tvUse1 is the button toggled between
                // cancel and use, whereas the left card toggles tvInuse.
                holder.tvUse1.setText("取消使用");
                holder.tvUse1.setBackgroundResource(2131233942);
                holder.tvIsInUse1.setVisibility(View.VISIBLE);
            } else {
                holder.tvIsInUse1.setVisibility(View.GONE);
                holder.tvUse1.setText("使用");
                holder.tvUse1.setBackgroundResource(2131233944);
            }

            imageLoader.displayImage(bean.getPic_url(), holder.iv1);

            if (!TextUtils.isEmpty(bean.getName())) {
                holder.tvPropName1.setVisibility(View.VISIBLE);
                holder.tvPropName1.setText(bean.getName());
            } else {
                holder.tvPropName1.setVisibility(View.GONE);
            }
            // Same highlighting as the left card: the range starts after the four-character prefix
            // and spans the digits of the remaining days.
            if (bean.getRemain() > 0) {
                holder.tvValidity1.setVisibility(View.VISIBLE);
                String timeRemain = "有效期：" + bean.getRemain() + "天";
                Utils.setColoredBoldSpan(holder.tvValidity1, "#ff4b45", timeRemain, 4,
                        String.valueOf(bean.getRemain()).length() + 4);
            } else {
                holder.tvValidity1.setVisibility(View.GONE);
            }

            holder.tvUse1.setOnClickListener(clickListener);
            holder.tvUse1.setTag(bean);

            holder.tvInUse1.setOnClickListener(clickListener);
            holder.tvInUse1.setTag(bean);

            if (mode == 1) {
                holder.tvUse1.setVisibility(View.VISIBLE);
                holder.tvInUse1.setVisibility(View.VISIBLE);
            } else {
                holder.tvUse1.setVisibility(View.GONE);
                holder.tvInUse1.setVisibility(View.GONE);
            }

        } else {
            holder.secondItem.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the views of both cards; fields ending in 1 belong to the right card.
     */
    private class ViewHolder {
        RelativeLayout firstItem;

        ImageView bgCover;

        TextView tvUse;

        TextView tvInuse;

        TextView ivInUse;

        TextView propName;

        TextView validity;

        RelativeLayout secondItem;

        ImageView iv1;

        TextView tvUse1;

        TextView tvInUse1;

        TextView tvIsInUse1;

        TextView tvPropName1;

        TextView tvValidity1;
    }
}
