/*
 * Renders a team roster. Each row shows a person's avatar, nickname, role tag, images and sign
 * marker, plus option groups whose visibility depends on the viewer's role and the row person's
 * role. setData supplies the list and the viewer's team record, from which the viewer's role is
 * read; the constructor loads the login info once, giving the user id each row is compared with.
 * Every action row sends taps to the single listener passed in, tagged with the row position on
 * the item row and the row's bean on all the others. Images load through ImageLoader, with
 * listeners that round the avatar and size the second image to its aspect ratio.
 */
package app.adapter2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.TeamManagerBean;
import com.alsania.show.bean.TeamPersonBean;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.ImageViewUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamManagerAdapter extends BaseAdapter {

    public Activity activity;
    public View.OnClickListener clickListener;
    /**
     * Null until setData runs; getCount then reports 0, so getView is never asked for a row before
     * data exists.
     */
    public List<TeamManagerBean> teamManagers;
    public LoginResultInfo loginInfo;
    /**
     * The viewer's role, copied from teamPerson in setData; the option logic in getView pairs it
     * with each row's own role.
     */
    public int armyRole;
    public TeamPersonBean teamPerson;

    public TeamManagerAdapter(Activity activity, View.OnClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
        // Loaded once here; getView compares each row's uid with this object's user id to
        // recognise the viewer's own row.
        this.loginInfo = AppPrefs.loadLoginInfo(activity);
    }

    /**
     * teamPerson must be non-null because its role is read at once. The call replaces the list
     * reference and redraws every row.
     */
    public void setData(ArrayList<TeamManagerBean> teamManagers, TeamPersonBean teamPerson) {
        this.teamPerson = teamPerson;
        this.teamManagers = teamManagers;
        this.armyRole = teamPerson.getArmyRole();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return teamManagers != null ? teamManagers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamViewHolder viewHolder;
        // Views are looked up only when a row is inflated. A recycled row reuses the holder in its
        // tag and may still show another person's state, so each visibility below is set again for
        // every row.
        if (convertView == null) {
            viewHolder = new TeamViewHolder();
            convertView = View.inflate(activity.getApplicationContext(), R.layout.layout_team_manager_list_item, null);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.manager_avatar);
            viewHolder.roleTag = (TextView) convertView.findViewById(R.id.mamanger_role);
            viewHolder.normalImageView = (ImageView) convertView.findViewById(R.id.manager_nickname_image);
            viewHolder.powerView = (ImageView) convertView.findViewById(R.id.mamanger_list_option);
            viewHolder.managerBadge = (ImageView) convertView.findViewById(R.id.manager_badge);
            viewHolder.signView = (ImageView) convertView.findViewById(R.id.manager_sign_view);
            viewHolder.titleImageView = (ImageView) convertView.findViewById(R.id.manager_title_image);
            viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.manager_nickname);
            viewHolder.sectionTitleView = (TextView) convertView.findViewById(R.id.textView_manager_title);
            viewHolder.roleIcon = (TextView) convertView.findViewById(R.id.textView_role_icon);
            viewHolder.roleNote = (TextView) convertView.findViewById(R.id.textView_role_title);
            viewHolder.itemRow = (RelativeLayout) convertView.findViewById(R.id.rl_mamanger_list_option_set);
            viewHolder.avatarRow = (RelativeLayout) convertView.findViewById(R.id.manager_avatar_group);
            viewHolder.badgeRow = (RelativeLayout) convertView.findViewById(R.id.rl_badge_set);
            viewHolder.removeRow = (RelativeLayout) convertView.findViewById(R.id.rl_manager_remove);
            viewHolder.transferRow = (RelativeLayout) convertView.findViewById(R.id.rl_transfer_manager);
            viewHolder.promoteRow = (RelativeLayout) convertView.findViewById(R.id.rl_move_up);
            viewHolder.demoteRow = (RelativeLayout) convertView.findViewById(R.id.rl_move_down);
            viewHolder.kickRow = (RelativeLayout) convertView.findViewById(R.id.rl_mamanger_kick);
            viewHolder.leaveRow = (RelativeLayout) convertView.findViewById(R.id.rl_leave_show);
            viewHolder.moveRow = (RelativeLayout) convertView.findViewById(R.id.rl_member_move);
            viewHolder.setRoleRow = (RelativeLayout) convertView.findViewById(R.id.rl_set_role);
            viewHolder.inviteRow = (RelativeLayout) convertView.findViewById(R.id.rl_mamber_invite);
            viewHolder.roleOptionA = (LinearLayout) convertView.findViewById(R.id.mamanger_option_A);
            viewHolder.roleOptionB = (LinearLayout) convertView.findViewById(R.id.mamanger_option_B);
            viewHolder.roleOptionC = (LinearLayout) convertView.findViewById(R.id.mamanger_option_C);
            viewHolder.roleOptionD = (LinearLayout) convertView.findViewById(R.id.mamanger_option_D);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TeamViewHolder) convertView.getTag();
        }

        TeamManagerBean manager = teamManagers.get(position);
        // The list must hold all managers first. Position 0 starts the manager group, and the
        // position equal to the manager total starts the member group: with 3 managers, row 3
        // carries the members header. With a total of 0, position 0 takes the second branch and
        // shows the members header.
        viewHolder.sectionTitleView.setVisibility(View.GONE);
        if (position == 0 && teamPerson.getArmyManagerTotalNum() > 0) {
            viewHolder.managerBadge.setVisibility(View.VISIBLE);
            viewHolder.sectionTitleView.setVisibility(View.VISIBLE);
            // The header text appends the count in parentheses, for example the manager string
            // followed by (3).
            viewHolder.sectionTitleView.setText(activity.getResources().getString(R.string.army_manager) + "("+teamPerson.getArmyManagerTotalNum()+")");
        } else if (position == teamPerson.getArmyManagerTotalNum()){
            viewHolder.managerBadge.setVisibility(View.VISIBLE);
            viewHolder.sectionTitleView.setVisibility(View.VISIBLE);
            viewHolder.sectionTitleView.setText(activity.getResources().getString(R.string.army_members) + "("+teamPerson.getArmyMemberTotalNum()+")");
        } else {
            // Rows that start no group hide the badge and title, undoing what a recycled header
            // row may have set.
            viewHolder.managerBadge.setVisibility(View.GONE);
            viewHolder.sectionTitleView.setVisibility(View.GONE);
        }

        // isShowPower picks between two option layouts. Under it, another person's row and the
        // viewer's own row are handled differently.
        if (manager.isShowPower()) {
            // For another person's row, each listed pair (viewer role, row role) shows exactly one
            // of the four option groups. Viewer role 0 shows C for any row; viewer role 1 shows B
            // for row role 0 and C for 1 or 2; viewer role 2 shows A for row roles 0 and 1 and D
            // for 2.
            if (manager.getUid() != loginInfo.getUserId()) {
                viewHolder.powerView.setVisibility(View.VISIBLE);
                viewHolder.powerView.setBackgroundResource(R.drawable.teamspace_option_icon);
                if (armyRole == 0) {
                    viewHolder.roleOptionA.setVisibility(View.GONE);
                    viewHolder.roleOptionB.setVisibility(View.GONE);
                    viewHolder.roleOptionC.setVisibility(View.VISIBLE);
                    viewHolder.roleOptionD.setVisibility(View.GONE);
                } else if (armyRole == 1 && manager.getArmyRole() == 0) {
                    viewHolder.roleOptionA.setVisibility(View.GONE);
                    viewHolder.roleOptionB.setVisibility(View.VISIBLE);
                    viewHolder.roleOptionC.setVisibility(View.GONE);
                    viewHolder.roleOptionD.setVisibility(View.GONE);
                } else if (armyRole == 1 && manager.getArmyRole() == 1) {
                    viewHolder.roleOptionA.setVisibility(View.GONE);
                    viewHolder.roleOptionB.setVisibility(View.GONE);
                    viewHolder.roleOptionC.setVisibility(View.VISIBLE);
                    viewHolder.roleOptionD.setVisibility(View.GONE);
                } else if (armyRole == 1 && manager.getArmyRole() == 2) {
                    viewHolder.roleOptionA.setVisibility(View.GONE);
                    viewHolder.roleOptionB.setVisibility(View.GONE);
                    viewHolder.roleOptionC.setVisibility(View.VISIBLE);
                    viewHolder.roleOptionD.setVisibility(View.GONE);
                } else if (armyRole == 2 && manager.getArmyRole() == 0) {
                    // Group A serves two cases, so its icon and caption are rewritten here and in
                    // the next branch to match the row's role.
                    viewHolder.roleOptionA.setVisibility(View.VISIBLE);
                    viewHolder.roleOptionB.setVisibility(View.GONE);
                    viewHolder.roleOptionC.setVisibility(View.GONE);
                    viewHolder.roleOptionD.setVisibility(View.GONE);
                    viewHolder.roleIcon.setBackgroundResource(R.drawable.teamspace_to_military_advisor);
                    viewHolder.roleNote.setText(activity.getResources().getString(R.string.promote_army_manager));
                } else if (armyRole == 2 && manager.getArmyRole() == 1) {
                    viewHolder.roleOptionA.setVisibility(View.VISIBLE);
                    viewHolder.roleOptionB.setVisibility(View.GONE);
                    viewHolder.roleOptionC.setVisibility(View.GONE);
                    viewHolder.roleOptionD.setVisibility(View.GONE);
                    viewHolder.roleIcon.setBackgroundResource(R.drawable.teamspace_to_squad_leader);
                    viewHolder.roleNote.setText(activity.getResources().getString(R.string.promote_army_plus));
                } else if (armyRole == 2 && manager.getArmyRole() == 2) {
                    viewHolder.roleOptionA.setVisibility(View.GONE);
                    viewHolder.roleOptionB.setVisibility(View.GONE);
                    viewHolder.roleOptionC.setVisibility(View.GONE);
                    viewHolder.roleOptionD.setVisibility(View.VISIBLE);
                }
            } else {
                // On the viewer's own row only viewer role 2 gets the option icon, with group D.
                // Any other role gets the hide drawable, set invisible so it still keeps its
                // layout space.
                if (manager.getUid() == loginInfo.getUserId() && armyRole == 2) {
                    viewHolder.powerView.setBackgroundResource(R.drawable.teamspace_option_icon);
                    viewHolder.powerView.setVisibility(View.VISIBLE);
                    viewHolder.roleOptionA.setVisibility(View.GONE);
                    viewHolder.roleOptionB.setVisibility(View.GONE);
                    viewHolder.roleOptionC.setVisibility(View.GONE);
                    viewHolder.roleOptionD.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.powerView.setBackgroundResource(R.drawable.teamspace_option_hide);
                    viewHolder.powerView.setVisibility(View.INVISIBLE);
                    viewHolder.roleOptionA.setVisibility(View.GONE);
                    viewHolder.roleOptionB.setVisibility(View.GONE);
                    viewHolder.roleOptionC.setVisibility(View.GONE);
                    viewHolder.roleOptionD.setVisibility(View.GONE);
                }
            }
        } else {
            // Without isShowPower no option group is shown. The icon stays visible with the hide
            // drawable, except on the viewer's own row when the viewer's role is 0 or 1, where it
            // is made invisible; in both cases it keeps its layout space.
            if (manager.getUid() != loginInfo.getUserId() || (armyRole != 0 && armyRole != 1)) {
                viewHolder.powerView.setVisibility(View.VISIBLE);
                viewHolder.powerView.setBackgroundResource(R.drawable.teamspace_option_hide);
                viewHolder.roleOptionA.setVisibility(View.GONE);
                viewHolder.roleOptionB.setVisibility(View.GONE);
                viewHolder.roleOptionC.setVisibility(View.GONE);
                viewHolder.roleOptionD.setVisibility(View.GONE);
            } else {
                viewHolder.powerView.setVisibility(View.INVISIBLE);
                viewHolder.powerView.setBackgroundResource(R.drawable.teamspace_option_hide);
                viewHolder.roleOptionA.setVisibility(View.GONE);
                viewHolder.roleOptionB.setVisibility(View.GONE);
                viewHolder.roleOptionC.setVisibility(View.GONE);
                viewHolder.roleOptionD.setVisibility(View.GONE);
            }
        }

        // Once loaded, AvatarListener replaces the image with a rounded copy of the bitmap.
        ImageLoader.getInstance(activity).displayImage(manager.getAvatar(),
                viewHolder.avatarView, new AvatarListener(viewHolder.avatarView));
        viewHolder.avatarView.setVisibility(View.VISIBLE);

        viewHolder.nicknameView.setText(manager.getNickName());

        // Roles 1 and 2 each get their own tag text and background. Any other role clears and
        // hides the tag, so a recycled row's tag does not carry over.
        viewHolder.roleTag.setVisibility(View.VISIBLE);
        if (manager.getArmyRole() == 1) {
            viewHolder.roleTag.setText(activity.getResources().getString(R.string.team_member_tag_dp));
            viewHolder.roleTag.setBackgroundResource(R.drawable.teamspace_dp_bg);
        } else if (manager.getArmyRole() == 2) {
            viewHolder.roleTag.setText(activity.getResources().getString(R.string.team_member_tag_dl));
            viewHolder.roleTag.setBackgroundResource(R.drawable.teamspace_dl_bg);
        } else {
            viewHolder.roleTag.setText("");
            viewHolder.roleTag.setVisibility(View.GONE);
        }

        viewHolder.normalImageView.setVisibility(View.VISIBLE);
        // This URL goes through Utils.getImageUrl first; the avatar and title URLs are passed as
        // given.
        ImageLoader.getInstance(activity).displayImage(
                Utils.getImageUrl(manager.getNormalImage()),
                viewHolder.normalImageView,
                new SignImageListener(viewHolder.normalImageView));

        // Loaded without a listener, unlike the two images above.
        ImageLoader.getInstance(activity).displayImage(
                manager.getTitleUrl(),
                viewHolder.titleImageView);

        if (manager.getIsSign() == 1) {
            viewHolder.signView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.signView.setVisibility(View.GONE);
        }

        // The shared listener gets an Integer position from the item row but a TeamManagerBean
        // from every other action row, so it must read the tag type for each clicked view.
        viewHolder.itemRow.setTag(position);
        viewHolder.itemRow.setOnClickListener(clickListener);

        viewHolder.avatarRow.setTag(manager);
        viewHolder.avatarRow.setOnClickListener(clickListener);

        viewHolder.badgeRow.setTag(manager);
        viewHolder.badgeRow.setOnClickListener(clickListener);

        viewHolder.kickRow.setTag(manager);
        viewHolder.kickRow.setOnClickListener(clickListener);

        viewHolder.transferRow.setTag(manager);
        viewHolder.transferRow.setOnClickListener(clickListener);

        viewHolder.moveRow.setTag(manager);
        viewHolder.moveRow.setOnClickListener(clickListener);

        viewHolder.inviteRow.setTag(manager);
        viewHolder.inviteRow.setOnClickListener(clickListener);

        viewHolder.removeRow.setTag(manager);
        viewHolder.removeRow.setOnClickListener(clickListener);

        viewHolder.leaveRow.setTag(manager);
        viewHolder.leaveRow.setOnClickListener(clickListener);

        viewHolder.setRoleRow.setTag(manager);
        viewHolder.setRoleRow.setOnClickListener(clickListener);

        viewHolder.promoteRow.setTag(manager);
        viewHolder.promoteRow.setOnClickListener(clickListener);

        viewHolder.demoteRow.setTag(manager);
        viewHolder.demoteRow.setOnClickListener(clickListener);

        return convertView;
    }

    /**
     * Holds every child view of a row, looked up once at inflation and then kept in the row's tag.
     */
    public class TeamViewHolder {
        public ImageView avatarView;
        public TextView nicknameView;
        public TextView sectionTitleView;
        public TextView roleIcon;
        public TextView roleNote;
        public TextView roleTag;
        public ImageView normalImageView;
        public ImageView signView;
        public ImageView titleImageView;
        public ImageView powerView;
        public ImageView managerBadge;
        public RelativeLayout itemRow;
        public RelativeLayout avatarRow;
        public RelativeLayout badgeRow;
        public RelativeLayout removeRow;
        public RelativeLayout transferRow;
        public RelativeLayout promoteRow;
        public RelativeLayout demoteRow;
        public RelativeLayout kickRow;
        public RelativeLayout leaveRow;
        public RelativeLayout moveRow;
        public RelativeLayout setRoleRow;
        public RelativeLayout inviteRow;
        public LinearLayout roleOptionA;
        public LinearLayout roleOptionB;
        public LinearLayout roleOptionC;
        public LinearLayout roleOptionD;
    }

    public class AvatarListener implements ImageLoader.ImageListener {

        public ImageView avatarImage;

        public AvatarListener(ImageView imageView) {
            avatarImage = imageView;
        }

        /**
         * Errors are ignored, so the view keeps whatever image it already had.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
            final float xScale = 0;
            ImageViewUtils.setBitmapSafe(avatarImage, Utils.getRoundedBitmap(response.getBitmap(),
                    xScale));
        }
    }

    /**
     * Sets the loaded image at a fixed height of 15 dp, with its width taken from the bitmap's
     * aspect ratio and a right margin of 4 dp.
     */
    public class SignImageListener implements ImageLoader.ImageListener {
        public ImageView imageView;
        public LinearLayout.LayoutParams layoutParams;

        public SignImageListener(ImageView imageView) {
            this.imageView = imageView;
            // Each listener has its own LayoutParams, and getView creates a new listener for every
            // bind, so rows never share params.
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // A response without a bitmap is skipped, leaving the view's size and image as they
            // were.
            if (response == null || response.getBitmap() == null) {
                return;
            }
            layoutParams.height = DensityUtils.dp2px(activity, 15);
            // The width in dp is 15 × width / height with integer division: a 60x20 bitmap gives
            // 45 dp, and a 50x20 one gives 750 / 20 = 37 dp.
            layoutParams.width = DensityUtils.dp2px(activity,
                    (15 * response.getBitmap().getWidth()) / response.getBitmap().getHeight());

            layoutParams.rightMargin = DensityUtils.dp2px(activity, 4);

            imageView.setLayoutParams(layoutParams);
            ImageViewUtils.setBitmapSafe(imageView, response.getBitmap());
        }
    }
}
