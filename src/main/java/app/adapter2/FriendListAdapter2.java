/*
 * Binds friend records to rows showing an avatar, name, a gender text built with the getAge
 * result, the formatted birthday, intro and action time. An action button or relation icon is also
 * shown, chosen from the record's relation values. One shared listener handles two cases. For the
 * avatar, it opens CardActivity with the stored uid. For the action button, it passes the uid and
 * row position to extraData when that is a RelationFansActivity or FansFragment. The showActions
 * flag decides whether the button can appear at all.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.fragments.FansFragment;
import com.alsania.ui.relation.RelationFansActivity;
import com.alsania.utils.Utils;

import java.util.List;

public class FriendListAdapter2 extends BaseAdapter {

	private class FriendViewHolder {
		ImageView avatar;
		TextView nameView;
		TextView genderView;
		TextView ageView;
		TextView introView;
		TextView actionDayView;
		Button actionButton;
		ImageView relationIcon;
	}

	private Context context;
	private ImageLoader imageLoader;
	private List<FriendInfo> friends;

	private boolean showActions;
	/**
	 * Reads the uid and position from view tags keyed by resource ids, falling back to 0 when a
	 * tag is missing. The clicked view's id selects the branch.
	 */
	private View.OnClickListener actionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int uid = v.getTag(R.id.fuid) == null ? 0 : (Integer) v
					.getTag(R.id.fuid);
			int position = v.getTag(R.id.item_friend_relation) == null ? 0
					: (Integer) v.getTag(R.id.item_friend_relation);

			switch (v.getId()) {
			case R.id.item_friend_avatar:
				Intent intent = new Intent(context, CardActivity.class);
				intent.putExtra("id", uid);
				context.startActivity(intent);
				break;
			case R.id.btn_action:
				// If extraData is of any other type, a button tap does nothing. Both host calls
				// pass 1 as the first argument.
				if (extraData instanceof RelationFansActivity) {
					((RelationFansActivity) extraData).sendRelation(1, uid, position);
				} else if (extraData instanceof FansFragment) {
					((FansFragment) extraData).changeRelation(1, uid, position);
				}
				break;
			}
		}
	};
	/**
	 * This is an untyped host object, checked with instanceof only when a click happens.
	 */
	private Object extraData;

	public FriendListAdapter2(Context context, List<FriendInfo> friends,
			Object extraData, boolean showActions) {
		this.context = context;
		this.friends = friends;
		this.extraData = extraData;
		this.showActions = showActions;
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		// friends must stay non-null, because it is not checked here or in getView.
		return friends.size();
	};

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		FriendViewHolder holder;
		if (view == null) {
			holder = new FriendViewHolder();
			view = View.inflate(context, R.layout.item_friend, null);
			holder.avatar = (ImageView) view
					.findViewById(R.id.item_friend_avatar);
			holder.nameView = (TextView) view.findViewById(R.id.item_friend_nickname);
			holder.genderView = (TextView) view.findViewById(R.id.item_friend_gender);
			holder.ageView = (TextView) view.findViewById(R.id.item_friend_age);
			holder.introView = (TextView) view.findViewById(R.id.item_friend_intro);
			holder.actionDayView = (TextView) view.findViewById(R.id.item_friend_time);
			holder.actionButton = (Button) view.findViewById(R.id.btn_action);
			holder.relationIcon = (ImageView) view
					.findViewById(R.id.item_friend_relation);
			view.setTag(holder);
		} else {
			holder = (FriendViewHolder) view.getTag();
		}
		FriendInfo friendInfo = friends.get(position);
		imageLoader.displayImage(friendInfo.getAvatar(), holder.avatar);
		// The uid is stored under the fuid key so the shared listener can read it back.
		holder.avatar.setTag(R.id.fuid, friendInfo.getUid());
		holder.avatar.setOnClickListener(actionListener);
		holder.nameView.setText(friendInfo.getUsername());
		if (showActions) {
			// A dance_relation of 2 takes precedence over every relation value, in both branches.
			if (friendInfo.getDance_relation() == 2) {
				holder.actionButton.setVisibility(View.GONE);
				holder.relationIcon
						.setBackgroundResource(R.drawable.dancer_relation);
				holder.relationIcon.setVisibility(View.VISIBLE);
			} else if (friendInfo.getRelation() == 0
					|| friendInfo.getRelation() == 1) {
				// For relation 0 or 1, the button is tagged with the uid and row position, which
				// the host callback later receives.
				holder.actionButton.setTag(R.id.fuid, friendInfo.getUid());
				holder.actionButton.setTag(R.id.item_friend_relation, position);
				holder.actionButton.setOnClickListener(actionListener);
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.relationIcon.setVisibility(View.GONE);
			} else if (friendInfo.getRelation() == 2) {
				holder.actionButton.setVisibility(View.GONE);
				holder.relationIcon.setVisibility(View.GONE);
			} else if (friendInfo.getRelation() == 3) {
				// Relation 3 hides the button and shows the qm_icon drawable instead.
				holder.actionButton.setVisibility(View.GONE);
				holder.relationIcon.setBackgroundResource(R.drawable.qm_icon);
				holder.relationIcon.setVisibility(View.VISIBLE);
			}
		} else {
			// Without actions, the button is hidden and only the two icon cases can show.
			holder.actionButton.setVisibility(View.GONE);
			if (friendInfo.getDance_relation() == 2) {
				holder.relationIcon
						.setBackgroundResource(R.drawable.dancer_relation);
				holder.relationIcon.setVisibility(View.VISIBLE);
			} else if (friendInfo.getRelation() == 3) {
				holder.relationIcon.setBackgroundResource(R.drawable.qm_icon);
				holder.relationIcon.setVisibility(View.VISIBLE);
			} else {
				holder.relationIcon.setVisibility(View.GONE);
			}
		}
		// Gender 1 gets the male background and the U+2642 sign. Any other value, including 0,
		// gets the female ones. The text is the getAge result, a space and the sign.
		if (friendInfo.getGender() == 1) {
			holder.genderView.setBackgroundResource(R.drawable.male_ic);
			holder.genderView.setText(Utils.getAge(friendInfo.getBirthday())
					+ " " + '\u2642');// male_ic
		} else {
			holder.genderView.setBackgroundResource(R.drawable.female_ic);
			holder.genderView.setText(Utils.getAge(friendInfo.getBirthday())
					+ " " + '\u2640');// female_ic
		}
		// ageView receives the formatted birthday, while the getAge result appears in genderView.
		holder.ageView.setText(Utils
				.formatBirthday(friendInfo.getBirthday()));
		holder.introView.setText(friendInfo.getIntro());
		holder.actionDayView.setText(Utils
				.formatTime(friendInfo.getActionDay()));

		return view;
	}

}
