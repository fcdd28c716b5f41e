/*
 * Lays out nearby users as list rows of four square cells, each showing an avatar, a distance in
 * km and a gender sign, and opens a user card when a cell is tapped. The constructor works out one
 * cell size from the screen width and a margin dimension. It keeps two LayoutParams shared by all
 * rows, one for the first column and one for the other three. getCount turns the user count into a
 * row count. getView maps row position p to users 4p to 4p+3 and hides any cell past the end of
 * the list. Rows are recycled through a holder that caches all sixteen child views.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.NearByUser;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;
import com.alsania.view.CustomTextView;

import java.util.List;

public class NearbyGridAdapter extends BaseAdapter {
    LayoutInflater inflater;
    ImageLoader imageLoader;
    private List<NearByUser> users;
    private Context context;
    /**
     * Shared by every row. All cells are blockWidth square with a top margin; the first cell has
     * no left margin, and the other three sit one margin apart.
     */
    LinearLayout.LayoutParams firstColumnParams, otherColumnParams;

    public NearbyGridAdapter(Context context, List<NearByUser> users) {
        this.context = context;
        this.users = users;
        imageLoader = ImageLoader.getInstance(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //每行四个cell方块占满宽度，中间三个空隙
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // padding is the gap between cells; three gaps sit between four cells, and none at the
        // outer edges.
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.ui2_wemeet_margin);
        int gap = padding * 3;
        // For example, a 1080px screen with a 12px margin gives a gap of 36 and cells of (1080 -
        // 36) / 4 = 261px; integer division drops any remainder.
        int blockWidth = (wm.getDefaultDisplay().getWidth() - gap) / 4;

        firstColumnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        firstColumnParams.width = blockWidth;
        firstColumnParams.height = blockWidth;
        firstColumnParams.topMargin = padding;

        otherColumnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        otherColumnParams.width = blockWidth;
        otherColumnParams.height = blockWidth;
        otherColumnParams.topMargin = padding;
        otherColumnParams.leftMargin = padding;

    }

    @Override
    public int getCount() {
        // Rounds up so a partial last row still shows: 8 users give 2 rows, 10 users give 3, and
        // no users give 0.
        return this.users.size() % 4 == 0 ?
                this.users.size() / 4 : this.users.size() / 4 + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the up to four users of this row as a view backed by users. For example, row 2
        // of 10 users gives indices 8 and 9.
        return this.users.subList(4 * position, Math.min(4 * position + 4, this.users.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v;
        NearbyViewHolder holder;
        if (view == null) {
            holder = new NearbyViewHolder();
            v = inflater.inflate(R.layout.ui2_item_nearby, null);
            holder.avatar1 = (ImageView) v.findViewById(R.id.item_people_nearby_image1);
            holder.avatar2 = (ImageView) v.findViewById(R.id.item_people_nearby_image2);
            holder.avatar3 = (ImageView) v.findViewById(R.id.item_people_nearby_image3);
            holder.avatar4 = (ImageView) v.findViewById(R.id.item_people_nearby_image4);
            holder.distance1 = (CustomTextView) v.findViewById(R.id.item_people_nearby_distance_text1);
            holder.distance2 = (CustomTextView) v.findViewById(R.id.item_people_nearby_distance_text2);
            holder.distance3 = (CustomTextView) v.findViewById(R.id.item_people_nearby_distance_text3);
            holder.distance4 = (CustomTextView) v.findViewById(R.id.item_people_nearby_distance_text4);
            holder.genderIcon1 = (CustomTextView) v.findViewById(R.id.item_people_nearby_gender1);
            holder.genderIcon2 = (CustomTextView) v.findViewById(R.id.item_people_nearby_gender2);
            holder.genderIcon3 = (CustomTextView) v.findViewById(R.id.item_people_nearby_gender3);
            holder.genderIcon4 = (CustomTextView) v.findViewById(R.id.item_people_nearby_gender4);
            holder.cell1 = (RelativeLayout) v.findViewById(R.id.item_people_nearby_cell1);
            holder.cell2 = (RelativeLayout) v.findViewById(R.id.item_people_nearby_cell2);
            holder.cell3 = (RelativeLayout) v.findViewById(R.id.item_people_nearby_cell3);
            holder.cell4 = (RelativeLayout) v.findViewById(R.id.item_people_nearby_cell4);
            // Setting the params only at inflation is enough, because recycled rows keep them and
            // the params never change.
            holder.cell1.setLayoutParams(firstColumnParams);
            holder.cell2.setLayoutParams(otherColumnParams);
            holder.cell3.setLayoutParams(otherColumnParams);
            holder.cell4.setLayoutParams(otherColumnParams);
            v.setTag(holder);
        } else {
            v = view;
            holder = (NearbyViewHolder) view.getTag();
        }
        //设置男女字体颜色 #2A92FD (男) #FF85B6 (女)
        int male_color = Color.parseColor("#2a92fd");
        // Both colours are parsed on every bind and are used only for the gender sign.
        int female_color = Color.parseColor("#ff85b6");

        //第一个
        int index = position * 4;
        // index starts at the first user of this row. Each of the four blocks repeats the same
        // steps for the next index and hides its cell with GONE once the list runs out; for
        // example, row 2 of 10 users shows cells 1 and 2 and hides 3 and 4.
        if (index < this.users.size()) {
            NearByUser user = this.users.get(index);
            // Set back to VISIBLE because a recycled row may have had this cell hidden for a
            // shorter last row.
            holder.cell1.setVisibility(View.VISIBLE);
            imageLoader.displayImage(user.getAvatar(), holder.avatar1);
            // Gender 2 gets the female sign and colour; every other value, including unexpected
            // ones, gets the male sign.
            if (user.getGender() == 2) {
                holder.distance1.setText(user.getDistance() + "km ");
                holder.genderIcon1.setText("\u2640");
                holder.genderIcon1.setTextColor(female_color);
            } else {
                holder.distance1.setText(user.getDistance() + "km ");
                holder.genderIcon1.setText("\u2642");
                holder.genderIcon1.setTextColor(male_color);
            }
            // A new listener is attached on every bind, so a recycled cell always opens the user
            // now shown in it.
            holder.cell1.setOnClickListener(new NearbyClickListener(user.getUid()));
        } else {
            holder.cell1.setVisibility(View.GONE);
        }

        //第二个
        index += 1;
        if (index < this.users.size()) {
            NearByUser user = this.users.get(index);
            holder.cell2.setVisibility(View.VISIBLE);
            imageLoader.displayImage(user.getAvatar(), holder.avatar2);
            if (user.getGender() == 2) {
                holder.distance2.setText(user.getDistance() + "km ");
                holder.genderIcon2.setText("\u2640");
                holder.genderIcon2.setTextColor(female_color);
            } else {
                holder.distance2.setText(user.getDistance() + "km ");
                holder.genderIcon2.setText("\u2642");
                holder.genderIcon2.setTextColor(male_color);
            }
            holder.cell2.setOnClickListener(new NearbyClickListener(user.getUid()));
        } else {
            holder.cell2.setVisibility(View.GONE);
        }

        //第三个
        index += 1;
        if (index < this.users.size()) {
            NearByUser user = this.users.get(index);
            holder.cell3.setVisibility(View.VISIBLE);
            imageLoader.displayImage(user.getAvatar(), holder.avatar3);
            if (user.getGender() == 2) {
                holder.distance3.setText(user.getDistance() + "km ");
                holder.genderIcon3.setText("\u2640");
                holder.genderIcon3.setTextColor(female_color);
            } else {
                holder.distance3.setText(user.getDistance() + "km ");
                holder.genderIcon3.setText("\u2642");
                holder.genderIcon3.setTextColor(male_color);
            }
            holder.cell3.setOnClickListener(new NearbyClickListener(user.getUid()));
        } else {
            holder.cell3.setVisibility(View.GONE);
        }

        //第四个
        index += 1;
        if (index < this.users.size()) {
            NearByUser user = this.users.get(index);
            holder.cell4.setVisibility(View.VISIBLE);
            imageLoader.displayImage(user.getAvatar(), holder.avatar4);
            if (user.getGender() == 2) {
                holder.distance4.setText(user.getDistance() + "km ");
                holder.genderIcon4.setText("\u2640");
                holder.genderIcon4.setTextColor(female_color);
            } else {
                holder.distance4.setText(user.getDistance() + "km ");
                holder.genderIcon4.setText("\u2642");
                holder.genderIcon4.setTextColor(male_color);
            }
            holder.cell4.setOnClickListener(new NearbyClickListener(user.getUid()));
        } else {
            holder.cell4.setVisibility(View.GONE);
        }
        return v;
    }

    //点击监听函数
    private class NearbyClickListener implements View.OnClickListener {

        /**
         * The uid captured at bind time, sent to the card screen as the "id" extra.
         */
        private int uid;

        public NearbyClickListener(int uid) {
            this.uid = uid;
        }

        @Override
        public void onClick(View v) {
            //跳转到用户名片页
            Intent intent = new Intent(context, CardActivity.class);
            intent.putExtra("id", this.uid);
            context.startActivity(intent);
        }
    }

    /**
     * Caches each cell's views so recycled rows skip findViewById; the number at the end of each
     * field name is its cell, 1 to 4.
     */
    private class NearbyViewHolder {
        ImageView avatar1;
        ImageView avatar2;
        ImageView avatar3;
        ImageView avatar4;
        CustomTextView distance1;
        CustomTextView distance2;
        CustomTextView distance3;
        CustomTextView distance4;
        CustomTextView genderIcon1;
        CustomTextView genderIcon2;
        CustomTextView genderIcon3;
        CustomTextView genderIcon4;
        RelativeLayout cell1;
        RelativeLayout cell2;
        RelativeLayout cell3;
        RelativeLayout cell4;
    }
}
