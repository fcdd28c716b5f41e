/*
 * Shows a title above a row of up to five images. Both bindImages overloads cap the item count at
 * the number of slot ids and pass each item's image URL with its ImageView to ImageLoader. Slots
 * with no item are set to GONE. One overload takes Achievement objects; the other takes a
 * JSONArray of URL strings.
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
import com.alsania.bean.Achievement;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CardAchivementImageItem extends RelativeLayout {

    private LinearLayout imageContainer;
    private TextView titleView;

    /**
     * Slot order is list order: item i goes to the i-th id, and the array length caps how many
     * items are shown.
     */
    private int imageIds[] = {
            R.id.image1,
            R.id.image2,
            R.id.image3,
            R.id.image4,
            R.id.image5
    };

    public CardAchivementImageItem(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public CardAchivementImageItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        /*
        * 加载页面布局，填充视图
         */
        LayoutInflater.from(context).inflate(R.layout.layout_card_achivement_image_item, this, true);

        imageContainer = (LinearLayout)findViewById(R.id.image_container);
        titleView = (TextView)findViewById(R.id.title_view);
    }

    /**
     * Elements are cast to Achievement. With seven items only the first five show; with two, slots
     * 2 to 4 are hidden; with null, all five are hidden.
     */
    public void bindImages(String title, List achievements) {
        titleView.setText(title);
        int size = 0;
        if(achievements != null) {
            if(achievements.size() < imageIds.length) {
                size = achievements.size();
            } else {
                size = imageIds.length;
            }
        }
        for(int i = 0; i < imageIds.length; ++i) {
            ImageView imageView = (ImageView)findViewById(imageIds[i]);

            if(i < size) {
                Achievement achivement = (Achievement)achievements.get(i);
                imageView.setVisibility(VISIBLE);
                ImageLoader.getInstance(getContext()).displayImage(achivement.getImageUrl(),imageView);

            } else {
                // Slots beyond the list are hidden; bound slots are set back to VISIBLE above.
                imageView.setVisibility(GONE);
            }

        }
    }

    /**
     * Each element is read as a string URL. If reading fails, the stack trace is printed and null
     * is passed to the loader for that slot.
     */
    public void bindImages(String title, JSONArray images) {
        titleView.setText(title);
        int size = 0;
        if(images != null) {
            if(images.length() < imageIds.length) {
                size = images.length();
            } else {
                size = imageIds.length;
            }
        }
        for(int i = 0; i < imageIds.length; ++i) {
            ImageView imageView = (ImageView)findViewById(imageIds[i]);

            if(i < size) {
                String image = null;
                try {
                    image = images.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ImageLoader.getInstance(getContext()).displayImage(image,imageView);

            } else {
                imageView.setVisibility(GONE);
            }

        }
    }
}
