/*
 * Lists teams with their name and show id, member count against capacity, badge, leader and icon.
 * Each row's action button carries its TeamGroupBean as a tag and uses the shared listener passed
 * to the constructor, while a tap anywhere else on the row opens TeamPersonActivity with the team
 * id under "jid". Icons are loaded through the image loader into an AvatarLoadListener, which
 * rounds the bitmap with radius 0 and sets it on the row's image view. setTeams replaces the list
 * reference and refreshes the view.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.TeamGroupBean;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;

import app.util2.AppPrefs;
import app.util2.ImageViewUtils;

import java.util.List;

public class TeamListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; null or empty gives zero rows.
	 */
	private List<TeamGroupBean> teams;
	private LoginResultInfo loginInfo;
	private OnClickListener clickListener;
	private Activity activity;
	private ImageLoader imageLoader;

	public TeamListAdapter(Context c, Activity activity, OnClickListener listener) {
		context = c;
		loginInfo = AppPrefs.loadLoginInfo(c);
		clickListener = listener;
		this.activity = activity;
		imageLoader = ImageLoader.getInstance(c);
	}

	public void setTeams(List<TeamGroupBean> teams) {
		this.teams = teams;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (teams != null && teams.size() > 0) {
			return teams.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions below getCount; when that count is positive the list is
		// non-null.
		return teams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeamViewHolder holder = null;
		if (convertView == null) {
			holder = new TeamViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.team_group_listitem,parent,false);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.team_icon);
			holder.badgeView = (ImageView) convertView.findViewById(R.id.team_badge);
            holder.armyBadgeView = (ArmyBadgeView) convertView.findViewById(R.id.army_badge);
			holder.nameView = (TextView) convertView.findViewById(R.id.team_name);
			holder.memberCountView = (TextView) convertView.findViewById(R.id.members_count);
			holder.leaderView = (TextView) convertView.findViewById(R.id.leader_name);
			holder.actionView = (TextView) convertView.findViewById(R.id.action);
			convertView.setTag(holder);
		} else {
			holder = (TeamViewHolder) convertView.getTag();
		}
		final TeamGroupBean team = teams.get(position);
		// The name is built as HTML with the show id in bold orange; a team named "A" with show id
		// 12 gives "A" plus the army-name string, then "(12)" with 12 in bold orange.
		String text = team.getArmyName() + context.getResources().getString(R.string.army_name)
				+ "(<b><font color=\"#ff7a2c\">" + team.getShowId() + "</b>)";
		holder.nameView.setText(Html.fromHtml(text));
		// Shows the members text followed by "(total/capacity)", for example "(8/50)".
		holder.memberCountView.setText(context.getResources().getString(R.string.army_members) + "(" + team.getTotalMember() + "/"
				+ team.getContainPerson() + ")");
		holder.armyBadgeView.setBadgeNumber(team.getArmyLevel(),team.getArmyName(),team.getBadgeUrl());
		holder.leaderView.setText(context.getResources().getString(R.string.army_leader) + team.getNickName());
		// A new listener is made on every bind, tied to this row's current image view.
		imageLoader.displayImage(team.getArmyIconUrl(), holder.avatarView, new AvatarLoadListener(holder.avatarView));

		holder.actionView.setText(context.getResources().getString(R.string.team_pop_msg_join));
		// The tag lets the one shared listener tell which team's button was pressed.
		holder.actionView.setTag(team);
		holder.actionView.setOnClickListener(clickListener);
		// A new listener is set on every bind, capturing this row's team and replacing the
		// listener left by the row's previous use.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TeamPersonActivity.class);
				intent.putExtra("jid", team.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class AvatarLoadListener implements ImageListener {

		private ImageView imageView;

		public AvatarLoadListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageContainer container, boolean isImmediate) {
			// The loaded bitmap is passed through toRoundCorner with a radius of 0 and then set
			// through setBitmapSafe.
			ImageViewUtils.setBitmapSafe(imageView,Utils.toRoundCorner(container.getBitmap(), 0));
		}

	}

	private class TeamViewHolder {
		ImageView avatarView;
		ImageView badgeView;
        ArmyBadgeView armyBadgeView;
		TextView nameView;
		TextView memberCountView;
		TextView leaderView;
		TextView actionView;
	}

}
