/*
 * Shows a title and up to three managed privileges; each slot has an image loaded from a URL, a
 * name and an icon. For a null list, bindManage hides all names, shows all icons, hides the top
 * layout, and shows the all-privileges text unless isLast is set. For a non-null list it shows the
 * top layout and fills only the first min(size, 3) slots. Slots past the list length are not
 * touched, so they keep the state from the layout or from an earlier bind.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.R;
import com.alsania.show.bean.PrivilegeInfo;

import java.util.List;

public class CardPrivilegeManageItem extends RelativeLayout {

    private LinearLayout container;
    private TextView titleView;

    /**
     * Parallel with nameViewIds and iconIds: index i in each array belongs to slot i.
     */
    private int imageIds[] = {
            R.id.manage_image1,
            R.id.manage_image2,
            R.id.manage_image3
    };

    private int nameViewIds[] = {R.id.manage_name1,R.id.manage_name2,R.id.manage_name3};
    private int iconIds[] = {R.id.icon1,R.id.icon2,R.id.icon3};

    public CardPrivilegeManageItem(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public CardPrivilegeManageItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        /*
        * 加载页面布局，填充视图
         */
        LayoutInflater.from(context).inflate(R.layout.layout_card_privilege_manage_item, this, true);

        container = (LinearLayout)findViewById(R.id.manage_container);
        titleView = (TextView)findViewById(R.id.manage_title_view);
    }

    /**
     * Elements are cast to PrivilegeInfo. With five privileges, three slots are filled; with an
     * empty list the top layout shows but no slot changes.
     */
    public void bindManage(String title, List privileges, boolean isLast) {
        titleView.setText(title);
        int size = 0;
        if(privileges != null) {
            if(privileges.size() < imageIds.length) {
                size = privileges.size();
            } else {
                size = imageIds.length;
            }
            findViewById(R.id.manage_layout_top).setVisibility(VISIBLE);
        } else {
            // For a null list the icons are left VISIBLE while the names are hidden.
            for(int i = 0; i < nameViewIds.length; ++i) {
                ((TextView)findViewById(nameViewIds[i])).setVisibility(GONE);
                ((ImageView)findViewById(iconIds[i])).setVisibility(VISIBLE);
                TextView allPrivilegeTextView = (TextView)findViewById(R.id.all_privileges_textview);
                if(isLast) {
                    allPrivilegeTextView.setVisibility(GONE);
                } else {
                    allPrivilegeTextView.setVisibility(VISIBLE);
                }

            }
            findViewById(R.id.manage_layout_top).setVisibility(GONE);
        }
        for(int i = 0; i < size; ++i) {
            TextView allPrivilegeTextView = null;
            allPrivilegeTextView = (TextView)findViewById(R.id.all_privileges_textview);
            allPrivilegeTextView.setVisibility(GONE);
            ImageView imageView = (ImageView)findViewById(imageIds[i]);
            ImageView iconView = (ImageView)findViewById(iconIds[i]);
            // The icon and name are reset before being filled, and each bound slot's icon
            // background ends up as icon_my_privilege_my.
            iconView.setBackgroundResource(R.drawable.shape_rank_board_manage_bg);
            iconView.setVisibility(GONE);
            TextView nameView = (TextView)findViewById(nameViewIds[i]);
            nameView.setVisibility(GONE);

            if(i < size) {
                PrivilegeInfo privilege = (PrivilegeInfo)privileges.get(i);
                // The image comes from the privilege's manage URL through ImageLoader.
                ImageLoader.getInstance(getContext()).displayImage(privilege.getManageImageUrl(),imageView);
                nameView.setText(privilege.getManageName());
                iconView.setBackgroundResource(R.drawable.icon_my_privilege_my);

                nameView.setVisibility(VISIBLE);
                iconView.setVisibility(VISIBLE);

            }
        }
    }
}
