/*
 * Shows rewards as rows with an icon, a value and a check mark that only unclicked rewards
 * display. refreshRewards rebuilds the list: clicked rewards keep their slots and the other slots
 * are refilled at random from new data, and then the view is notified.
 */
package app.adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.Reward;

import java.util.ArrayList;
import java.util.Random;

import app.common.AppLog;

public class RewardAdapter extends BaseAdapter {
	private ArrayList<Reward> rewards;
	private LayoutInflater inflater;

	public RewardAdapter(ArrayList<Reward> data,Context context) {
		// A null or empty list is rejected at construction, so the adapter never starts empty.
		if (data == null || data.isEmpty())
			throw new IllegalArgumentException(
					"the data of Adapter can't be Empty !");
		inflater = LayoutInflater.from(context);
		this.rewards = data;
	}

	@Override
	public Reward getItem(int position) {
		return rewards.get(position);
	}

	@Override
	public int getCount() {
		return rewards.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	public void refreshRewards(ArrayList<Reward> data) {
		ArrayList<Reward> newRewards = new ArrayList<Reward>(9);

		ArrayList<Reward> allRewards = new ArrayList<Reward>();
		ArrayList<Integer> clickRewards = new ArrayList<Integer>();
		ArrayList<Integer> unClick = new ArrayList<Integer>();
		// Old indices are split into clicked and unclicked ones; only the unclicked slots get new
		// rewards.
		for (int i = 0; i < rewards.size(); i++) {
			if (rewards.get(i).isClicked) {
				clickRewards.add(i);
			} else {
				unClick.add(i);
			}
		}
		// Candidates are the new data followed by the old unclicked rewards, which fill in when
		// data has fewer items than there are free slots.
		allRewards.addAll(data);
		for (int i = 0; i < unClick.size(); i++) {
			allRewards.add(rewards.get(unClick.get(i)));
		}
		ArrayList<Integer> randomArray = new ArrayList<Integer>();
		Random random = new Random();
		// Draws distinct random indices below unClick.size() until it holds a shuffled order of
		// all of them, so only the first unClick.size() candidates are used.
		for (int i = 0; i < unClick.size();) {
			int r = random.nextInt(unClick.size());
			if (randomArray.contains(r))
				continue;
			randomArray.add(r);
			i++;
		}
		for (int i = 0; i < randomArray.size(); i++) {
			newRewards.add(allRewards.get(randomArray.get(i)));
		}
		// Clicked rewards are inserted in ascending index order, which puts each one back at its
		// old index. With clicks at 2 and 5 and seven random picks, inserting at 2 and then at 5
		// gives nine items with both clicked rewards in place. The list keeps its old size.
		for (int i = 0; i < clickRewards.size(); i++) {
			newRewards.add(clickRewards.get(i), rewards.get(clickRewards.get(i)));
		}
		rewards = newRewards;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RewardViewHolder item;

		if (null == convertView) {
			item = new RewardViewHolder();
			convertView = inflater.inflate(R.layout.item_reward, null, false);
			item.backgroundView = (ImageView) convertView.findViewById(R.id.reward_bg_iv);
			item.container = (RelativeLayout) convertView.findViewById(R.id.reward_container_rl);
			item.iconView = (ImageView) item.container.findViewById(R.id.reward_icon_iv);
			item.valueView = (TextView) item.container.findViewById(R.id.reward_value_tv);
			item.checkView = (ImageView) item.container.findViewById(R.id.reward_check_iv);

			convertView.setTag(item);
		} else {
			item = (RewardViewHolder) convertView.getTag();
		}

		Reward reward = getItem(position);
		// Each reward's bitmap must be non-null; its size is logged on every bind.
		AppLog.logVerbose("Bitmap", "w " + reward.bitmap.getWidth() + "; h "
				+ reward.bitmap.getHeight());
		if (reward.isClicked) {
			// 被点击了的不显示选中标识
			item.checkView.setVisibility(View.INVISIBLE);
		} else {
			// 没有被点击的item显示选中标识
			item.checkView.setVisibility(View.VISIBLE);
		}
		// Value text is the number followed directly by the reward's type. Zero or negative values
		// hide the text and free its space.
		if (reward.vlaue > 0) {
			item.valueView.setVisibility(View.VISIBLE);
			item.valueView.setText(""+reward.vlaue + reward.getType());
		} else {
			item.valueView.setVisibility(View.GONE);
		}
		item.iconView.setImageBitmap(reward.bitmap);
		return convertView;
	}

	private class RewardViewHolder {
		public ImageView backgroundView;
		public RelativeLayout container;
		public ImageView iconView;
		public TextView valueView;
		public ImageView checkView;
	}

}
