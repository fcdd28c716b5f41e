/*
 * Lists received gifts, one row per GiftInfo, showing the sender's avatar and name, the relative
 * send time, the gift image, the gift name and money, and a description. Tapping the avatar opens
 * CardActivity for the sender. The button opens ChatActivity with the sender's details and a
 * preset message. Listeners are reattached on every bind, so a recycled row acts on the gift it
 * currently shows.
 */
package app.adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.GiftInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Utils;

import java.util.List;

public class GiftListAdapter extends BaseAdapter {
	private Context context;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	private List<GiftInfo> gifts;


	public GiftListAdapter(Context context, List<GiftInfo> gifts) {

		this.context = context;
		this.gifts = gifts;
		imageLoader = ImageLoader.getInstance(context);

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	private class GiftViewHolder {
		private ImageView avatarImage;
		private TextView nameText;
		private ImageView giftImage;
		private TextView moneyText;
		private TextView descText;
		private TextView extraText;
		private TextView timeText;
		private Button sendButton;
	}

	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return gifts == null ? 0 : gifts.size();
	}

	public Object getItem(int arg0) {
		// Returns the position itself, not the GiftInfo; callers that need the gift must index the
		// list.
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(final int arg0, View view, ViewGroup arg2) {

		GiftViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_gift, null);

			holder = new GiftViewHolder();
			holder.avatarImage = view.findViewById(R.id.header);
			holder.nameText = view.findViewById(R.id.name);
			holder.giftImage =view.findViewById(R.id.giftimg);

			holder.moneyText = view.findViewById(R.id.money);
			holder.descText = view.findViewById(R.id.desc);
			holder.extraText = view.findViewById(R.id.moredesc);
			holder.timeText = view.findViewById(R.id.time);
			holder.sendButton =  view.findViewById(R.id.give);

			view.setTag(holder);
		} else {

			holder = (GiftViewHolder) view.getTag();
		}
		final GiftInfo gift = gifts.get(arg0);
		

		imageLoader.displayImage(gift.getFavatar(), holder.avatarImage);
		// The lambdas capture this bind's gift, so the row opens the sender of the gift it
		// currently shows.
		holder.avatarImage.setOnClickListener(v -> openCard(gift, v));
		holder.nameText.setText(gift.getFusername());
		holder.timeText.setText(Utils.formatRelativeTime(gift.getGivetime()));
		imageLoader.displayImage(gift.getImage(), holder.giftImage);

		holder.sendButton.setOnClickListener(v -> openChat(gift, v));
		holder.sendButton.setVisibility(View.VISIBLE);

		String str= gift.getName() + context.getString(R.string.income_flower) + gift.getMoney();
		holder.moneyText.setText(str);

		// A gift whose desc1 is null or empty shows its beauty value under the prop label; any
		// other gift shows desc1 under the gift label. The extra line is hidden in both cases.
		if(gift.getDesc1()==null || "".equals(gift.getDesc1())) {
			holder.descText.setText(view.getResources().getString(R.string.prop_desc) + gift.getBeautyValue());
			holder.extraText.setVisibility(View.GONE);
		}else {
			holder.descText.setText(view.getResources().getString(R.string.gift_desc)+ gift.getDesc1());
			holder.extraText.setVisibility(View.GONE);
		}
		return view;
	}


	private void openCard(GiftInfo gift, View v){
		Intent intent=new Intent(context,CardActivity.class);
		// The sender's uid is passed under the extra key "id".
		intent.putExtra("id", gift.getFuid());
		context.startActivity(intent);
	}

	private void openChat(GiftInfo gift,  View v){
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("fuid", gift.getFuid());
		intent.putExtra("favatar", gift.getFavatar());
		intent.putExtra("fnickname", gift.getFusername());
		intent.putExtra("f_gender", gift.getGender());
		// Besides the sender's uid, avatar, nickname and gender, the chat screen gets a localized
		// string under "autosend".
		intent.putExtra("autosend", context.getString(R.string.sendgift_have_pay));
		context.startActivity(intent);
	}
}
