/*
 * Binds ShowMember records to member rows with a reused view holder, setting each decoration
 * view's image and visibility from the member's fields. The medals, role, contribution, credit,
 * wand, VIP, army badge, stamp and lucky-number parts are each shown or hidden on every bind, so a
 * recycled row never keeps the previous member's state. Small icons are loaded through
 * ResizeImageListener, which sizes them to a fixed height that keeps the image's aspect ratio. The
 * animated avatar frame is reset and loaded through loadFrame.
 */
package adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.ShowMember;
import com.alsania.view.ArmyBadgeView;

import app.util2.DensityUtils;
import app.common.LottieHelper;
import app.common.ScaledImageListener;
import app.common.TextFormatter2;

import java.util.ArrayList;
import java.util.List;

public class ShowMemberAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced in the constructor by the caller's list, kept by reference; a null list gives a
     * count of 0.
     */
    private List<ShowMember> members = new ArrayList<ShowMember>();
    private int displayMode = 0; //头像下方显示的提示，0-贡献值

    public ShowMemberAdapter(final Context context, List<ShowMember> members, final int displayMode){
        this.displayMode = displayMode;
        this.context = context;
        this.members = members;
    }

    private class ShowMemberViewHolder{
        ImageView avatar;
        ImageView onlineBackground;
        ImageView roleIcon;
        TextView nicknameView;
        TextView dayContributeView;
        ImageView creditIcon;
        ImageView frameIcon, wandIcon, vipIcon, medalIcon;
        ImageView rankIcon,contributeIcon;
        ImageView stampIcon;
        ImageView medalIcon1,medalIcon2,medalIcon3,medalIcon4,medalIcon5;

        TextView luckNumView;
        ArmyBadgeView armyBadge;
        LottieAnimationView avatarFrame;
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the member object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A running animation is cancelled first, so a recycled row does not keep playing the previous
     * member's frame. An empty or null url hides the view.
     */
    private void loadFrame(LottieAnimationView view, String url) {
        if (view.isAnimating())
            view.cancelAnimation();

        if(TextUtils.isEmpty(url)){
            view.setVisibility(View.GONE);
        }else {
            LottieHelper.loadLoopingUrlAnimation(view, url);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShowMemberViewHolder vh;
        // The row is inflated without a parent, and every child view is looked up once and kept in
        // the holder stored in the view's tag.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.show_gift_audience_item2, null);
            vh = new ShowMemberViewHolder();
            vh.avatar = convertView.findViewById(R.id.iv_avatar);
            vh.onlineBackground = convertView.findViewById(R.id.iv_online);
            vh.roleIcon = convertView.findViewById(R.id.iv_role);
            vh.nicknameView = convertView.findViewById(R.id.tv_nickname);
            vh.dayContributeView = convertView.findViewById(R.id.tv_contribution);
            vh.creditIcon = convertView.findViewById(R.id.iv_credit);
            vh.frameIcon = convertView.findViewById(R.id.iv_frame);
            vh.wandIcon = convertView.findViewById(R.id.iv_wand);
            vh.vipIcon = convertView.findViewById(R.id.iv_vip);
            vh.medalIcon = convertView.findViewById(R.id.iv_medal);
            vh.luckNumView = convertView.findViewById(R.id.tv_luck_num);
            vh.rankIcon = convertView.findViewById(R.id.iv_rank_mask);
            vh.contributeIcon = convertView.findViewById(R.id.iv_contribute_mask);
            vh.stampIcon = convertView.findViewById(R.id.iv_stamp_mask);
            vh.medalIcon1 = convertView.findViewById(R.id.iv_membet_medal);
            vh.medalIcon2 = convertView.findViewById(R.id.iv_membet_medal2);
            vh.medalIcon3 = convertView.findViewById(R.id.iv_membet_medal3);
            vh.medalIcon4 = convertView.findViewById(R.id.iv_membet_medal4);
            vh.medalIcon5 = convertView.findViewById(R.id.iv_membet_medal5);
            vh.armyBadge = convertView.findViewById(R.id.iv_army_badge);
            vh.avatarFrame = convertView.findViewById(R.id.iv_avatar_frame);
            convertView.setTag(vh);
        }else
            vh = (ShowMemberViewHolder)convertView.getTag();

        ShowMember member = members.get(position);

        //勋章
        vh.medalIcon1.setVisibility(View.GONE);
        vh.medalIcon2.setVisibility(View.GONE);
        vh.medalIcon3.setVisibility(View.GONE);
        vh.medalIcon4.setVisibility(View.GONE);
        vh.medalIcon5.setVisibility(View.GONE);

        if(member.medal_urls != null && member.medal_urls.size() > 0){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vh.medalIcon1.getLayoutParams();
            vh.medalIcon1.setLayoutParams(layoutParams);
            // The count of urls decides how many slots are filled, in order. For example, 3 urls
            // fill and show slots 1–3. A list of six or more matches no case, so no medal shows.
            switch (member.medal_urls.size()) {
                case 1:
                    ImageLoader.getInstance(context).displayImage(member.medal_urls.get(0), vh.medalIcon1);
                    vh.medalIcon1.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    ImageLoader.getInstance(context).displayImage(member.medal_urls.get(0), vh.medalIcon1);
                    ImageLoader.getInstance(context).displayImage(member.medal_urls.get(1), vh.medalIcon2);
                    vh.medalIcon1.setVisibility(View.VISIBLE);
                    vh.medalIcon2.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    ImageLoader.getInstance(context).displayImage(member.medal_urls.get(0), vh.medalIcon1);
                    ImageLoader.getInstance(context).displayImage(member.medal_urls.get(1), vh.medalIcon2);
                    ImageLoader.getInstance(context).displayImage(member.medal_urls.get(2), vh.medalIcon3);
                    vh.medalIcon1.setVisibility(View.VISIBLE);
                    vh.medalIcon2.setVisibility(View.VISIBLE);
                    vh.medalIcon3.setVisibility(View.VISIBLE);
                    break;

                case 4:
                    ImageLoader.getInstance(context).displayImage(member.medal_urls.get(0), vh.medalIcon1);
                    ImageLoader.getInstance(context).displayImage(member.medal_urls.get(1), vh.medalIcon2);
                    ImageLoader.getInstance(context).displayImage(member.medal_urls.get(2), vh.medalIcon3);
                    ImageLoader.getInstance(context).displayImage(member.medal_urls.get(3), vh.medalIcon4);
                    vh.medalIcon1.setVisibility(View.VISIBLE);
                    vh.medalIcon2.setVisibility(View.VISIBLE);
                    vh.medalIcon3.setVisibility(View.VISIBLE);
                    vh.medalIcon4.setVisibility(View.VISIBLE);
                    break;

                case 5:
                    ImageLoader.getInstance(context).displayImage(member.medal_urls.get(0), vh.medalIcon1);
                    ImageLoader.getInstance(context).displayImage(member.medal_urls.get(1), vh.medalIcon2);
                    ImageLoader.getInstance(context).displayImage(member.medal_urls.get(2), vh.medalIcon3);
                    ImageLoader.getInstance(context).displayImage(member.medal_urls.get(3), vh.medalIcon4);
                    ImageLoader.getInstance(context).displayImage(member.medal_urls.get(4), vh.medalIcon5);
                    vh.medalIcon1.setVisibility(View.VISIBLE);
                    vh.medalIcon2.setVisibility(View.VISIBLE);
                    vh.medalIcon3.setVisibility(View.VISIBLE);
                    vh.medalIcon4.setVisibility(View.VISIBLE);
                    vh.medalIcon5.setVisibility(View.VISIBLE);
                    break;
            }
        }

        //头像
        ImageLoader.getInstance(context).displayImage(member.getAvatar(), vh.avatar, R.drawable.my_profile_photo, new ScaledImageListener(vh.avatar));

        //在线情况
        if(member.online == 2){
            vh.onlineBackground.setBackgroundColor(Color.TRANSPARENT);
        } else{
            vh.onlineBackground.setBackgroundResource(R.drawable.online_background);
        }

        //角色ICON
        if(!TextUtils.isEmpty(member.role_icon)){
            vh.roleIcon.setVisibility(View.VISIBLE);
            // Loaded through ResizeImageListener, so the icon is drawn at 15dp height with its
            // aspect ratio kept.
            ImageLoader.getInstance(context).displayShowImage(member.role_icon, vh.roleIcon, new ResizeImageListener(vh.roleIcon));
        }else{
            vh.roleIcon.setVisibility(View.GONE);
        }

        //昵称
        vh.nicknameView.setText(TextFormatter2.truncateText(member.getNickname(), 8));

        //贡献icon
        if(!TextUtils.isEmpty(member.contribute_url)){
            vh.contributeIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(context).displayShowImage(member.contribute_url, vh.contributeIcon, new ResizeImageListener(vh.contributeIcon));
        }else{
            vh.contributeIcon.setVisibility( View.GONE);
        }

        //贡献值
        if(displayMode == 0 && member.day_contribute > 0){
            vh.dayContributeView.setVisibility(View.VISIBLE);
            vh.dayContributeView.setText(member.day_contribute + "贡献值");
        }else{
            vh.dayContributeView.setVisibility(View.GONE);
        }

        //才华
        if(!TextUtils.isEmpty(member.credit_url)){
            vh.creditIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(context).displayShowImage(member.credit_url, vh.creditIcon, new ResizeImageListener(vh.creditIcon));

            // The rank mask can only appear when a credit url exists; without one, both views are
            // hidden.
            if(!TextUtils.isEmpty(member.rank_mask)){
                vh.rankIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(context).displayImage(member.rank_mask, vh.rankIcon, new ResizeImageListener(vh.rankIcon));
            }else{
                vh.rankIcon.setVisibility(View.GONE);
            }

        }else{
            vh.rankIcon.setVisibility( View.GONE);
            vh.creditIcon.setVisibility(View.GONE);
        }

        //魔法棒
        if(!TextUtils.isEmpty(member.wand_icon)){
            vh.wandIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(context).displayImage(member.wand_icon, vh.wandIcon, new ResizeImageListener(vh.wandIcon));
        }else{
            vh.wandIcon.setVisibility(View.GONE);
        }

        //VIP
        if(!TextUtils.isEmpty(member.vip_icon)){
            vh.vipIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(context).displayShowImage(member.vip_icon, vh.vipIcon, new ResizeImageListener(vh.vipIcon));
        }else{
            vh.vipIcon.setVisibility(View.GONE);
        }

        // VIP(奖牌)
        if(member.has_medal == 1){
            vh.medalIcon.setVisibility(View.VISIBLE);
            if (member.getRole() == 2) {
                vh.medalIcon.setImageResource(R.drawable.member_medal_girl);
            } else {
                vh.medalIcon.setImageResource(R.drawable.member_medal_boy);
            }
        }else{
            vh.medalIcon.setVisibility(View.GONE);
        }

        //军团徽章
        if (!TextUtils.isEmpty(member.badge_url)) {
            vh.armyBadge.setVisibility(View.VISIBLE);
            // Called before the title is set, so the badge is reset for this member's level, name
            // and url first.
            vh.armyBadge.resetBadge(member.army_level, member.army_name, member.badge_url);

            if(!TextUtils.isEmpty(member.army_title)){
                vh.armyBadge.setArmyTitle(member.army_title);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vh.armyBadge.getLayoutParams();
                vh.armyBadge.setLayoutParams(layoutParams);
            }else{
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vh.armyBadge.getLayoutParams();
                vh.armyBadge.setLayoutParams(layoutParams);
                // The title is cleared explicitly so a recycled badge does not keep another
                // member's title.
                vh.armyBadge.setArmyTitle(null);
            }
        } else {
            vh.armyBadge.setVisibility(View.GONE);
        }

        //头像框

        vh.frameIcon.setVisibility(View.GONE);

        if(!TextUtils.isEmpty(member.stamp_url)){
            vh.stampIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(context).displayImage(member.stamp_url, vh.stampIcon);
        }else{
            vh.stampIcon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(member.stamp_url)) {
            vh.stampIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(context).displayImage(member.stamp_url, vh.stampIcon);
        }else{
            vh.stampIcon.setVisibility(View.GONE);
        }

        //幸运号
        if(TextUtils.isEmpty(member.luck_num) || member.luck_num.equals("0")){
            vh.luckNumView.setVisibility(View.GONE);
        }else{
            vh.luckNumView.setVisibility(View.VISIBLE);
            // When the member has a positive room id, a nickname longer than 6 characters is cut
            // to its first 6. This replaces the 8-limit text set earlier, so this step must stay
            // after the nickname step.
            if (member.roomid > 0) {
                if (!TextUtils.isEmpty(member.getNickname()) && member.getNickname().length() > 6) {
                    vh.nicknameView.setText(member.getNickname().substring(0, 6));
                }
            }
            vh.luckNumView.setText(member.luck_num);
        }

        //装扮
        loadFrame(vh.avatarFrame, member.avatarFrame);



        return convertView;


    }

    /**
     * Sizes an icon once its bitmap arrives. The replacement LayoutParams match the view's current
     * params type, either FrameLayout or LinearLayout, so that setLayoutParams is given the type
     * that parent uses.
     */
    private class ResizeImageListener implements ImageLoader.ImageListener{
        private ImageView image;
        private ViewGroup.LayoutParams layoutParams;
        public ResizeImageListener(ImageView imageView){
            this.image = imageView;
            if(image.getLayoutParams() instanceof FrameLayout.LayoutParams){
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }else{
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // A null response or bitmap leaves the view unchanged.
            if(response == null || response.getBitmap() == null)
                return;

            // Height is fixed at 15dp, and width keeps the aspect ratio using integer math before
            // the dp conversion. A 60×20 bitmap gives 15 * 60 / 20 = 45dp, and a 50×30 bitmap
            // gives 750 / 30 = 25dp.
            layoutParams.height = DensityUtils.dip2px(context, 15);
            layoutParams.width = DensityUtils.dip2px(context, 15 * response.getBitmap().getWidth() / response.getBitmap().getHeight());

            if(layoutParams instanceof FrameLayout.LayoutParams){
                ((FrameLayout.LayoutParams)layoutParams).rightMargin = DensityUtils.dip2px(context, 4);
            }else{
                ((LinearLayout.LayoutParams)layoutParams).rightMargin = DensityUtils.dip2px(context, 4);
            }

            // The new params carry only the sizes and a 4dp right margin, so any other margins or
            // weights the layout gave the view are dropped.
            image.setLayoutParams(layoutParams);
            image.setImageBitmap(response.getBitmap());
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }
}
