/*
 * Binds a list of board people to a grid drawn as list rows of four square cells, each with an
 * avatar, a value text and a badge image for the person's vip level. The constructor sizes the
 * cells from the display width and starts a background download of three badge bitmaps. When that
 * download finishes, it calls notifyDataSetChanged on the UI thread so bound rows pick up the
 * badges. getView maps row p to people 4p to 4p+3 and hides cells past the end of the list, and
 * tapping an avatar opens CardActivity for that person's uid.
 */
package app.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import app.db.AppConfig;
import app.util2.ImageViewUtils;
import com.alsania.domain.BoardPerson;
import com.alsania.domain.UserInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class BoardGridAdapter extends BaseAdapter {
    
    /**
     * Backing list, read directly by getCount, getView and each click listener; when it is null or
     * empty getCount reports no rows, so getView is never asked for one.
     */
    public List<BoardPerson> persons;
    public LayoutInflater inflater;
    public Context context;
    /**
     * Cells two to four add a left margin of one item space on top of the shared size and top
     * margin; these two params objects are set on every row's containers, so changing a field on
     * either after construction changes all cells.
     */
    public LinearLayout.LayoutParams itemParamsWithMargin;
    public LinearLayout.LayoutParams itemParams;
    public AppConfig imageUrls;
    public ImageLoader imageLoader;
    /**
     * Badge bitmaps indexed by vip level 0 to 3: slot 0 stays null, and slots 1 to 3 stay null
     * until loadVipBitmaps finishes, so a person's getVip value must lie in 0..3 or the array
     * access in getView throws.
     */
    public Bitmap[] vipBitmaps = new Bitmap[4];

    /**
     * Creates a new instance of BoardGridAdapter.
     *
     */
    public BoardGridAdapter(Context context, List<BoardPerson> persons) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.persons = persons;
        imageLoader = ImageLoader.getInstance(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int itemSpace = context.getResources().getDimensionPixelOffset(R.dimen.leaderboard_item_space);
        // Four cells and three gaps fill the width: with a 1080 px display and a 12 px space,
        // (1080 - 36) / 4 = 261, and 4 * 261 + 3 * 12 = 1080; integer division drops any remainder
        // pixels.
        int itemWidth = (wm.getDefaultDisplay().getWidth() - 3*itemSpace) / 4;
        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.width = itemWidth;
        itemParams.height = itemWidth;
        itemParams.topMargin = itemSpace;
        itemParamsWithMargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParamsWithMargin.width = itemWidth;
        itemParamsWithMargin.height = itemWidth;
        itemParamsWithMargin.topMargin = itemSpace;
        itemParamsWithMargin.leftMargin = itemSpace;
        imageUrls = AppConfig.getInstance();
        // Runs last so the download thread reads imageUrls after it has been set.
        loadVipBitmaps();
    }
    
    /**
     * Downloads the badges for levels 1, 2 and 3 in order on a new thread, each from
     * imageUrls.getVipIconUrl(level, 0), decoding each stream into its slot. context must be a
     * BaseActivity, because the finishing step casts it to post work to the UI thread. Any
     * exception stops the remaining downloads and skips the refresh, leaving the later slots null;
     * the finally block closes the last stream opened.
     */
    public final void loadVipBitmaps() {
        Thread loadBitmapThread = new Thread() {
            @Override
            public void run() {
                InputStream is = null;
                try {
                    String path;
                    vipBitmaps[0] = null;
                    path = imageUrls.getVipIconUrl(1, 0);
                    URL url = new URL(path);
                    is = url.openStream();
                    vipBitmaps[1] = BitmapFactory.decodeStream(is);
                    is.close();
                    path = imageUrls.getVipIconUrl(2, 0);
                    url = new URL(path);
                    is = url.openStream();
                    vipBitmaps[2] = BitmapFactory.decodeStream(is);
                    is.close();
                    path = imageUrls.getVipIconUrl(3, 0);
                    url = new URL(path);
                    is = url.openStream();
                    vipBitmaps[3] = BitmapFactory.decodeStream(is);
                    is.close();
                    ((BaseActivity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        loadBitmapThread.start();
    }
    
    @Override
    public int getCount() {
        // Rows of four, rounded up: 10 people give 10 / 4 + 1 = 3 rows, 8 give exactly 2, and a
        // null or empty list gives 0.
        return persons != null && persons.size() > 0 ? (persons.size()%4 == 0 ? persons.size()/4 : persons.size()/4 + 1) : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return 0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BoardViewHolder holder = null;
        // On first use of a row view it is inflated, its sixteen child views are cached in a
        // holder and the cell sizes are applied; recycled rows take the holder from the tag
        // instead.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.leaderboard_grid_item, null);
            holder = new BoardViewHolder();
            holder.container1 = (FrameLayout) convertView.findViewById(R.id.leaderboard_grid_item_container1);
            holder.avatar1 = (ImageView) convertView.findViewById(R.id.leaderboard_grid_item_avatar1);
            holder.value1 = (TextView) convertView.findViewById(R.id.leaderboard_grid_item_value1);
            holder.vipBadge1 = (ImageView) convertView.findViewById(R.id.leaderboard_grid_item_vip1);
            holder.container2 = (FrameLayout) convertView.findViewById(R.id.leaderboard_grid_item_container2);
            holder.avatar2 = (ImageView) convertView.findViewById(R.id.leaderboard_grid_item_avatar2);
            holder.value2 = (TextView) convertView.findViewById(R.id.leaderboard_grid_item_value2);
            holder.vipBadge2 = (ImageView) convertView.findViewById(R.id.leaderboard_grid_item_vip2);
            holder.container3 = (FrameLayout) convertView.findViewById(R.id.leaderboard_grid_item_container3);
            holder.avatar3 = (ImageView) convertView.findViewById(R.id.leaderboard_grid_item_avatar3);
            holder.value3 = (TextView) convertView.findViewById(R.id.leaderboard_grid_item_value3);
            holder.vipBadge3 = (ImageView) convertView.findViewById(R.id.leaderboard_grid_item_vip3);
            holder.container4 = (FrameLayout) convertView.findViewById(R.id.leaderboard_grid_item_container4);
            holder.avatar4 = (ImageView) convertView.findViewById(R.id.leaderboard_grid_item_avatar4);
            holder.value4 = (TextView) convertView.findViewById(R.id.leaderboard_grid_item_value4);
            holder.vipBadge4 = (ImageView) convertView.findViewById(R.id.leaderboard_grid_item_vip4);
            // Only the first cell gets the params without a left margin, so the row starts flush
            // and the gaps fall between cells.
            holder.container1.setLayoutParams(itemParams);
            holder.container2.setLayoutParams(itemParamsWithMargin);
            holder.container3.setLayoutParams(itemParamsWithMargin);
            holder.container4.setLayoutParams(itemParamsWithMargin);
            convertView.setTag(holder);
        } else {
            holder = (BoardViewHolder) convertView.getTag();
        }
        // Row p covers list indexes 4p..4p+3; for 10 people, row 2 shows indexes 8 and 9 and hides
        // cells three and four.
        int realPosition = position * 4;
        if (realPosition < persons.size()) {
            BoardPerson person = persons.get(realPosition);
            holder.container1.setVisibility(View.VISIBLE);
            imageLoader.displayImage(person.getAvatar(), holder.avatar1);
            // Until the badge download finishes this passes null, and the later
            // notifyDataSetChanged rebinds the row with the decoded bitmap.
            ImageViewUtils.setBitmapSafe(holder.vipBadge1, vipBitmaps[person.getVip()]);
            // A fresh listener on every bind makes a recycled row open the person it now shows
            // rather than the one it showed before.
            holder.avatar1.setOnClickListener(new BoardItemClickListener(realPosition));
            holder.value1.setText(person.getCalculateValue());
        } else {
            // Visibility is set in both branches because a recycled row may carry the other state
            // from its previous position; GONE also frees the cell's space.
            holder.container1.setVisibility(View.GONE);
        }
        int realPosition2 = realPosition + 1;
        if (realPosition2 < persons.size()) {
            BoardPerson person = persons.get(realPosition2);
            holder.container2.setVisibility(View.VISIBLE);
            imageLoader.displayImage(person.getAvatar(), holder.avatar2);
            ImageViewUtils.setBitmapSafe(holder.vipBadge2, vipBitmaps[person.getVip()]);
            holder.avatar2.setOnClickListener(new BoardItemClickListener(realPosition2));
            holder.value2.setText(person.getCalculateValue());
        } else {
            holder.container2.setVisibility(View.GONE);
        }
        int realPosition3 = realPosition + 2;
        if (realPosition3 < persons.size()) {
            BoardPerson person = persons.get(realPosition3);
            holder.container3.setVisibility(View.VISIBLE);
            imageLoader.displayImage(person.getAvatar(), holder.avatar3);
            ImageViewUtils.setBitmapSafe(holder.vipBadge3, vipBitmaps[person.getVip()]);
            holder.avatar3.setOnClickListener(new BoardItemClickListener(realPosition3));
            holder.value3.setText(person.getCalculateValue());
        } else {
            holder.container3.setVisibility(View.GONE);
        }
        int realPosition4 = realPosition + 3;
        if (realPosition4 < persons.size()) {
            BoardPerson person = persons.get(realPosition4);
            holder.container4.setVisibility(View.VISIBLE);
            imageLoader.displayImage(person.getAvatar(), holder.avatar4);
            ImageViewUtils.setBitmapSafe(holder.vipBadge4, vipBitmaps[person.getVip()]);
            holder.avatar4.setOnClickListener(new BoardItemClickListener(realPosition4));
            holder.value4.setText(person.getCalculateValue());
        } else {
            holder.container4.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    /**
     * Holds the container, avatar, value and badge views of a row's four cells so recycled rows
     * skip findViewById.
     */
    public class BoardViewHolder {
        public FrameLayout container1;
        public ImageView avatar1;
        public TextView value1;
        public ImageView vipBadge1;
        public FrameLayout container2;
        public ImageView avatar2;
        public TextView value2;
        public ImageView vipBadge2;
        public FrameLayout container3;
        public ImageView avatar3;
        public TextView value3;
        public ImageView vipBadge3;
        public FrameLayout container4;
        public ImageView avatar4;
        public TextView value4;
        public ImageView vipBadge4;
    }

    public class BoardItemClickListener implements View.OnClickListener {
        
        public int position;

        public BoardItemClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            // The index is resolved at click time, so persons must still hold that index when the
            // user taps; the person's uid is passed to CardActivity under the "id" extra.
            UserInfo userInfo = persons.get(position);
            Intent intent = new Intent(context, CardActivity.class);
            intent.putExtra("id", userInfo.getUid());
            context.startActivity(intent);
        }
        
    }
}
