/*
 * Shows a list of team groups, supplied through setTeams, which replaces the list and asks the
 * list to redraw. Each row shows the team name with its show id in bold, a member count against
 * capacity, a badge, the leader's nickname and a rounded avatar. The apply button carries its team
 * in its tag and reports to the listener given to the constructor. Tapping anywhere else on the
 * row opens TeamPersonActivity with the team id.
 */
package app.adapter;

import com.alsania.ui.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.TeamGroupBean;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;

import java.util.List;

import app.common.AppPreferences;

public class TeamListAdapter extends BaseAdapter {

	private LoginResultInfo loginInfo;
	ImageLoader imageLoader;
	private Activity activity;
	private List<TeamGroupBean> teams;
	private Context context;
	private View.OnClickListener clickListener;

	public TeamListAdapter(Context context, Activity activity, View.OnClickListener l) {
		this.context = context;
		// Read once from stored preferences when the adapter is built.
		this.loginInfo = AppPreferences.loadLoginInfo(context);
		this.clickListener = l;
		this.activity = activity;
		imageLoader = ImageLoader.getInstance(context);
	}

	/**
	 * Keeps the caller's list reference and triggers a redraw, so getCount and getView read the
	 * new teams.
	 */
	public void setTeams(List<TeamGroupBean> teams) {
		this.teams = teams;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Gives 0 rows before setTeams or for an empty list, so getItem and getView are never
		// asked for a position.
		if (teams != null && teams.size() > 0) {
			return teams.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return teams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_team, parent, false);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_view);
			holder.badgeView = (ImageView) convertView.findViewById(R.id.badge_view);
			
			holder.armyBadgeView = (ArmyBadgeView) convertView.findViewById(R.id.army_badge);
			holder.armyNameText = (TextView) convertView.findViewById(R.id.army_name_txt);
			holder.memberCountText = (TextView) convertView.findViewById(R.id.member_count_txt);
			holder.nicknameText = (TextView) convertView.findViewById(R.id.nickname_txt);
			holder.actionButton = (TextView) convertView.findViewById(R.id.action_txt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TeamGroupBean team = teams.get(position);
		
		// Joins the team name, the show-id label and the show id inside bold, coloured markup,
		// which Html.fromHtml then renders as styled text.
		String armyDescStr = team.getArmyName() + context.getResources().getString(R.string.team_show_id) + 
				"(<b><font color=\"#ff7a2c\">" + team.getShowId() + "</b>)";
		holder.armyNameText.setText(Html.fromHtml(armyDescStr));
		// Shows the label then current/maximum. A team with 12 of 30 places filled shows
		// "(12/30)".
		holder.memberCountText.setText(context.getResources().getString(R.string.team_stuff)
				+ "(" + team.getTotalMember() + "/" + team.getContainPerson() + ")");
		holder.armyBadgeView.setBadgeNumber(team.getArmyLevel(), team.getArmyName(), team.getBadgeUrl());
		holder.nicknameText.setText(context.getResources().getString(R.string.team_leader_name)
				+ team.getNickName());
		
		// A new listener per bind holds this row's ImageView, so the loaded bitmap lands in the
		// view that asked for it.
		imageLoader.displayImage(team.getArmyIconUrl(), holder.avatarView, new AvatarImageListener(holder.avatarView));
		
		holder.actionButton.setText(context.getResources().getString(R.string.team_apply));
		// The tag lets the shared listener tell which team's button was pressed. It is reset on
		// every bind, so a recycled button reports the current team.
		holder.actionButton.setTag(team);
		holder.actionButton.setOnClickListener(clickListener);
		
		// A new listener per bind captures the final team, so a recycled row opens the team it now
		// shows, passing its id under the "jid" key.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TeamPersonActivity.class);
				intent.putExtra("jid", team.getId());
				context.startActivity(intent);
			}
		});

		return convertView;
	}
	
	/**
	 * Rounds the loaded bitmap with Utils.toRoundedBitmap and sets it on the captured view. A
	 * failed load leaves the view as it was.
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

	private class ViewHolder {
		ImageView avatarView;
		ImageView badgeView;
		ArmyBadgeView armyBadgeView;

		TextView armyNameText;
		TextView memberCountText;
		TextView nicknameText;
		TextView actionButton;
	}

}
