/*
 * Shows a contribution ranking as one header row holding the first three entries, followed by one
 * row per remaining entry. getCount, getItemViewType and getViewTypeCount fix that layout:
 * position 0 always uses the top layout, and every later position uses the row layout and reads
 * entry position+2. The header's three slots share one TopRowClickListener. On a tap it looks the
 * entry up again and opens CardActivity for its uid. Avatars pass through AvatarImageListener to
 * be rounded before display.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.ArmyContributionBean;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;

import app.util2.ImageViewUtils;

public class ArmyContributionAdapter extends BaseAdapter {
    public Context context;
    public ImageLoader imageLoader;
    /**
     * Null until setContributions is called; getCount then reports 0 rows.
     */
    public ArrayList<ArmyContributionBean> contributions=null;
    /**
     * Used as view type ids, which must lie in 0..getViewTypeCount()-1; 0 and 1 do.
     */
    public final int viewTypeTop=0;
    public final int viewTypeRow=1;
    /**
     * One listener instance serves all three header slots and tells them apart by view id.
     */
    public TopRowClickListener clickListener=new TopRowClickListener();
    public ArmyContributionAdapter(Context context) {
        this.context=context;
        this.imageLoader=ImageLoader.getInstance(context);
    }

    public void setContributions(ArrayList<ArmyContributionBean> contributions) {
        this.contributions = contributions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
       // With more than three entries the first three fold into the header, so n entries give n-2
       // rows: 5 entries give 3 (the header, then entries 3 and 4). Three or fewer entries,
       // including an empty list, still give 1 so the header is shown.
       if (contributions!=null){
            if (contributions.size()>3){
                return contributions.size()-2;
            }
            else{
                return 1;
            }

       }
       return 0;
    }

    @Override
    public Object getItem(int position) {
        if (contributions!=null){
            return contributions.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Only position 0 is the header. Because the list view keeps separate recycle pools per
        // type, a convertView handed in always has the layout of the requested type.
        if(position == 0){
            return viewTypeTop;
        }
        return viewTypeRow;
    }

    @Override
    public int getViewTypeCount(){
        // Must equal the number of distinct values getItemViewType can return.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        TopViewHolder topViewHolder = null;
        RowViewHolder rowViewHolder = null;
        // Inflation and the holder lookup both branch on type, leaving exactly one of the two
        // holders non-null for the binding below.
        if(convertView == null){
            if(type == viewTypeTop){
                topViewHolder = new TopViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_army_contribution_layout_top, parent, false);
                topViewHolder.nameFirst = (TextView)convertView.findViewById(R.id.diamonds_First);
                topViewHolder.nameSecond = (TextView)convertView.findViewById(R.id.diamonds_Second);
                topViewHolder.nameThird = (TextView)convertView.findViewById(R.id.diamonds_Third);
                topViewHolder.scoreFirst = (TextView)convertView.findViewById(R.id.score_First);
                topViewHolder.scoreSecond = (TextView)convertView.findViewById(R.id.score_Second);
                topViewHolder.scoreThird = (TextView)convertView.findViewById(R.id.score_Third);
                topViewHolder.avatarFirst = (ImageView)convertView.findViewById(R.id.gridview_item_avatar_First);
                topViewHolder.avatarSecond = (ImageView)convertView.findViewById(R.id.gridview_item_avatar_Second);
                topViewHolder.avatarThird = (ImageView)convertView.findViewById(R.id.gridview_item_avatar_Third);
                topViewHolder.rowFirst = (LinearLayout)convertView.findViewById(R.id.item_layout_First);
                topViewHolder.rowSecond = (LinearLayout)convertView.findViewById(R.id.item_layout_Second);
                topViewHolder.rowThird = (LinearLayout)convertView.findViewById(R.id.item_layout_Third);
                convertView.setTag(topViewHolder);
            }else if(type == viewTypeRow){
                rowViewHolder = new RowViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_army_contribution_layout_row, parent, false);
                rowViewHolder.rankText = (TextView)convertView.findViewById(R.id.item_number);
                rowViewHolder.avatarView = (ImageView) convertView.findViewById(R.id.item_avatar_image_view);
                rowViewHolder.normalImageView = (ImageView) convertView.findViewById(R.id.item_normal_image_view);
                rowViewHolder.nickNameText =(TextView)convertView.findViewById(R.id.item_name);
                rowViewHolder.contributionText = (TextView)convertView.findViewById(R.id.item_score);
                convertView.setTag(rowViewHolder);
            }
        }else{
            if(type == viewTypeTop){
                topViewHolder = (TopViewHolder)convertView.getTag();
            }else if(type == viewTypeRow){
                rowViewHolder = (RowViewHolder)convertView.getTag();
            }
        }
        if(type == viewTypeTop){
            // Each header slot is filled only when its entry exists and is non-null. A missing
            // slot keeps what the layout or an earlier bind left there and gets no click listener.
            if (contributions!=null){
                if(contributions.size()>0 )
                {
                    if(contributions.get(0) != null){
                        topViewHolder.nameFirst.setText(contributions.get(0).getNickName());
                        // The empty-string prefix turns the number into text, so setText takes a
                        // CharSequence rather than treating an int as a string resource id.
                        topViewHolder.scoreFirst.setText("" + contributions.get(0).getTotalContribution());
                        imageLoader.displayImage(contributions.get(0).getAvatar(), topViewHolder.avatarFirst, new AvatarImageListener(topViewHolder.avatarFirst));
                        topViewHolder.rowFirst.setOnClickListener(clickListener);
                    }
                }
                if(contributions.size()>1)
                {
                    if(contributions.get(1) != null){
                        topViewHolder.nameSecond.setText(contributions.get(1).getNickName());
                        topViewHolder.scoreSecond.setText("" + contributions.get(1).getTotalContribution());
                        imageLoader.displayImage(contributions.get(1).getAvatar(), topViewHolder.avatarSecond, new AvatarImageListener(topViewHolder.avatarSecond));
                        topViewHolder.rowSecond.setOnClickListener(clickListener);
                    }
                }
                if(contributions.size()>2)
                {
                    if(contributions.get(2) != null){
                        topViewHolder.nameThird.setText(contributions.get(2).getNickName());
                        topViewHolder.scoreThird.setText("" + contributions.get(2).getTotalContribution());
                        imageLoader.displayImage(contributions.get(2).getAvatar(), topViewHolder.avatarThird, new AvatarImageListener(topViewHolder.avatarThird));
                        topViewHolder.rowThird.setOnClickListener(clickListener);
                    }
                }
            }
        }else if(type == viewTypeRow){
            // Row position p shows entry p+2, since entries 0–2 sit in the header: position 1
            // shows index 3. A null entry skips the binding, so the row keeps the recycled view's
            // earlier content.
            if(contributions.get(position+2) != null){
                // The rank shown comes from the entry itself, not from the row position.
                rowViewHolder.rankText.setText("" + contributions.get(position+2).getRank());
                rowViewHolder.contributionText.setText("" + contributions.get(position+2).getTotalContribution());
                rowViewHolder.nickNameText.setText(contributions.get(position+2).getNickName());
                imageLoader.displayImage(contributions.get(position+2).getAvatar(), rowViewHolder.avatarView, new AvatarImageListener(rowViewHolder.avatarView));
                // The badge URL is made full first, while the avatar URL is used as is.
                imageLoader.displayImage(Utils.getFullImageUrl(contributions.get(position+2).getNormalImage()),rowViewHolder.normalImageView);
            }

        }
        return convertView;
    }


    public class RowViewHolder {
        public TextView rankText;
        public ImageView avatarView;
        public ImageView normalImageView;
        public TextView nickNameText;
        public TextView contributionText;
    }

    public class TopViewHolder {
        public TextView nameFirst;
        public TextView nameSecond;
        public TextView nameThird;
        public TextView scoreFirst;
        public TextView scoreSecond;
        public TextView scoreThird;
        public ImageView avatarFirst;
        public ImageView avatarSecond;
        public ImageView avatarThird;
        public LinearLayout rowFirst;
        public LinearLayout rowSecond;
        public LinearLayout rowThird;
    }

    public class AvatarImageListener implements ImageLoader.ImageListener {
        public ImageView imageView;

        public AvatarImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Rounds the loaded bitmap with Utils.toRoundedBitmap (argument 0.0F) and sets it on
            // the captured view through ImageViewUtils.setBitmapSafe.
            Bitmap bitmap = Utils.toRoundedBitmap(
                    response.getBitmap(), 0.0F);
            ImageViewUtils.setBitmapSafe(imageView, bitmap);
        }

        /**
         * Load failures are ignored; the view keeps its current image.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }

    /**
     * Looks the entry up when the tap happens rather than capturing it at bind time. It checks
     * bounds and null again because setContributions may have replaced the list since the bind.
     * When a check fails the tap is ignored.
     */
    public class TopRowClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.item_layout_First:
                    if (contributions == null || contributions.size() < 1 || contributions.get(0) == null) {
                        break;
                    }
                    Intent i1 = new Intent(context,CardActivity.class);
                    // The tapped entry's uid is passed to CardActivity under the extra key "id";
                    // the second and third slots do the same with entries 1 and 2.
                    i1.putExtra("id",contributions.get(0).getUid());
                    context.startActivity(i1);
                    break;
                case R.id.item_layout_Second:
                    if (contributions == null || contributions.size() < 2 || contributions.get(1) == null) {
                        break;
                    }
                    Intent i2 = new Intent(context,CardActivity.class);
                    i2.putExtra("id",contributions.get(1).getUid());
                    context.startActivity(i2);
                    break;
                case R.id.item_layout_Third:
                    if (contributions == null || contributions.size() < 3 || contributions.get(2) == null) {
                        break;
                    }
                    Intent i3 = new Intent(context,CardActivity.class);
                    i3.putExtra("id",contributions.get(2).getUid());
                    context.startActivity(i3);
                    break;
                // Taps from any view other than the three header slots do nothing.
                default:
                    break;
            }
        }
    }
}
