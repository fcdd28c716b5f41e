/*
 * Builds an achievement card holding a header and a list of CardUserAchievementSubItem rows, one
 * for each level JSON object that is present. bind first removes the rows added by an earlier
 * bind. It then either sets the header from mulScore or hides it. Finally it adds rows in the
 * order star, money, room, flower, with types 1, 2, 3 and 4.
 */
package com.alsania.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class CardUserAchivementItem extends RelativeLayout {

    private Context context;
    private LinearLayout container;
    private RelativeLayout contentLayout;
    private TextView titleView;

    public CardUserAchivementItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public CardUserAchivementItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(2130903111, this, true);

        container = (LinearLayout) findViewById(2131231133);
        contentLayout = (RelativeLayout) findViewById(2131231134);
        titleView = (TextView) findViewById(2131231136);
    }

    public void bind(String title, JSONObject starLevel, JSONObject roomLevel, JSONObject flowerLevel, JSONObject moneyLevel, int mulScore, boolean showRight) {
        // showLeft is false only for the first row added while the header is hidden. Once the
        // header is shown or any row is added, it becomes true.
        boolean showLeft = false;
        // keep the first child, drop the previously added sub items
        int childCount = container.getChildCount();
        // Removing index 1 childCount - 1 times drops every child after the first. Removing at the
        // loop index instead would skip children, because the indices shift after each removal.
        for (int i = 1; i < childCount; i++) {
            container.removeViewAt(1);
        }

        if (!showRight) {
            contentLayout.setVisibility(View.GONE);
        } else {
            // The header is HTML with mulScore in color #ff0036, followed by a resource string.
            String msg = "<p><font color=\"#ff0036\">"+mulScore+"</p>"+context.getString(2131362452);
            titleView.setText(Html.fromHtml(msg));
            showLeft = true;
        }
        // isEmpty on toString filters only a null or empty result. An empty JSONObject prints as
        // {}, so it still adds a row.
        if (starLevel != null && !TextUtils.isEmpty(starLevel.toString())) {
            CardUserAchievementSubItem item = new CardUserAchievementSubItem(context);
            item.bind(context.getString(2131362765), starLevel, 1, showLeft, showRight);
            container.addView(item);
            showLeft = true;
        }
        if (moneyLevel != null && !TextUtils.isEmpty(moneyLevel.toString())) {
            CardUserAchievementSubItem item = new CardUserAchievementSubItem(context);
            item.bind(context.getString(2131362766), moneyLevel, 2, showLeft, showRight);
            container.addView(item);
            showLeft = true;
        }
        if (roomLevel != null && !TextUtils.isEmpty(roomLevel.toString())) {
            CardUserAchievementSubItem item = new CardUserAchievementSubItem(context);
            item.bind(context.getString(2131362763), roomLevel, 3, showLeft, showRight);
            container.addView(item);
            showLeft = true;
        }
        if (flowerLevel != null && !TextUtils.isEmpty(flowerLevel.toString())) {
            CardUserAchievementSubItem item = new CardUserAchievementSubItem(context);
            item.bind(context.getString(2131362762), flowerLevel, 4, showLeft, showRight);
            container.addView(item);
        }
    }

}
