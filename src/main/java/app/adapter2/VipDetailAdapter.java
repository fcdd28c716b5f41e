/*
 * Shows one expandable row per VIP level: a header with background, icon, name and description
 * from AppConfig, a grid of perm icons, a hidden list of perm descriptions, and two buy buttons
 * that queue a purchase request. Rows are built once per position and kept in cachedViews instead
 * of being recycled, so each row keeps its own expand state; notifyDataSetChanged empties the
 * cache so the next binds rebuild them. Only one perm list is open at a time, tracked by
 * expandedView and expandArrow, which all rows share. clear() drops the list and the cache, after
 * which getCount returns 0.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.VIPDetial;
import com.alsania.domain.VPerm;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import app.db.AppConfig;
import app.requests.TaskRequest;
import app.util2.ImageViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipDetailAdapter extends BaseAdapter {
    public List<VIPDetial> vipList;
    public BaseActivity activity;
    public ImageLoader imageLoader;
    public AppConfig vipInfo;
    /**
     * Index i holds the row built for position i, or null where none has been built yet.
     */
    public List<View> cachedViews = new ArrayList<View>();
    public Handler handler;
    /**
     * The perm list most recently toggled, and its arrow; the next header tap collapses them if it
     * belongs to another row.
     */
    public View expandedView;
    public ImageView expandArrow;

    public VipDetailAdapter(BaseActivity activity, List<VIPDetial> vipList, Handler handler) {
        this.activity = activity;
        this.vipList = vipList;
        imageLoader = ImageLoader.getInstance(activity);
        vipInfo = AppConfig.getInstance();
        this.handler = handler;
    }

    public void clear() {
        vipList = null;
        if (cachedViews != null) {
            cachedViews.clear();
            cachedViews = null;
        }
    }

    /**
     * Builds a map holding only product_id, queues it on the activity as a TaskRequest with code
     * 10080, passing the handler when one was given, and shows a progress indicator right away.
     */
    public void purchaseProduct(int productId, String productName) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("product_id", productId);
        if (null != handler)
            activity.addTask(new TaskRequest(10080, map), activity, handler);
        else
            activity.addTask(new TaskRequest(10080, map), activity);
        Utils.showProgress(activity);

    }

    @Override
    public int getCount() {
        return vipList == null ? 0 : vipList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Rows are built once and reused by position
        if (cachedViews.size() > i && cachedViews.get(i) != null) {
            return cachedViews.get(i);
        }
        // The view argument is not reused. A new row is inflated and later stored in
        // cachedViews at its position.
        view = View.inflate(activity, R.layout.list_item_vip_detail, null);
        final RelativeLayout header = (RelativeLayout) view.findViewById(R.id.rl_header);
        final TextView vipName = (TextView) view.findViewById(R.id.tv_vip_name);
        TextView vipDesc = (TextView) view.findViewById(R.id.tv_vip_desc);
        final ImageView vipIcon = (ImageView) view.findViewById(R.id.iv_vip_icon);
        final ImageView arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
        final ImageView vipBg = (ImageView) view.findViewById(R.id.iv_vip_bg);
        final GridView permGrid = (GridView) view.findViewById(R.id.gv_perm);
        final ImageView buyIcon1 = (ImageView) view.findViewById(R.id.iv_buy_icon1);
        TextView buyName1 = (TextView) view.findViewById(R.id.tv_buy_name1);
        final ImageView buyIcon2 = (ImageView) view.findViewById(R.id.iv_buy_icon2);
        TextView buyName2 = (TextView) view.findViewById(R.id.tv_buy_name2);
        LinearLayout permList = (LinearLayout) view.findViewById(R.id.ll_perm_list);
        final VIPDetial vipDetail = vipList.get(i);

        // The VIP level selects AppConfig entries: index 0 for the background, 2 for the icon, 4
        // for the name, 1 for the description and 3 for both buy icons.
        int vip = vipDetail.getVip();
        imageLoader.displayImage(vipInfo.getVipValue(vip, 0), vipBg);
        imageLoader.displayImage(vipInfo.getVipValue(vip, 2), vipIcon);
        vipName.setText(vipInfo.getVipValue(vip, 4));
        vipDesc.setText(vipInfo.getVipValue(vip, 1));
        permGrid.setVisibility(View.VISIBLE);
        permGrid.setAdapter(new PermGridAdapter(vipList.get(i)));

        // A detached grid cell is measured to size the grid: one row, or two with more than seven perms
        final FrameLayout permLayout = (FrameLayout) View.inflate(activity, R.layout.grid_item_vip_perm, null);
        final ImageView permImage = (ImageView) permLayout.findViewById(R.id.iv_perm);
        // Both callbacks size the grid the same way, so it gets a height whether the first perm
        // icon loads or fails; on success the icon is set first so the measured cell includes it.
        ImageLoader.ImageListener iconListener = new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // measure(0, 0) passes unspecified specs, so the cell takes its natural height;
                // with a cell 60 px tall, 9 perms make the grid 120 px and 7 perms make it 60 px.
                permLayout.measure(0, 0);
                int height = permLayout.getMeasuredHeight();
                ViewGroup.LayoutParams params = permGrid.getLayoutParams();
                if (vipDetail.getPerms().size() > 7) {
                    params.height = height * 2;
                } else {
                    params.height = height;
                }
                permGrid.setLayoutParams(params);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                ImageViewUtils.setBitmapSafe(permImage, imageContainer.getBitmap());
                permLayout.measure(0, 0);
                int height = permLayout.getMeasuredHeight();
                ViewGroup.LayoutParams params = permGrid.getLayoutParams();
                if (vipDetail.getPerms().size() > 7) {
                    params.height = height * 2;
                } else {
                    params.height = height;
                }
                permGrid.setLayoutParams(params);
            }
        };
        // Only the first perm's image drives the sizing, which needs getPerms() to have at least
        // one entry.
        imageLoader.displayImage(vipDetail.getPerms().get(0).getP_image(), permImage, iconListener);

        // Each perm adds one icon-and-description line to the expandable list; the list is filled
        // once, since the row is cached rather than rebound.
        for (int j = 0, count = vipDetail.getPerms().size(); j < count; j++) {
            View itemLayout = View.inflate(activity, R.layout.list_item_perm_detail, null);
            ImageView imageView = (ImageView) itemLayout.findViewById(R.id.iv_perm_icon);
            TextView textView = (TextView) itemLayout.findViewById(R.id.tv_perm_name);
            imageLoader.displayImage(vipDetail.getPerms().get(j).getP_image(), imageView);
            textView.setText(vipDetail.getPerms().get(j).getP_des());
            permList.addView(itemLayout);
        }

        imageLoader.displayImage(vipInfo.getVipValue(vipDetail.getVip(), 3), buyIcon1);
        // Both buy slots read products 0 and 1, so each VIP entry needs at least two products.
        buyName1.setText(vipDetail.getProducts().get(0).getName());
        imageLoader.displayImage(vipInfo.getVipValue(vipDetail.getVip(), 3), buyIcon2);
        buyName2.setText(vipDetail.getProducts().get(1).getName());
        buyName1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchaseProduct(vipDetail.getProducts().get(0).getProductid(), vipDetail.getProducts().get(0).getName());
            }
        });
        buyName2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchaseProduct(vipDetail.getProducts().get(1).getProductid(), vipDetail.getProducts().get(1).getName());
            }
        });
        // Only one perm list is expanded at a time; opening another collapses the previous one
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // equals on the same list means the open row was tapped again, which is left to
                // the toggle below.
                if (expandedView != null && expandArrow != null && !expandedView.equals(permList)) {
                    expandedView.setVisibility(View.GONE);
                    expandArrow.setImageResource(R.drawable.vip_arrow_down);
                }
                expandedView = permList;
                expandArrow = arrowView;
                // isShown checks this view and its ancestors, so a list that is VISIBLE under a
                // hidden parent counts as closed and gets opened.
                if (permList.isShown()) {
                    permList.setVisibility(View.GONE);
                    arrowView.setImageResource(R.drawable.vip_arrow_down);
                } else {
                    permList.setVisibility(View.VISIBLE);
                    arrowView.setImageResource(R.drawable.vip_arrow_up);
                }
            }
        });
        // Pads the cache with nulls up to position i: with size 2 and i = 4 three nulls are added,
        // then index 4 gets the row.
        while (cachedViews.size() <= i) {
            cachedViews.add(null);
        }
        cachedViews.set(i, view);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Dropping cached rows makes getView rebuild every row from the current list, which also
        // collapses all expanded lists; the null check covers calls after clear().
        if (cachedViews != null) {
            cachedViews.clear();
        }
        super.notifyDataSetChanged();
    }

    /**
     * Grid adapter over one VIP entry's perms; it recycles cells through a holder and shows only
     * each perm's image.
     */
    public class PermGridAdapter extends BaseAdapter {
        public List<VPerm> perms;

        public PermGridAdapter(VIPDetial vipDetial) {
            perms = vipDetial.getPerms();
        }

        @Override
        public int getCount() {
            if (perms == null) return 0;
            return perms.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            PermViewHolder holder;
            if (view == null) {
                view = View.inflate(activity, R.layout.grid_item_vip_perm, null);
                holder = new PermViewHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.iv_perm);
                view.setTag(holder);
            } else {
                holder = (PermViewHolder) view.getTag();
            }
            imageLoader.displayImage(perms.get(i).getP_image(), holder.imageView);
            return view;
        }

        public class PermViewHolder {
            public ImageView imageView;
        }
    }
}
