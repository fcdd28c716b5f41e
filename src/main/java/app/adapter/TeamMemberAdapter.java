/*
 * Lists a team's managers followed by its members in one list, with a section header at the first
 * manager and at the first member. setData supplies the rows and the viewer's own record, whose
 * role is cached. getView then picks which action bar to show by comparing the viewer's role, the
 * row's role, whether the row is the logged-in user and the row's isShowPower flag. Every action
 * row reports to one shared listener. The header row carries the row position as its tag, and the
 * rest carry the row's bean. Avatars are drawn rounded, and badges are scaled to a fixed height.
 */
package app.adapter;

import com.alsania.ui.R;

import android.app.Activity;
import android.graphics.Bitmap;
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
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import app.common.AppPreferences;
import app.util2.DensityUtils;

public class TeamMemberAdapter extends BaseAdapter {

	/**
	 * Holds every row. The first getArmyManagerTotalNum entries fall under the manager header and
	 * the rest under the member header.
	 */
	private List<TeamManagerBean> managers;
	/**
	 * The viewer's own team record. It supplies the viewer's role and the two header counts.
	 */
	private TeamPersonBean person;
	private Activity activity;
	/**
	 * The viewer's role (0, 1 or 2), cached at setData and compared in getView with each row's own
	 * role.
	 */
	private int role;
	
	/**
	 * Compared by user id with each row's uid to find the viewer's own row.
	 */
	private LoginResultInfo loginInfo;
	
	private View.OnClickListener clickListener;
	
	public TeamMemberAdapter(Activity activity, View.OnClickListener l) {
		this.activity = activity;
		this.clickListener = l;
		this.loginInfo = AppPreferences.loadLoginInfo(activity);
	}
	
	/**
	 * person must be non-null because its role is read at once. Rows appear only after this call,
	 * since getCount is 0 while managers is null.
	 */
	public void setData(ArrayList<TeamManagerBean> managers, TeamPersonBean person) {
		this.person = person;
		this.managers = managers;
		role = person.getArmyRole();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (managers != null) {
			return managers.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the bean. Click handlers get the bean from the tags set in
		// getView.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up once per inflated row and cached in the holder in the view's
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity.getApplicationContext(), R.layout.item_list_team_member, null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.member_avatar_view);

			holder.roleLabel = (TextView) convertView.findViewById(R.id.team_role_label);
			holder.badgeView = (ImageView) convertView.findViewById(R.id.member_badge_view);
			holder.rowBackground = (ImageView) convertView.findViewById(R.id.team_member_row);
			holder.headerIcon = (ImageView) convertView.findViewById(R.id.up_down_img);
			holder.signIcon = (ImageView) convertView.findViewById(R.id.have_work_img);
			holder.titleIcon = (ImageView) convertView.findViewById(R.id.title_view);
			holder.nicknameText = (TextView) convertView.findViewById(R.id.member_nickname_txt);
			holder.sectionTitle = (TextView) convertView.findViewById(R.id.top_txt);
			
			holder.actionLabel = (TextView) convertView.findViewById(R.id.member_action_label);
			holder.actionText = (TextView) convertView.findViewById(R.id.member_action_txt);
			
			holder.headerRow = (RelativeLayout) convertView.findViewById(R.id.team_manager_display);
			holder.transferRow = (RelativeLayout) convertView.findViewById(R.id.team_member_change_group_name);
			holder.kickRow = (RelativeLayout) convertView.findViewById(R.id.team_member_zhuan_jia_txt);
			holder.promoteRow = (RelativeLayout) convertView.findViewById(R.id.team_member_promote_layout);
			holder.demoteRow = (RelativeLayout) convertView.findViewById(R.id.team_member_empty_layout);
			holder.inviteRow = (RelativeLayout) convertView.findViewById(R.id.team_member_clear_look_txt);
			holder.chatRow = (RelativeLayout) convertView.findViewById(R.id.team_member_clear_info_layout);
			holder.profileRow = (RelativeLayout) convertView.findViewById(R.id.team_member_introduction_txt);
			holder.muteRow = (RelativeLayout) convertView.findViewById(R.id.team_member_transfer_leader_layout);
			holder.leaveRow = (RelativeLayout) convertView.findViewById(R.id.team_member_changethe_group_name);
			holder.reportRow = (RelativeLayout) convertView.findViewById(R.id.team_member_clear_mesg);
			holder.blockRow = (RelativeLayout) convertView.findViewById(R.id.team_member_transfer_kick);
			
			
			holder.roleOwnerBar = (LinearLayout) convertView.findViewById(R.id.owner_layout);
			holder.roleAdminBar = (LinearLayout) convertView.findViewById(R.id.manager_layout);
			holder.roleMemberBar = (LinearLayout) convertView.findViewById(R.id.member_layout);
			holder.roleGuestBar = (LinearLayout) convertView.findViewById(R.id.apply_layout);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		final TeamManagerBean bean = managers.get(position);
		
		// Clears any header a recycled row showed before deciding whether this row needs one.
		holder.sectionTitle.setVisibility(View.GONE);
		// Headers sit at row 0 (managers) and at row managerTotal (members). With 3 managers, the
		// headers are at rows 0 and 3. If managerTotal is 0, row 0 skips the first branch and
		// takes the member header.
		if (position == 0 && person.getArmyManagerTotalNum() > 0) {
			holder.headerIcon.setVisibility(View.VISIBLE);
			holder.sectionTitle.setVisibility(View.VISIBLE);
			holder.sectionTitle.setText(activity.getResources().getString(R.string.team_group_manager)
					+ "(" + person.getArmyManagerTotalNum() + ")");
		} else if (position == person.getArmyManagerTotalNum()) {
			holder.headerIcon.setVisibility(View.VISIBLE);
			holder.sectionTitle.setVisibility(View.VISIBLE);
			holder.sectionTitle.setText(activity.getResources().getString(R.string.team_group_member)
					+ "(" + person.getArmyMemberTotalNum() + ")");
		} else {
			holder.headerIcon.setVisibility(View.GONE);
			holder.sectionTitle.setVisibility(View.GONE);
		}
		
		// Every branch below sets the visibility of all four bars and of the background, so
		// recycled rows don't keep a previous row's bars. The exception is a viewer role or row
		// role outside the listed pairs, which leaves the bars as they were.
		if (bean.isShowPower()) {
			if (bean.getUid() != loginInfo.getUserId()) {
				holder.rowBackground.setVisibility(View.VISIBLE);
				holder.rowBackground.setBackgroundResource(R.drawable.radius_common_white);
				
				// With isShowPower set, for someone else's row: viewer role 0 always gets the
				// member bar. Viewer role 1 gets the admin bar for role 0 rows and the member bar
				// for role 1 or 2 rows.
				if (role == 0) {
					holder.roleOwnerBar.setVisibility(View.GONE);
					holder.roleAdminBar.setVisibility(View.GONE);
					holder.roleMemberBar.setVisibility(View.VISIBLE);
					holder.roleGuestBar.setVisibility(View.GONE);

				} else if (role == 1 && bean.getArmyRole() == 0) {
					holder.roleOwnerBar.setVisibility(View.GONE);
					holder.roleAdminBar.setVisibility(View.VISIBLE);
					holder.roleMemberBar.setVisibility(View.GONE);
					holder.roleGuestBar.setVisibility(View.GONE);
				} else if (role == 1 && bean.getArmyRole() == 1) {
					holder.roleOwnerBar.setVisibility(View.GONE);
					holder.roleAdminBar.setVisibility(View.GONE);
					holder.roleMemberBar.setVisibility(View.VISIBLE);
					holder.roleGuestBar.setVisibility(View.GONE);
				} else if (role == 1 && bean.getArmyRole() == 2) {
					holder.roleOwnerBar.setVisibility(View.GONE);
					holder.roleAdminBar.setVisibility(View.GONE);
					holder.roleMemberBar.setVisibility(View.VISIBLE);
					holder.roleGuestBar.setVisibility(View.GONE);
				} else if (role == 2 && bean.getArmyRole() == 0) {
					holder.roleOwnerBar.setVisibility(View.VISIBLE);
					holder.roleAdminBar.setVisibility(View.GONE);
					holder.roleMemberBar.setVisibility(View.GONE);
					holder.roleGuestBar.setVisibility(View.GONE);
					holder.actionLabel.setBackgroundResource(R.drawable.radius_second_red);
					holder.actionText.setText(activity.getResources().getString(R.string.team_promote_up));
				} else if (role == 2 && bean.getArmyRole() == 1) {
					holder.roleOwnerBar.setVisibility(View.VISIBLE);
					holder.roleAdminBar.setVisibility(View.GONE);
					holder.roleMemberBar.setVisibility(View.GONE);
					holder.roleGuestBar.setVisibility(View.GONE);
					holder.actionLabel.setBackgroundResource(R.drawable.radius_deep_blue_color);
					holder.actionText.setText(activity.getResources().getString(R.string.team_demote_down));
				} else if (role == 2 && bean.getArmyRole() == 2) {
					holder.roleOwnerBar.setVisibility(View.GONE);
					holder.roleAdminBar.setVisibility(View.GONE);
					holder.roleMemberBar.setVisibility(View.GONE);
					holder.roleGuestBar.setVisibility(View.VISIBLE);
				}
			} else if (bean.getUid() == loginInfo.getUserId() && role == 2) {
				holder.rowBackground.setBackgroundResource(R.drawable.radius_common_white);
				holder.rowBackground.setVisibility(View.VISIBLE);
				holder.roleOwnerBar.setVisibility(View.GONE);
				holder.roleAdminBar.setVisibility(View.GONE);
				holder.roleMemberBar.setVisibility(View.GONE);
				holder.roleGuestBar.setVisibility(View.VISIBLE);
			} else {
				holder.rowBackground.setBackgroundResource(R.drawable.radius_common_white_color);
				holder.rowBackground.setVisibility(View.INVISIBLE);
				holder.roleOwnerBar.setVisibility(View.GONE);
				holder.roleAdminBar.setVisibility(View.GONE);
				holder.roleMemberBar.setVisibility(View.GONE);
				holder.roleGuestBar.setVisibility(View.GONE);
			}
		} else {
			// Without isShowPower, every bar is hidden. Only the background differs: it is
			// INVISIBLE on the viewer's own row when the role is 0 or 1, and VISIBLE otherwise.
			if (bean.getUid() == loginInfo.getUserId() && (role == 0 || role == 1)) {
				holder.rowBackground.setVisibility(View.INVISIBLE);
				holder.rowBackground.setBackgroundResource(R.drawable.radius_common_white_color);
				holder.roleOwnerBar.setVisibility(View.GONE);
				holder.roleAdminBar.setVisibility(View.GONE);
				holder.roleMemberBar.setVisibility(View.GONE);
				holder.roleGuestBar.setVisibility(View.GONE);
			} else {
				holder.rowBackground.setVisibility(View.VISIBLE);
				holder.rowBackground.setBackgroundResource(R.drawable.radius_common_white_color);
				holder.roleOwnerBar.setVisibility(View.GONE);
				holder.roleAdminBar.setVisibility(View.GONE);
				holder.roleMemberBar.setVisibility(View.GONE);
				holder.roleGuestBar.setVisibility(View.GONE);
			}
		}

		// The avatar goes through AvatarImageListener, which rounds the bitmap before setting it.
		ImageLoader.getInstance(activity).displayImage(bean.getAvatar(), holder.avatarView, new AvatarImageListener(holder.avatarView));
		holder.avatarView.setVisibility(View.VISIBLE);
		holder.nicknameText.setText(bean.getNickName());
		// Made visible again on every bind because the fallback branch below hides it for rows
		// whose role is neither 1 nor 2.
		holder.roleLabel.setVisibility(View.VISIBLE);
		if (bean.getArmyRole() == 1) {
			holder.roleLabel.setText(activity.getResources().getString(R.string.team_manager_role));
			holder.roleLabel.setBackgroundResource(R.drawable.team_manager_role_bg);
		} else if (bean.getArmyRole() == 2) {
			holder.roleLabel.setText(activity.getResources().getString(R.string.team_owner_role));
			holder.roleLabel.setBackgroundResource(R.drawable.team_owner_role_bg);
		} else {
			holder.roleLabel.setText("");
			holder.roleLabel.setVisibility(View.GONE);
		}
		holder.badgeView.setVisibility(View.VISIBLE);
		// The badge URL goes through Utils.addBigSuffix. BadgeImageListener then sizes the view to
		// the bitmap's proportions.
		ImageLoader.getInstance(activity).displayImage(Utils.addBigSuffix(bean.getNormalImage()), holder.badgeView, new BadgeImageListener(holder.badgeView));
		ImageLoader.getInstance(activity).displayImage(bean.getTitleUrl(), holder.titleIcon);
		// The sign icon shows only when isSign is exactly 1.
		if (bean.getIsSign() == 1) {
			holder.signIcon.setVisibility(View.VISIBLE);
		} else {
			holder.signIcon.setVisibility(View.GONE);
		}
		
		// The header row's tag is the Integer position, while every other action row carries the
		// bean. The shared listener therefore receives both types.
		holder.headerRow.setTag(position);
		holder.headerRow.setOnClickListener(clickListener);
		// The tags are reset on every bind, so a recycled row reports the bean it now shows.
		holder.transferRow.setTag(bean);
		holder.transferRow.setOnClickListener(clickListener);
		holder.kickRow.setTag(bean);
		holder.kickRow.setOnClickListener(clickListener);
		holder.profileRow.setTag(bean);
		holder.profileRow.setOnClickListener(clickListener);
		holder.demoteRow.setTag(bean);
		holder.demoteRow.setOnClickListener(clickListener);
		holder.leaveRow.setTag(bean);
		holder.leaveRow.setOnClickListener(clickListener);
		holder.blockRow.setTag(bean);
		holder.blockRow.setOnClickListener(clickListener);
		holder.promoteRow.setTag(bean);
		holder.promoteRow.setOnClickListener(clickListener);
		holder.muteRow.setTag(bean);
		holder.muteRow.setOnClickListener(clickListener);
		holder.reportRow.setTag(bean);
		holder.reportRow.setOnClickListener(clickListener);
		holder.inviteRow.setTag(bean);
		holder.inviteRow.setOnClickListener(clickListener);
		holder.chatRow.setTag(bean);
		holder.chatRow.setOnClickListener(clickListener);
		
		return convertView;
	}
	
	/**
	 * Rounds the loaded bitmap with Utils.toRoundedBitmap and sets it on the captured view. A
	 * failed load leaves the view unchanged.
	 */
	public class AvatarImageListener implements ImageLoader.ImageListener {
		private ImageView imageView = null;

		public AvatarImageListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {

		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
			Bitmap bitmap = response.getBitmap();
			bitmap = Utils.toRoundedBitmap(bitmap, 0);
			imageView.setImageBitmap(bitmap);
		}

	}
	
	/**
	 * Sizes the badge view to a 15dp height with the bitmap's width-to-height ratio, plus a 4dp
	 * right margin, then sets the bitmap.
	 */
	private class BadgeImageListener implements ImageLoader.ImageListener {

		private ImageView badgeImage;
		private LinearLayout.LayoutParams badgeParams;
		

		public BadgeImageListener(ImageView image) {
			badgeImage = image;
			// -2 is WRAP_CONTENT for both sides. onResponse overwrites the height and width before
			// the params are applied.
			badgeParams = new LinearLayout.LayoutParams(-2, -2);
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {

		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
			// Changes nothing when no bitmap arrived, so the view keeps its earlier size and
			// image.
			if (response != null && response.getBitmap() != null) {
				badgeParams.height = DensityUtils.dpToPx(activity, 15);
				// Integer maths keeps the ratio at 15dp high. A 60x20 bitmap gives 60*15/20 = 45dp
				// wide, and a 50x20 bitmap gives 750/20 = 37dp after truncation.
				badgeParams.width = DensityUtils.dpToPx(activity, (response.getBitmap().getWidth() * 15 / response.getBitmap().getHeight()));
				badgeParams.rightMargin = DensityUtils.dpToPx(activity, 4);
				badgeImage.setLayoutParams(badgeParams);
				badgeImage.setImageBitmap(response.getBitmap());
			}
		}

	}

	private class ViewHolder {
		ImageView avatarView;
		ImageView badgeView;
		TextView roleLabel;
		TextView nicknameText;
		ImageView headerIcon;
		ImageView signIcon;
		ImageView titleIcon;
		ImageView rowBackground;
		TextView sectionTitle;
		
		TextView actionLabel;
		TextView actionText;
		
		RelativeLayout headerRow;
		RelativeLayout transferRow;
		RelativeLayout kickRow;
		RelativeLayout promoteRow;
		RelativeLayout demoteRow;
		RelativeLayout inviteRow;
		RelativeLayout chatRow;
		RelativeLayout profileRow;
		RelativeLayout muteRow;
		RelativeLayout leaveRow;
		RelativeLayout reportRow;
		RelativeLayout blockRow;
		
		LinearLayout roleOwnerBar;
		LinearLayout roleAdminBar;
		LinearLayout roleMemberBar;
		LinearLayout roleGuestBar;
	}
}
