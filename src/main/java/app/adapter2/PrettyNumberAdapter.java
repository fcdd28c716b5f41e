/*
 * Feeds a list in which each row shows two items side by side, in a left and a right cell. The
 * constructor sizes both cells once from the screen width, and getCount folds the list into rows.
 * getView reuses a view holder and maps row n to list indices 2n and 2n+1. bindItem fills one cell
 * with the action button state, a bitmap loaded asynchronously and guarded by a view tag, the
 * name, an HTML deadline line and an optional extra button. Both buttons share the listener given
 * to the constructor and carry the bound PrettyNumberInfo as their tag, so that listener reads the
 * clicked item from the view.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.alsania.domain.PrettyNumberInfo;
import com.alsania.utils.Utils;

import java.util.List;

import kotlin.jvm.functions.Function1;

import app.util2.ImageViewUtils;

public class PrettyNumberAdapter extends BaseAdapter {
    private final Activity activity;
    private List<PrettyNumberInfo> prettyNumbers;
    /**
     * Built once in the constructor and shared by every row; getView applies them only when a row
     * is first inflated.
     */
    private final LinearLayout.LayoutParams leftParams;
    private final LinearLayout.LayoutParams rightParams;
    /**
     * A mode of 1 gives square cells and lets both buttons show for items whose
     * prettyNumBgDuration is 1. Any other value makes cells 40 px shorter and hides both buttons
     * for those items.
     */
    private final int mode;
    private final View.OnClickListener listener;

    public PrettyNumberAdapter(Activity activity, int mode, View.OnClickListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.mode = mode;
        Point point = new Point();
        // Reads the default display size in pixels; only the width is used below.
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        int width = point.x;
        leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (mode == 1) {
            // Example: a width of 1080 gives widthPrettyNum 540, so each cell is 525 px wide and
            // 540 px tall. Two cells plus the 10 px margin on the right cell take 1060 px of the
            // row.
            int widthPrettyNum = width / 2;
            leftParams.width = widthPrettyNum - 15;
            leftParams.height = widthPrettyNum;
            rightParams.width = widthPrettyNum - 15;
            rightParams.height = widthPrettyNum;
            rightParams.leftMargin = 10;
        } else {
            // Same widths as mode 1, but heights are 40 px less; 1080 px of width gives 525 by 500
            // cells.
            int widthPrettyNum = width / 2;
            leftParams.width = widthPrettyNum - 15;
            leftParams.height = widthPrettyNum - 40;
            rightParams.width = widthPrettyNum - 15;
            rightParams.height = widthPrettyNum - 40;
            rightParams.leftMargin = 10;
        }
    }

    /**
     * Keeps the caller's list reference rather than a copy, and redraws the list.
     */
    public void setData(List<PrettyNumberInfo> prettyNumbers) {
        this.prettyNumbers = prettyNumbers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up so an odd last item gets its own row: 5 items give (5+1)/2 = 3 rows, the last
        // holding only a left cell. A null list gives 0 rows, so getView is not asked for any.
        return prettyNumbers == null ? 0 : ((prettyNumbers.size() + 1) / 2);
    }

    @Override
    public Object getItem(int position) {
        // Returns the row position, not a data item; callers get data through the button tags
        // instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrettyNumberViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pretty_number_selection, parent, false);
            holder = new PrettyNumberViewHolder(convertView);
            // Params are set only on fresh inflation; recycled rows keep the ones they already
            // have.
            holder.leftContainer.setLayoutParams(leftParams);
            holder.rightContainer.setLayoutParams(rightParams);
            convertView.setTag(holder);
        } else {
            holder = (PrettyNumberViewHolder) convertView.getTag();
        }

        // Row 2 maps to indices 4 and 5.
        int leftIndex = position * 2;
        int rightIndex = leftIndex + 1;

        if (leftIndex < prettyNumbers.size()) {
            bindItem(holder, prettyNumbers.get(leftIndex), true);
        } else {
            // A recycled row may later be bound to a full pair, so bindItem sets each container
            // VISIBLE again.
            holder.leftContainer.setVisibility(View.GONE);
        }

        if (rightIndex < prettyNumbers.size()) {
            bindItem(holder, prettyNumbers.get(rightIndex), false);
        } else {
            holder.rightContainer.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void bindItem(@NonNull PrettyNumberViewHolder holder, @NonNull PrettyNumberInfo info, boolean isLeft) {
        // Picks the left or right widgets so one routine binds either cell.
        RelativeLayout container = isLeft ? holder.leftContainer : holder.rightContainer;
        TextView name = isLeft ? holder.leftName : holder.rightName;
        ImageView icon = isLeft ? holder.leftIcon : holder.rightIcon;
        TextView deadline = isLeft ? holder.leftDeadline : holder.rightDeadline;
        TextView actionButton = isLeft ? holder.leftActionButton : holder.rightActionButton;
        TextView extraButton = isLeft ? holder.leftExtraButton : holder.rightExtraButton;

        container.setVisibility(View.VISIBLE);
        // Status 1 gets one label and background, and every other status gets the other pair.
        if (info.getStatus() == 1) {
            actionButton.setText("取消使用");
            actionButton.setBackgroundResource(R.drawable.button_import_primary);
        } else {
            actionButton.setText("使用");
            actionButton.setBackgroundResource(R.drawable.green_btn_bg);
        }


        if (!TextUtils.isEmpty(info.getName())) {
            // The tag ties this ImageView to one name and banner URL pair. Clearing the drawable
            // stops a recycled view from showing the previous item's image while the new one
            // loads.
            String tagText = "tag_" + info.getName() + "_" + info.getBannerUrl();
            icon.setTag(tagText);
            icon.setImageDrawable(null);
            ImageView finalIcon = icon;
            // The callback may run after the view has been recycled. It shows the bitmap only if
            // the view's tag still equals this request's text, so a stale result is dropped once
            // the view is rebound or its tag is cleared.
            Utils.loadPrettyNumBitmap(info.getName(), info.getBannerUrl(), info.getFontColor(), 15, 12, new Function1<Bitmap, Void>() {
                @Override
                public Void invoke(Bitmap bitmap) {
                    Object tag = finalIcon.getTag();
                    if (tagText.equals(tag)) {
                        ImageViewUtils.setBitmapSafe(finalIcon, bitmap);
                        finalIcon.setVisibility(View.VISIBLE);
                    }
                    return null;
                }
            });
        } else {
            // Clearing the tag also makes any load still pending for this view discard its result.
            icon.setTag(null);
            icon.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(info.getName())) {
            name.setVisibility(View.VISIBLE);
            name.setText(info.getName());
        } else {
            name.setVisibility(View.GONE);
        }

        // A deadline of 0 is still shown; only negative values hide the line. Example: bannerNote
        // "X" and deadline 7 give "X," followed by the label and a bold, red 7 before the unit. An
        // empty note drops the prefix and its comma.
        if (info.getDeadline() >= 0) {
            deadline.setVisibility(View.VISIBLE);
            String bannerNote = info.getBannerNote();
            String notice = StringUtils.isEmpty(bannerNote) ? "" : bannerNote + ",";
            String deadlineText = notice + "有效期" + ":" + "<b><font color=\"#ff4b45\">" + info.getDeadline() + "</b>天";
            deadline.setText(toSpanned(deadlineText));
        } else {
            deadline.setVisibility(View.GONE);
        }
        // The listener gets the item back through the button's tag.
        actionButton.setOnClickListener(listener);
        actionButton.setTag(info);

        // For these items the mode has the last word: mode 1 shows both buttons, and any other
        // mode hides both, overriding the VISIBLE set just above. Other items show only the action
        // button.
        if (info.getPrettyNumBgDuration() == 1) {
            extraButton.setVisibility(View.VISIBLE);
            extraButton.setOnClickListener(listener);
            extraButton.setTag(info);

            if (mode == 1) {
                actionButton.setVisibility(View.VISIBLE);
                extraButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
                extraButton.setVisibility(View.GONE);
            }

        } else {
            actionButton.setVisibility(View.VISIBLE);
            extraButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an empty span for null. On API 24 and up it uses the flag-taking overload with
     * legacy mode, and below that the single-argument form.
     */
    private Spanned toSpanned(String html) {
        if (html == null) return new SpannableString("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Caches the view lookups for both cells of a row; it is stored as the row's tag and read back
     * when the row is recycled.
     */
    static class PrettyNumberViewHolder {
        final RelativeLayout leftContainer;
        final TextView leftName;
        final ImageView leftIcon;
        final TextView leftDeadline;
        final TextView leftActionButton;
        final TextView leftExtraButton;

        final RelativeLayout rightContainer;
        final TextView rightName;
        final ImageView rightIcon;
        final TextView rightDeadline;
        final TextView rightActionButton;
        final TextView rightExtraButton;

        public PrettyNumberViewHolder(View itemView) {
            leftContainer = itemView.findViewById(R.id.left_pretty_container);
            leftName = itemView.findViewById(R.id.left_pretty_name);
            leftIcon = itemView.findViewById(R.id.left_pretty_icon);
            leftDeadline = itemView.findViewById(R.id.left_pretty_deadline);
            leftActionButton = itemView.findViewById(R.id.left_pretty_action_button);
            leftExtraButton = itemView.findViewById(R.id.left_pretty_extra);

            rightContainer = itemView.findViewById(R.id.right_pretty_container);
            rightName = itemView.findViewById(R.id.right_pretty_name);
            rightIcon = itemView.findViewById(R.id.right_pretty_icon);
            rightDeadline = itemView.findViewById(R.id.right_pretty_deadline);
            rightActionButton = itemView.findViewById(R.id.right_pretty_action_button);
            rightExtraButton = itemView.findViewById(R.id.right_pretty_extra);
        }

    }
}
