/*
 * Binds a list of FriendInfo entries to rows of the new_fans_item layout. Each row shows an
 * avatar, name, intro, a level or credit badge, a follow button and a live indicator. getView
 * inflates a row once, caches its child views in a ViewHolder stored as the view's tag, and
 * rebinds every field on each call so recycled rows carry no stale state. The follow button does
 * not change any relation itself; it posts a FollowEvent through EventDispatcher with the
 * requested relation, uid and row position. The live animation's own tag records whether a row's
 * Lottie animation is already running.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;

import app.config.ImageLoader2;
import app.show.overlay.BadgeBitmapListener;
import event.FollowEvent;
import bus.EventDispatcher;

import java.util.List;

public class FollowListAdapter extends BaseAdapter {
    private boolean highlight=false;
    private BaseActivity activity;
    private List<FriendInfo> friends;
    private LayoutInflater inflater;
    /**
     * Applies to every row at once; when false, each row's follow button is set to GONE.
     */
    private boolean showFollowButton;
    /**
     * Only the value 4 is distinguished, selecting FOLLOW_LIST in posted events; any other value
     * selects FANS_LIST.
     */
    private int listType;
    public boolean hideBack;

    public FollowListAdapter(boolean showFollowButton, BaseActivity activity, List<FriendInfo> friends, int listType) {

       this.showFollowButton = showFollowButton;

        this.activity = activity;
        this.listType = listType;
        this.friends = friends;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null list is treated as empty.
		return friends == null ? 0 : friends.size();
	}

	public Object getItem(int position) {
		// Returns the boxed position, not the FriendInfo; callers needing the entry must index the
		// list themselves.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
        // There is no null or range check, so this relies on the list only asking for positions
        // below getCount.
        FriendInfo f = friends.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent without attaching lets the row get layout params from
            // the list while the list still adds it itself.
            convertView = inflater.inflate(R.layout.new_fans_item, parent, false);
            holder = new ViewHolder();
            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.nameView = convertView.findViewById(R.id.name_text);
			holder.topBadge = convertView.findViewById(R.id.top_badge);
            holder.levelIcon = convertView.findViewById(R.id.level_icon);
            holder.followButton = convertView.findViewById(R.id.follow_button);
            holder.introView = convertView.findViewById(R.id.signature_text);
            holder.liveTag=convertView.findViewById(R.id.live_tag);
            holder.liveAnimation = convertView.findViewById(R.id.live_animation);
            convertView.setTag(holder);
		} else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both views are hidden on every bind, and nothing in this adapter makes them visible.
        holder.liveTag.setVisibility(View.GONE);
        holder.topBadge.setVisibility(View.GONE);
        ImageLoader2.displayImage(activity,f.getAvatar(), holder.avatar);
        // Anchors get the level badge image, everyone else the credit badge; BadgeBitmapListener
        // receives the loaded bitmap for levelIcon.
        ImageLoader2.loadBitmap(activity,f.anchor ? f.getLevelUrl() : f.creditUrl, new BadgeBitmapListener(holder.levelIcon, activity));
        holder.nameView.setText(f.getUsername());
        holder.introView.setText(f.getIntro());
        // Relations 2 and 3 count as already followed and show the grey bordered style; every
        // other value shows the purple follow style.
        if(f.getRelation()==2||f.getRelation()==3){
            holder.followButton.setBackgroundResource(R.drawable.user_followed_border_bg);
            holder.followButton.setText("已关注");
            holder.followButton.setTextColor(Color.parseColor("#acabab"));
        }else {
            holder.followButton.setBackgroundResource(R.drawable.user_follow_white_bg);
            holder.followButton.setText("关注");
            holder.followButton.setTextColor(Color.parseColor("#C773FF"));

        }

        // Stores the row's friend on the button under the R.id.avatar key, so it does not collide
        // with the view's plain tag.
        holder.followButton.setTag(R.id.avatar, f);

        holder.followButton.setVisibility(showFollowButton ? View.VISIBLE : View.GONE);
		// A new listener is attached on every bind, replacing the one from the recycled view's
		// previous row, so it captures this row's friend and position.
		holder.followButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
                // Maps the current relation to the requested one: 0 or 1 becomes 1, anything else
                // becomes 2. For example, relation 3 posts 2.
                int relation=(f.getRelation()==0||f.getRelation()==1)?1:2;
                EventDispatcher.getDefault().post(new FollowEvent(listType==4?FollowEvent.FollowOperation.FOLLOW_LIST:FollowEvent.FollowOperation.FANS_LIST,relation, f.getUid(), position));
			}
		});

		if (f.getLiveStatus() == 1) {
            // Tag 1 means the animation is already loaded and looping on this view. A recycled row
            // that was live and is bound to another live friend skips this block and keeps
            // playing, while a fresh view (tag null) or one marked 0 loads the asset and starts
            // it.
            if (holder.liveAnimation.getTag() == null || (holder.liveAnimation.getTag() != null && !holder.liveAnimation.getTag().equals(1))) {
                holder.liveAnimation.setVisibility(View.VISIBLE);
                holder.liveAnimation.setAnimation("lottie/live.json");
                holder.liveAnimation.playAnimation();
                holder.liveAnimation.setTag(1);
                holder.liveAnimation.loop(true);
            }
        } else {

            // Marking 0 makes the next live bind restart the animation; cancelling stops the loop
            // on rows reused for offline friends.
            holder.liveAnimation.setTag(0);
            holder.liveAnimation.cancelAnimation();
            holder.liveAnimation.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView avatar;
        private TextView nameView;
		private ImageView topBadge;
        private TextView introView;
        private ImageView levelIcon;
        private TextView followButton;
        private ImageView liveTag;
        private LottieAnimationView liveAnimation;
    }
}
