/*
 * Lists army search results. setArmies supplies the list and triggers a rebind; getView reuses
 * rows through a holder kept in each row's tag, renders the title as HTML, sets the badge, and
 * loads the avatar through the shared ImageLoader as a rounded bitmap. The last row shows the
 * level icon in place of the army icon, and tapping a row opens TeamPersonActivity with the army's
 * id and name.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.AppPreferences;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.SearchArmyBean;
import com.alsania.ui.R;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;

import java.util.List;

public class ArmyListAdapter extends BaseAdapter {
    private Context context;
    private List<SearchArmyBean> armies;
    private LoginResultInfo loginInfo;
    private Activity activity;
    ImageLoader imageLoader;

    public ArmyListAdapter(Context context, Activity activity) {
        super();
        this.context = context;
        this.loginInfo = AppPreferences.loadLoginInfo(context);
        this.activity = activity;
        imageLoader = ImageLoader.getInstance(context);
    }

    /**
     * Keeps the caller's list by reference; notifyDataSetChanged makes the attached view re-read
     * getCount and rebind.
     */
    public void setArmies(List<SearchArmyBean> armies) {
        this.armies = armies;
        notifyDataSetChanged();
    }

    public int getCount() {
        // A list that was never set, or is empty, gives 0, so getView is never asked for a row.
        if (null != armies && armies.size() > 0) {
            return armies.size();
        } else {
            return 0;
        }
    }

    public Object getItem(int position) {
        return armies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the slot, not the army, so it shifts when a different list is set.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArmyViewHolder holder = null;
        View rowView = convertView;
        // Only a fresh row is inflated and looked up; attachToRoot is false because the list view
        // adds the row itself.
        if (convertView == null) {
            holder = new ArmyViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.item_search_army, parent, false);
            holder.avatar = rowView.findViewById(R.id.iv_army_avatar);
            holder.armyIcon = rowView.findViewById(R.id.iv_icon);
            holder.levelIcon = rowView.findViewById(R.id.iv_level);
            holder.badgeView = rowView.findViewById(R.id.teamBadgeView);
            holder.titleText = rowView.findViewById(R.id.tv_title);
            rowView.setTag(holder);
        } else {
            holder = (ArmyViewHolder) convertView.getTag();
        }
        final SearchArmyBean army = armies.get(position);
        // For army Wolves with group id 12 the text is Wolves, the army_name string, then (12)
        // with 12 inside a font tag, which Html.fromHtml shows in color.
        String description = army.getArmyName() + context.getResources().getString(R.string.army_name) + "(<font color=\"#ff7a2c\">" + army.getShowArmyGroupId() + "</font>)";
        holder.titleText.setText(Html.fromHtml(description));
        holder.badgeView.setBadgeNumber(army.getLevel(), army.getArmyName(), army.getBadge_url());

        imageLoader.displayImage(army.getArmyIcon(), holder.avatar, new ArmyImageListener(holder.avatar));
        // With three armies only position 2 gets the level icon; both icons are set either way
        // because a recycled row may carry the other state.
        if (position == (armies.size() - 1)) {
            holder.armyIcon.setVisibility(View.GONE);
            holder.levelIcon.setVisibility(View.VISIBLE);
        } else {
            holder.armyIcon.setVisibility(View.VISIBLE);
            holder.levelIcon.setVisibility(View.GONE);
        }

        // A fresh listener per bind captures this army, so a recycled row opens the army it now
        // shows.
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TeamPersonActivity.class);
                intent.putExtra("jid", army.getId());
                intent.putExtra("name", army.getArmyName());
                context.startActivity(intent);
            }
        });
        return rowView;
    }

    public class ArmyImageListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public ArmyImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        /**
         * A failed load is ignored, leaving the image the view already held.
         */
        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
            imageView.setImageBitmap(Utils.toRoundedBitmap(imageContainer.getBitmap(), 0.0F));

        }

    }

    private class ArmyViewHolder {
        ImageView avatar;
        ImageView armyIcon;
        ImageView levelIcon;
        ArmyBadgeView badgeView;
        TextView titleText;
    }
}
