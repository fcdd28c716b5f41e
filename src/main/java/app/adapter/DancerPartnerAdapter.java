/*
 * Shows dance partners with an avatar, nickname, an age-and-gender badge, a constellation line, an
 * intimacy value and a category description. Tapping an avatar starts CardActivity with the
 * partner's fuid as the "id" extra, through openCard. setPartners swaps the list and refreshes.
 * getItem returns null and getItemId returns 0 for every row, so callers cannot read partners back
 * through the adapter.
 */
package app.adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.DancerPartner;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;

import java.util.List;

public class DancerPartnerAdapter extends BaseAdapter {
    /**
     * Reads a user id from the view's tag stored under R.id.iv_partner_avatar, uses 0 when no tag
     * is set, and opens CardActivity with it as "id".
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int fuid = v.getTag(R.id.iv_partner_avatar) == null ? 0 : ((Integer) v.getTag(R.id.iv_partner_avatar)).intValue();
            Intent intent = new Intent(context, CardActivity.class);
            intent.putExtra("id", fuid);
            context.startActivity(intent);
        }
    };
    private List<DancerPartner> partners;
    private ImageLoader imageLoader;
    private Context context;

    public DancerPartnerAdapter(Context context, List<DancerPartner> partners) {
        this.context = context;
        this.partners = partners;
        imageLoader = ImageLoader.getInstance(context);
    }

    public void setPartners(List<DancerPartner> partners) {
        this.partners = partners;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of failing.
        return partners != null ? partners.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        PartnerViewHolder holder;
        if (contentView == null) {
            holder = new PartnerViewHolder();
            // The layout is inflated without a parent, so its root layout params are not resolved
            // against the list.
            contentView = View.inflate(context, R.layout.item_dancer_partner, null);
            holder.avatarView = contentView.findViewById(R.id.iv_partner_avatar);
            holder.genderBadge = contentView.findViewById(R.id.tv_gender_badge);
            holder.ageView = contentView.findViewById(R.id.tv_age);
            holder.intimateView = contentView.findViewById(R.id.tv_intimate);
            holder.categoryView = contentView.findViewById(R.id.tv_category);
            holder.nicknameView =  contentView.findViewById(R.id.tv_nickname);
            contentView.setTag(holder);
        } else {
            holder = (PartnerViewHolder) contentView.getTag();
        }
        DancerPartner dancerPartner = partners.get(position);
        imageLoader.displayImage(dancerPartner.getAvatar(), holder.avatarView);
        // Each bind installs a new lambda that captures the current row's partner. A recycled
        // avatar therefore always opens the partner it now shows, not the one it showed before.
        holder.avatarView.setOnClickListener(v->openCard(dancerPartner,v));
        holder.nicknameView.setText(dancerPartner.getNickname());
        // Gender 1 gets the ♂ symbol and the first background. Any other value gets ♀ and the pink
        // oval. In both cases the text is the age computed from the birthday, followed by the
        // symbol.
        if (dancerPartner.getGender() == 1) {
            holder.genderBadge.setText(Utils.getAge(dancerPartner.getBirthday()) + " ♂");
            holder.genderBadge.setBackgroundResource(R.drawable.showself_rank_val_female_mask_bg);
        } else {
            holder.genderBadge.setText(Utils.getAge(dancerPartner.getBirthday()) + " ♀");
            holder.genderBadge.setBackgroundResource(R.drawable.shape_oval_pink);
        }
        holder.ageView.setText(Utils.getConstellation(dancerPartner.getBirthday()));

        // The text is the localized label with the raw intimacy value appended directly after it.
        holder.intimateView.setText(contentView.getResources().getString(R.string.dancer_partner_intimate)+dancerPartner.getIntimate());
        holder.categoryView.setText(dancerPartner.getCategory_desc());
        return contentView;
    }

    private class PartnerViewHolder {
        ImageView avatarView;
        TextView genderBadge;//年龄和性别
        TextView ageView;//星座
        TextView intimateView;//亲密度
        TextView categoryView;//分类信息
        TextView nicknameView;

    }

    /**
     * Starts CardActivity from the adapter's context and passes the partner's fuid under the "id"
     * key.
     */
    private void openCard(DancerPartner dancerPartner,View view){
        int fuid = dancerPartner.getFuid();
        Intent intent = new Intent(context, CardActivity.class);
        intent.putExtra("id", fuid);
        context.startActivity(intent);
    }

}
