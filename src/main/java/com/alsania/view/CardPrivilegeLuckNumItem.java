/*
 * Shows a title and up to three number privileges; each slot has a number, a name, a validity
 * period and an auction badge. For a null list, bindLuckNums hides every slot's text and badge,
 * hides the top layout, and shows the all-privileges text unless this is the last card. For a
 * non-null list it shows the top layout. If that list has at least one entry, it also resets all
 * three slots, hides the all-privileges text, and fills the first entries in list order. A
 * non-null empty list runs neither loop, so the slot views keep their previous state.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.show.bean.PrivilegeInfo;

import java.util.List;

public class CardPrivilegeLuckNumItem extends RelativeLayout {

    /**
     * Held so the rank font can be loaded from assets during binding.
     */
    private Context context;
    private LinearLayout container;
    private TextView titleView;

    /**
     * These five arrays are parallel: index i in each names a view of slot i, so they must keep
     * the same length and order.
     */
    private int imageIds[] = {
            R.id.image1,
            R.id.image2,
            R.id.image3
    };

    private int nameViewIds[] = {R.id.name_view1,R.id.name_view2,R.id.name_view3};
    private int validityViewIds[] = {R.id.validity_view1,R.id.validity_view2,R.id.validity_view3};
    private int badgeIds[] = {R.id.badge1,R.id.badge2,R.id.badge3};
    private int rankViewIds[] = {R.id.rank_view1,R.id.rank_view2,R.id.rank_view3};

    public CardPrivilegeLuckNumItem(Context context, AttributeSet attrs){
        this(context, attrs, 0);
        this.context = context;
    }

    public CardPrivilegeLuckNumItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        /*
        * 加载页面布局，填充视图
         */
        LayoutInflater.from(context).inflate(R.layout.layout_card_privilege_luck_num_item, this, true);

        container = (LinearLayout)findViewById(R.id.image_container);
        titleView = (TextView)findViewById(R.id.title_view);
        this.context = context;
    }

    /**
     * Elements are cast to PrivilegeInfo. With five privileges, size is 3; with one, slot 0 is
     * filled and slots 1 and 2 stay hidden after the reset.
     */
    public void bindLuckNums(String title, List privileges, boolean isLast) {
        titleView.setText(title);
        int size = 0;
        if(privileges != null) {
            if(privileges.size() < imageIds.length) {
                size = privileges.size();
            } else {
                size = imageIds.length;
            }
            findViewById(R.id.layout_top).setVisibility(VISIBLE);
        } else {
            for(int i = 0; i < validityViewIds.length; ++i) {
                ((TextView)findViewById(rankViewIds[i])).setVisibility(GONE);
                ((TextView)findViewById(nameViewIds[i])).setVisibility(GONE);
                ((TextView)findViewById(validityViewIds[i])).setVisibility(GONE);
                ((ImageView)findViewById(badgeIds[i])).setVisibility(GONE);
                TextView allPrivilegeTextView = (TextView)findViewById(R.id.all_privileges_textview);
                // The last card hides the all-privileges text; any other card shows it.
                if(isLast) {
                    allPrivilegeTextView.setVisibility(GONE);
                } else {
                    allPrivilegeTextView.setVisibility(VISIBLE);
                }
            }
            findViewById(R.id.layout_top).setVisibility(GONE);
        }
        // With at least one privilege, the text and badge of slots beyond size are hidden.
        for(int i = 0; i < (size > 0 ? imageIds.length : 0); ++i) {
            TextView allPrivilegeTextView = null;
            allPrivilegeTextView = (TextView)findViewById(R.id.all_privileges_textview);
            allPrivilegeTextView.setVisibility(GONE);
            ImageView imageView = (ImageView)findViewById(imageIds[i]);
            TextView rankView = (TextView)findViewById(rankViewIds[i]);
            rankView.setVisibility(GONE);
            TextView nameView = (TextView)findViewById(nameViewIds[i]);
            nameView.setVisibility(GONE);
            TextView validityView = (TextView)findViewById(validityViewIds[i]);
            validityView.setVisibility(GONE);
            ImageView badge = (ImageView)findViewById(badgeIds[i]);
            badge.setVisibility(GONE);
            if(i < size) {
                PrivilegeInfo privilege = (PrivilegeInfo)privileges.get(i);
                // The slot image gets a drawable background here instead of a picture loaded from
                // a URL.
                imageView.setBackgroundResource(R.drawable.shape_rank_board_number_bg);
                nameView.setText(privilege.getName());
                rankView.setText(privilege.getNumber());
                // A Typeface is created from the asset font for each bound slot on every bind.
                rankView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/NewRankBoardRankNumberFont.ttf"));
                rankView.getPaint().setFakeBoldText(true);
                // The number of days is shown bold in pink; Html.fromHtml turns the markup into
                // styled text.
                String validity = "有效期：<b><font color=\"#ff3380\">" + privilege.getValidDays() + "</b>天";

                validityView.setText(Html.fromHtml(validity));

                nameView.setVisibility(VISIBLE);
                rankView.setVisibility(VISIBLE);
                validityView.setVisibility(VISIBLE);
                // Only status 1 shows the badge; any other value leaves it GONE from the reset
                // above.
                boolean isAuctioned = privilege.getAuctionStatus()==1?true : false;
                if(isAuctioned) {
                    badge.setVisibility(VISIBLE);
                }

            }
        }
    }
}
