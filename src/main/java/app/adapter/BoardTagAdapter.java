/*
 * Feeds a list view with tag rows. setTags stores the list and its size, and getCount reports that
 * size. getView inflates or reuses a row, caching its child views in a TagViewHolder that is set
 * as the row's tag. Each bind shows a placeholder view when the tag name is blank, picks which
 * dividers to show from the position, and styles the row as selected or unselected from the tag's
 * selection flag.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.valsatia.ui.R;
import com.alsania.domain.BoardTagPerson;

import java.util.ArrayList;

import app.util2.AppConfig;

public class BoardTagAdapter extends BaseAdapter {
    /**
     * Row count cached by setTags. It stays 0 until setTags runs, so the list asks for no rows
     * while tags is still null. Changes made to the list after setTags are not counted until
     * setTags is called again.
     */
    public int count = 0;
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<BoardTagPerson> tags;
    public ImageLoader imageLoader;

    public BoardTagAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance(context);
    }

    /**
     * Must be given a non-null list, since its size is read straight away.
     */
    public void setTags(ArrayList<BoardTagPerson> tags) {
        this.tags = tags;
        count = tags.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder tagViewHolder = null;
        // Inflation and the findViewById lookups happen only for a new row; a recycled row brings
        // back its holder through getTag.
        if (convertView == null) {
            tagViewHolder = new TagViewHolder();
            convertView = inflater
                    .inflate(R.layout.board_tag_person_item, parent, false);
            tagViewHolder.itemBackground = (RelativeLayout) convertView.findViewById(R.id.itemBackground);
            tagViewHolder.tagPic = (ImageView) convertView.findViewById(R.id.tagPic);
            tagViewHolder.tagName = (TextView) convertView.findViewById(R.id.tagName);
            tagViewHolder.firstDivider = convertView.findViewById(R.id.firstDivider);
            tagViewHolder.secondDivider = convertView.findViewById(R.id.secondDivider);
            tagViewHolder.thirdDivider = convertView.findViewById(R.id.thirdDivider);
            tagViewHolder.emptyTagView = convertView.findViewById(R.id.emptyTagView);
            convertView.setTag(tagViewHolder);
        } else {
            tagViewHolder = (TagViewHolder) convertView.getTag();
        }
        BoardTagPerson tag = tags.get(position);
        if (TextUtils.isEmpty(tag.getTag_name())) {
            tagViewHolder.emptyTagView.setVisibility(View.VISIBLE);
        } else {
            tagViewHolder.emptyTagView.setVisibility(View.GONE);
        }
        // A recycled row keeps the visibility from its last use, so all three dividers are reset
        // before the position decides which to show. The first divider stays hidden for every
        // position.
        tagViewHolder.firstDivider.setVisibility(View.GONE);
        tagViewHolder.secondDivider.setVisibility(View.GONE);
        tagViewHolder.thirdDivider.setVisibility(View.GONE);
        // Cases 0 and 1 fall through into case 2. Position 4 (4 % 3 = 1) shows the second and
        // third dividers, while position 5 (5 % 3 = 2) shows only the third.
        switch (position % 3) {
            case 0:
            case 1:
                tagViewHolder.secondDivider.setVisibility(View.VISIBLE);
                // 继续执行 case 2
            case 2:
                tagViewHolder.thirdDivider.setVisibility(View.VISIBLE);
                break;
        }

        // A flag of 1 marks the tag as selected, which gives a theme-colored background, the
        // selected image and white text. Any other value gets the light grey background, the
        // unselected image and grey text.
        if (tag.getSelect_statc() == 1) {
            tagViewHolder.itemBackground.setBackgroundColor(AppConfig.themeColor);
            imageLoader.displayImage(tag.getSelect_pic(), tagViewHolder.tagPic);
            tagViewHolder.tagName.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tagViewHolder.itemBackground.setBackgroundColor(Color.parseColor("#f2f2f2"));
            imageLoader.displayImage(tag.getDisselect_pic(), tagViewHolder.tagPic);
            tagViewHolder.tagName.setTextColor(Color.parseColor("#616161"));
        }
        tagViewHolder.tagName.setText(tag.getTag_name());
        return convertView;
    }

    /**
     * Holds the child views looked up once per inflated row.
     */
    public class TagViewHolder {
        public RelativeLayout itemBackground;
        public ImageView tagPic;
        public TextView tagName;
        public View firstDivider;
        public View secondDivider;
        public View thirdDivider;
        public View emptyTagView;
    }
}
