/*
 * Shows a ranked list of users with rank number, avatar, name, age with gender sign, zodiac sign,
 * intro and a beauty value. Rows are recycled through a holder kept in the view tag, and each bind
 * rewrites every field from the item at that position.
 */
package app.adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.GiftPersonInfo;
import com.alsania.utils.Utils;

import java.util.List;

public class GiftPersonAdapter extends BaseAdapter {
    private Context context;
	private List<GiftPersonInfo> gifts;

	ImageLoader imageLoader;
	LayoutInflater inflater;

	public GiftPersonAdapter(Context context, List<GiftPersonInfo> gifts) {
		this.context = context;
		this.gifts = gifts;

		imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null, or this throws.
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the GiftPersonInfo itself; an out-of-range position throws.
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder item;

		if (null == convertView) {
			item = new GiftViewHolder();
			convertView = inflater.inflate(R.layout.item_rankgift, null);
			item.rankView = (TextView) convertView
					.findViewById(R.id.txt_gift_rank);
			item.avatarView = (ImageView) convertView
					.findViewById(R.id.iv_gift_avatar);
			item.nameView = (TextView) convertView
					.findViewById(R.id.txt_gift_name);
			item.genderView = (TextView) convertView
					.findViewById(R.id.txt_gift_gender);
			item.zodiacView = (TextView) convertView
					.findViewById(R.id.txt_gift_zodiac);
			item.introView = (TextView) convertView
					.findViewById(R.id.txt_gift_intro);
			item.beautyView = (TextView) convertView
					.findViewById(R.id.txt_gift_beauty);
			item.badgeView = (TextView) convertView
					.findViewById(R.id.txt_gift_badge);

			convertView.setTag(item);
		} else {
			item = (GiftViewHolder) convertView.getTag();
		}

		// display rank
		item.rankView.setVisibility(View.VISIBLE);
		// Visibility is reset first because a recycled row may have been hidden. Only the first
		// three rows show the numbers 1 to 3. Later rows keep the space but hide the number.
		switch (position) {
        case 0:
            item.rankView.setText("1");
            break;
        case 1:
            item.rankView.setText("2");
            break;
        case 2:
            item.rankView.setText("3");
            break;
        default:
            item.rankView.setVisibility(View.INVISIBLE);
            break;
        }

		// display info
		imageLoader.displayImage(gifts.get(position).getAvatar(), item.avatarView);
		item.nameView.setText(gifts.get(position).getUserName());
		// Gender value 1 gets the male background and sign; every other value gets the female
		// ones. A 22-year-old with gender 1 reads 22 followed by the male sign.
		if (1 == gifts.get(position).getGender()) {
			item.genderView.setBackgroundResource(R.drawable.bg_male);
			item.genderView.setText(Utils.getAge(gifts.get(position).getBirthday()) + "\u2642");
		} else {
			item.genderView.setBackgroundResource(R.drawable.bg_female);
			item.genderView.setText(Utils.getAge(gifts.get(position).getBirthday()) + "\u2640");
		}
		item.zodiacView.setBackgroundResource(R.drawable.bg_zodiac);
		item.zodiacView.setText(Utils.getConstellation(gifts.get(position).getBirthday())+ "");
		item.introView.setText(gifts.get(position).getIntro());
		// Beauty text is the rank_beauty string followed directly by the number, with no separator
		// added.
		item.beautyView.setText(context.getString(R.string.rank_beauty)
				+ gifts.get(position).getBeautyValue());
		// The badge is hidden on every row but still takes up its space.
		item.badgeView.setVisibility(View.INVISIBLE);

		return convertView;
	}

	private class GiftViewHolder {
		TextView rankView;
		ImageView avatarView;
		TextView nameView;
		TextView genderView;
		TextView zodiacView;
		TextView introView;
		TextView beautyView;
		TextView badgeView;
	}
}
