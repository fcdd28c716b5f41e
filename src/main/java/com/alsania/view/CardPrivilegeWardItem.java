/*
 * Shows up to three ward entries, each as an icon, a name and an optional badge image taken from
 * that entry's privilege list. Four parallel id arrays map slot positions 0 to 2 to their views.
 * setData fills the first min(size, 3) slots from the list, then clears the icons and hides the
 * names and badges of the remaining slots. A null list instead hides names and dates, shows every
 * badge view, and sets the tip's visibility from hideTip.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.bean.WardInfo;
import com.alsania.show.bean.PrivilegeInfo;

import java.util.ArrayList;

public class CardPrivilegeWardItem extends RelativeLayout {

    /**
     * All four arrays are indexed together by slot position, so their lengths and order must
     * match.
     */
    private int[] iconIds = {2131231063, 2131231066, 2131231069};
    private int[] nameIds = {2131231064, 2131231067, 2131231070};
    private int[] dateIds = {2131231147, 2131231148, 2131231150};
    private int[] badgeIds = {2131231065, 2131231068, 2131231071};
    private LinearLayout container;
    private TextView titleView;

    public CardPrivilegeWardItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardPrivilegeWardItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates with attachToRoot true, so the findViewById calls that follow find the inflated
        // children.
        LayoutInflater.from(context).inflate(2130903115, this, true);

        container = (LinearLayout) findViewById(2131231062);
        titleView = (TextView) findViewById(2131231060);
    }

    /**
     * Elements of wardList are cast to WardInfo. For example, two entries give count 2: slots 0
     * and 1 are filled, and the final loop clears slot 2.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setData(String title, ArrayList wardList, boolean hideTip) {
        titleView.setText(title);
        int count = 3;
        if (wardList != null) {
            // at most three entries are shown
            count = wardList.size() < 3 ? wardList.size() : 3;
            findViewById(2131231026).setVisibility(View.VISIBLE);
        } else {
            // Null list: names and dates are hidden but badge views are made visible, and the tip
            // follows hideTip on each pass.
            for (int i = 0; i < dateIds.length; i++) {
                TextView name = (TextView) findViewById(nameIds[i]);
                name.setVisibility(View.GONE);
                TextView date = (TextView) findViewById(dateIds[i]);
                date.setVisibility(View.GONE);
                ImageView badge = (ImageView) findViewById(badgeIds[i]);
                badge.setVisibility(View.VISIBLE);
                TextView textView = (TextView) findViewById(2131231149);
                if (hideTip) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }
            }
            findViewById(2131231026).setVisibility(View.GONE);
            // Zero skips the fill loop and, since wardList is null, the trailing clear loop as
            // well.
            count = 0;
        }
        // Every slot starts hidden, badge included, so a ward with no matching privilege shows no
        // badge left over from an earlier call.
        for (int index = 0; index < count; index++) {
            TextView textView = (TextView) findViewById(2131231149);
            textView.setVisibility(View.GONE);
            ImageView icon = (ImageView) findViewById(iconIds[index]);
            TextView name = (TextView) findViewById(nameIds[index]);
            name.setVisibility(View.GONE);
            TextView date = (TextView) findViewById(dateIds[index]);
            date.setVisibility(View.GONE);
            ImageView badge = (ImageView) findViewById(badgeIds[index]);
            badge.setVisibility(View.GONE);
            if (index < count) {
                WardInfo info = (WardInfo) wardList.get(index);
                ArrayList privilegeList = info.getPrivilegeList();
                // One loader instance serves both the icon and the badge request for this slot.
                ImageLoader imageLoader = ImageLoader.getInstance(getContext());
                imageLoader.displayImage(info.getImageUrl(), icon);
                name.setText(info.getName());
                name.setVisibility(View.VISIBLE);
                // badge comes from the first privilege of type 1
                String url = null;
                // Scans in list order and stops at the first match. A null or empty privilege list
                // leaves url null, so the badge stays hidden.
                if (privilegeList != null && privilegeList.size() > 0) {
                    for (int i = 0; i < privilegeList.size(); i++) {
                        PrivilegeInfo pInfo = (PrivilegeInfo) privilegeList.get(i);
                        if (pInfo.getType() == 1) {
                            url = pInfo.getBadgeUrl();
                            break;
                        }
                    }
                }
                if (url != null) {
                    imageLoader.displayImage(url, badge);
                    badge.setVisibility(View.VISIBLE);
                }
            }
        }
        // Clears the slots beyond count only when a list was given; for example, a one-entry list
        // clears slots 1 and 2. Setting the drawable to null removes an icon left over from an
        // earlier call.
        if (wardList != null) {
            for (int index = count; index < iconIds.length; index++) {
                ((ImageView) findViewById(iconIds[index])).setImageDrawable(null);
                findViewById(nameIds[index]).setVisibility(View.GONE);
                findViewById(badgeIds[index]).setVisibility(View.GONE);
            }
        }
    }
}
