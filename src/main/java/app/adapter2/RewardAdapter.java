/*
 * Shows Reward items, each with an image, an optional value text and a check mark. The rewards can
 * be reshuffled while clicked ones stay in place. getView binds straight from the rewards list,
 * and shuffleRewards builds a new list of the same size, swaps it in and notifies the view.
 */
package app.adapter2;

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

import app.util2.ImageViewUtils;

import java.util.ArrayList;
import java.util.Random;

public class RewardAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private ArrayList<Reward> rewards;

	public RewardAdapter(ArrayList<Reward> rewards, Context context) {
		// A null or empty list is rejected here, so getCount and getItem start from a non-empty
		// list.
		if (rewards == null || rewards.isEmpty()) {
			throw new IllegalArgumentException(
					"the data of Adapter can't be Empty !");
		}
		this.inflater = LayoutInflater.from(context);
		this.rewards = rewards;

	}

	@Override
	public int getCount() {
		return rewards.size();
	}

	@Override
	public Reward getItem(int position) {
		return rewards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RewardViewHolder holder;
		if (convertView == null) {
			holder = new RewardViewHolder();
			convertView = inflater.inflate(R.layout.item_egg_room, null, false);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.imageTagEgg);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_imageValueEgg);
			holder.image = (ImageView) holder.container.findViewById(R.id.imageValueEgg);
			holder.valueText = (TextView) holder.container.findViewById(R.id.textValueEgg);
			holder.checkMark = (ImageView) holder.container.findViewById(R.id.imageCheck);
			convertView.setTag(holder);
		} else {
			holder = (RewardViewHolder) convertView.getTag();
		}
		Reward reward = getItem(position);
		// The check mark shows for rewards not yet clicked. For clicked ones it is made invisible,
		// so it still takes up its space.
		if (reward.isClicked) {
			holder.checkMark.setVisibility(View.INVISIBLE);
		} else {
			holder.checkMark.setVisibility(View.VISIBLE);
		}
		// A positive value is shown followed by the type text; zero or a negative value hides the
		// text.
		if (reward.vlaue > 0) {
			holder.valueText.setText(reward.vlaue + reward.getType());
			holder.valueText.setVisibility(View.VISIBLE);
		} else {
			holder.valueText.setVisibility(View.GONE);
		}
		ImageViewUtils.setBitmapSafe(holder.image, reward.bitmap);
		return convertView;
	}

	/**
	 * Each clicked reward keeps its index. Every other index gets an entry picked at random from
	 * the first N of rewardsNew followed by the old unclicked rewards, where N is the number of
	 * unclicked slots. For example, with 9 rewards clicked at 0, 4 and 8 and six new rewards, the
	 * six new ones fill indexes 1 to 3 and 5 to 7 in random order.
	 */
	public void shuffleRewards(ArrayList<Reward> rewardsNew) {
		ArrayList<Reward> rewards9 = new ArrayList<Reward>(9);
		ArrayList<Reward> rewardTemp = new ArrayList<Reward>();
		ArrayList<Integer> clickedPos = new ArrayList<Integer>();
		ArrayList<Integer> unClickedPos = new ArrayList<Integer>();
		for (int i = 0; i < rewards.size(); i++) {
			if (rewards.get(i).isClicked) {
				clickedPos.add(i);
			} else {
				unClickedPos.add(i);
			}
		}
		rewardTemp.addAll(rewardsNew);
		for(int i = 0; i<unClickedPos.size(); i++) {
			rewardTemp.add(rewards.get(unClickedPos.get(i)));
		}
		ArrayList<Integer> posPosition = new ArrayList<Integer>();
		Random random = new Random();
		int num = 0;
		// Draws random indexes below N and retries on repeats until N distinct ones are collected,
		// which gives a random ordering of 0 to N-1.
		while (num < unClickedPos.size()) {
			int pos = random.nextInt(unClickedPos.size());
			if (posPosition.contains(pos)){
				continue;
			}else {
				posPosition.add(pos);
				num++;
			}
		}
		for (int i = 0; i <posPosition.size(); i++) {
			rewards9.add(rewardTemp.get(posPosition.get(i)));
		}
		// Clicked rewards are inserted back in ascending index order, so each one lands at its
		// original index. With clicks at 0, 4 and 8 the list grows from 6 to 7, 8 and 9 entries.
		for (int i = 0; i < clickedPos.size(); i++) {
			rewards9.add(clickedPos.get(i), rewards.get(clickedPos.get(i)));
		}
		rewards = rewards9;
		notifyDataSetChanged();

	}

	public class RewardViewHolder {
		RelativeLayout container;
		ImageView image;
		TextView valueText;
		ImageView icon;
		ImageView checkMark;
	}

}
