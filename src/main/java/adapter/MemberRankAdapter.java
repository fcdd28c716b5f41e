/*
 * Binds a ranked list of ShowMember entries to rows showing the rank, avatar, nickname, daily
 * contribution and several optional icons. getView reuses rows through MemberViewHolder. For each
 * row it sets every optional view visible or gone depending on whether the member carries that
 * URL, because a recycled row still holds the previous member's state. The first three positions
 * get a badge image instead of a number. loadAvatarFrame cancels any running avatar-frame
 * animation before applying the member's own.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.ShowMember;

import app.telrafen.IconImageListener;
import app.common.LottieHelper;
import app.common.ScaledImageListener;
import app.common.TextFormatter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员贡献排行列表
 */
public class MemberRankAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced by the list passed to the constructor, which may be null; getCount then returns
     * zero.
     */
    private List<ShowMember> members = new ArrayList<ShowMember>();

    public MemberRankAdapter(Context context, List<ShowMember> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public int getCount() {
        if (members == null)
            return 0;
        return members.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        MemberViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = View.inflate(context, 2131494316, null);
            viewHolder = new MemberViewHolder();
            viewHolder.rankBadge = (ImageView) convertView.findViewById(2131297866);
            viewHolder.rankText = (TextView) convertView.findViewById(2131300920);
            viewHolder.avatar = (ImageView) convertView.findViewById(2131297480);
            viewHolder.roleIcon = (ImageView) convertView.findViewById(2131297727);
            viewHolder.creditIcon = (ImageView) convertView.findViewById(2131297698);
            viewHolder.rankMask = convertView.findViewById(2131297701);
            viewHolder.nickname = convertView.findViewById(2131300514);
            viewHolder.contribution = convertView.findViewById(2131300240);
            viewHolder.wandIcon = convertView.findViewById(2131297611);
            viewHolder.vipIcon = convertView.findViewById(2131297880);
            viewHolder.hiddenText = convertView.findViewById(2131297804);
            viewHolder.avatarFrame = convertView.findViewById(2131297932);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MemberViewHolder) convertView.getTag();
        }
        ShowMember member = members.get(position);

        // Hidden on every bind, whatever a previous member left.
        viewHolder.hiddenText.setVisibility(View.GONE);
        // A contribution of zero or below leaves the field blank rather than showing a number.
        viewHolder.contribution.setText(member.day_contribute > 0 ? (member.day_contribute + "") : "");
        // Positions 0 to 2 each get their own badge background, and the numeric rank text is
        // hidden for them.
        if (position < 3) {
            viewHolder.rankBadge.setVisibility(View.VISIBLE);
            //显示奖牌
            viewHolder.rankText.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    viewHolder.rankBadge.setBackgroundResource(2131232432);
                    break;
                case 1:
                    viewHolder.rankBadge.setBackgroundResource(2131232433);
                    break;
                case 2:
                    viewHolder.rankBadge.setBackgroundResource(2131232434);
                    break;
            }
        } else {
            viewHolder.rankBadge.setVisibility(View.GONE);
            viewHolder.rankText.setVisibility(View.VISIBLE);
            // The rank shown is position plus one until the cap, so position 3 shows "4", position
            // 98 shows "99", and position 99 or later shows "99+".
            viewHolder.rankText.setText(position > 98 ? "99+" : (position + 1) + "");
        }
        // The avatar shows a placeholder resource while it loads, with a ScaledImageListener
        // attached to the same view.
        ImageLoader.getInstance(context).displayImage(member.getAvatar(), viewHolder.avatar, 2131233036, new ScaledImageListener(viewHolder.avatar));
        String nickname = member.getNickname();
        if (!TextUtils.isEmpty(member.role_icon)) {
            viewHolder.roleIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(context).displayShowImage(member.role_icon, viewHolder.roleIcon, new IconImageListener(viewHolder.roleIcon, context));
        } else {
            viewHolder.roleIcon.setVisibility(View.GONE);
        }

        // The nickname is passed through TextFormatter2.truncateText with a limit argument of 8.
        viewHolder.nickname.setText(TextFormatter2.truncateText(member.getNickname(), 8));
        // The rank mask is considered only when a credit icon exists, so without a credit URL both
        // views are hidden.
        if (!TextUtils.isEmpty(member.credit_url)) {
            viewHolder.creditIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(context).displayShowImage(member.credit_url, viewHolder.creditIcon, new IconImageListener(viewHolder.creditIcon, context));
            if (!TextUtils.isEmpty(member.rank_mask)) {
                viewHolder.rankMask.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(context).displayImage(member.rank_mask, viewHolder.rankMask, new IconImageListener(viewHolder.rankMask, context));
            } else {
                viewHolder.rankMask.setVisibility(View.GONE);
            }
        } else {
            viewHolder.rankMask.setVisibility(View.GONE);
            viewHolder.creditIcon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(member.wand_icon)) {
            viewHolder.wandIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(context).displayImage(member.wand_icon, viewHolder.wandIcon, new IconImageListener(viewHolder.wandIcon, context));
        } else {
            viewHolder.wandIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(member.vip_icon)) {
            viewHolder.vipIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(context).displayShowImage(member.vip_icon, viewHolder.vipIcon, new IconImageListener(viewHolder.vipIcon, context));
        } else {
            viewHolder.vipIcon.setVisibility(View.GONE);
        }
        // Runs on every bind so a recycled row never keeps the previous member's frame.
        loadAvatarFrame(viewHolder.avatarFrame, member.avatarFrame);
        return convertView;
    }


    /**
     * Cancels any animation still running from the row's previous member. An empty url then hides
     * the view; otherwise the url goes to LottieHelper.loadLoopingUrlAnimation.
     */
    private void loadAvatarFrame(LottieAnimationView avatarFrame, String url) {
        if (avatarFrame.isAnimating()) {
            avatarFrame.cancelAnimation();
        }
        if (TextUtils.isEmpty(url)) {
            avatarFrame.setVisibility(View.GONE);
            return;
        }
        LottieHelper.loadLoopingUrlAnimation(avatarFrame, url);
    }

    /*
     * 信息视图容器
     */
    private class MemberViewHolder {
        ImageView rankBadge;
        TextView rankText;
        ImageView avatar;
        ImageView roleIcon;
        ImageView creditIcon;
        ImageView rankMask;
        TextView nickname;
        TextView contribution;
        ImageView wandIcon;
        ImageView vipIcon;
        TextView hiddenText;

        LottieAnimationView avatarFrame;
    }
}
