/*
 * Shows up to three privilege entries, each as an icon, a name and a validity row, inside an
 * inflated layout. The parallel iconIds, nameIds and timeIds arrays map each slot position 0 to 2
 * to its views, so setData fills slot i from list element i. A null list hides every name and time
 * row, shows or hides a tip text according to hideTip, and fills nothing. A non-null list fills
 * rows from the list, and each filled row also hides the tip.
 */
package com.alsania.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.PrivilegeInfo;

import java.util.List;

public class CardPrivilegeVipItem extends RelativeLayout {

    /**
     * Slot view ids by position. The three arrays must stay the same length and in the same order,
     * because setData indexes all of them with one shared index.
     */
    private int[] iconIds = {2131231010, 2131231011, 2131231012};
    private int[] nameIds = {2131231029, 2131231033, 2131231038};
    private int[] timeIds = {2131231030, 2131231034, 2131231039};
    private LinearLayout container;
    private TextView titleView;
    Context context;

    public CardPrivilegeVipItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardPrivilegeVipItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Inflates with attachToRoot true, so the findViewById calls that follow search the
        // inflated children of this view.
        LayoutInflater.from(context).inflate(2130903113, this, true);

        container = (LinearLayout) findViewById(2131231009);
        titleView = (TextView) findViewById(2131231008);
    }

    /**
     * List elements are cast to PrivilegeInfo. For example, a list of five entries gives count 3,
     * and a list of two gives count 2, which leaves slot 2 exactly as an earlier call left it.
     */
    @SuppressWarnings({"rawtypes", "deprecation"})
    public void setData(String title, List privilegeList, boolean hideTip) {
        titleView.setText(title);
        int count = 3;
        if (privilegeList != null) {
            // at most three entries are shown
            count = privilegeList.size() < 3 ? privilegeList.size() : 3;
            findViewById(2131231026).setVisibility(View.VISIBLE);
        } else {
            // With no list, every slot's name and time are hidden. The tip's visibility is set on
            // each pass, but it depends only on hideTip.
            for (int i = 0; i < timeIds.length; i++) {
                TextView name = (TextView) findViewById(nameIds[i]);
                name.setVisibility(View.GONE);
                TextView time = (TextView) findViewById(timeIds[i]);
                time.setVisibility(View.GONE);
                TextView textView = (TextView) findViewById(2131231035);
                if (hideTip) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }
            }
            findViewById(2131231026).setVisibility(View.GONE);
            // Zero turns the fill loop below into a no-op.
            count = 0;
        }
        // Each row is hidden first, then filled and shown again.
        for (int index = 0; index < count; index++) {
            TextView textView = (TextView) findViewById(2131231035);
            textView.setVisibility(View.GONE);
            ImageView icon = (ImageView) findViewById(iconIds[index]);
            TextView name = (TextView) findViewById(nameIds[index]);
            name.setVisibility(View.GONE);
            TextView time = (TextView) findViewById(timeIds[index]);
            time.setVisibility(View.GONE);
            if (index < count) {
                PrivilegeInfo info = (PrivilegeInfo) privilegeList.get(index);
                 com.android.volley.toolbox.ImageLoader.getInstance(getContext());
                // Requests the entry's image URL into this slot's icon view, passing a
                // ShowImageCallback built from this view and the icon.
                com.android.volley.toolbox.ImageLoader.getInstance(context).displayShowImage(info.getImageUrl(), icon, new ShowImageCallback(this,icon));
                name.setText(info.getName());
                // Built as HTML so that Html.fromHtml renders the valid-days number in bold with
                // color #ff3380; for example, 30 valid days puts a bold 30 between the label and
                // the trailing text.
                String timeStr = "有效期：<b><font color=\"#ff3380\">" + info.getValidDays() + "</b>天";
                time.setText(Html.fromHtml(timeStr));

                name.setVisibility(View.VISIBLE);
                time.setVisibility(View.VISIBLE);
            }
        }
    }


}
