/*
 * Lays nearby users out as a grid with four square cells per list row. The constructor sizes the
 * cells once from the screen width and a gap dimension. getCount and getItem map each row to a
 * group of four users, and getView fills a row's cells from users 4*position to 4*position+3,
 * hiding cells that fall past the end of the list. Tapping a filled cell opens CardActivity with
 * that user's id.
 */
package app.adapter2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.NearByUser;
import com.alsania.ui.CardActivity;
import com.alsania.view.CustomTextView;
import com.sobot.chat.R;

import java.util.List;

public class NearByUserAdapter extends BaseAdapter {
	private Context context;
	private List<NearByUser> users;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * The two params objects are built once and shared by every row; only the first column omits
	 * the left margin.
	 */
	private LinearLayout.LayoutParams firstColumnParams;
	private LinearLayout.LayoutParams otherColumnParams;

	public NearByUserAdapter(Context context, List<NearByUser> users) {
		super();
		this.context = context;
		this.users = users;
		imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Resources res = context.getResources();
		int gapbetweencells = res.getDimensionPixelOffset(2131165267);
		// Three gaps sit between four cells, so each cell gets a quarter of what is left; e.g. a
		// 1080 px screen and a 12 px gap give (1080 - 36) / 4 = 261 px per cell.
		int width = (windowManager.getDefaultDisplay().getWidth() - gapbetweencells * 3) / 4;

		firstColumnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		firstColumnParams.width = width;
		firstColumnParams.height = width;
		firstColumnParams.topMargin = gapbetweencells;
		otherColumnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		otherColumnParams.width = width;
		otherColumnParams.height = width;
		otherColumnParams.topMargin = gapbetweencells;
		// Non-first columns take a left gap, so 4 * 261 + 3 * 12 = 1080 in the example above fills
		// the row; the square size comes from width being used for both dimensions.
		otherColumnParams.leftMargin = gapbetweencells;
	}

	@Override
	public int getCount() {
		int count = users.size();
		// Ceiling division into rows of four: 8 users give 2 rows, 9 or 10 give 3, and an empty
		// list gives 0.
		if (count % 4 == 0) {
			return count / 4;
		} else {
			return count / 4 + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns a view of up to four users for the row, clipped at the list end; with 10 users,
		// row 2 yields subList(8, 10), holding two users.
		return users.subList(4 * position, Math.min(4 * position + 4, users.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		NearByViewHolder holder = null;
		if (convertView == null) {
			holder = new NearByViewHolder();
			view = inflater.inflate(2131494197, null);
			holder.firstAvatar = (ImageView) view.findViewById(R.id.first_avatar);
			holder.secondAvatar = (ImageView) view.findViewById(R.id.second_avatar);
			holder.thirdAvatar = (ImageView) view.findViewById(R.id.third_avatar);
			holder.fourthAvatar = (ImageView) view.findViewById(R.id.fourth_avatar);
			holder.firstDistance = (CustomTextView) view.findViewById(R.id.first_distance);
			holder.secondDistance = (CustomTextView) view.findViewById(R.id.second_distance);
			holder.thirdDistance = (CustomTextView) view.findViewById(R.id.third_distance);
			holder.fourthDistance = (CustomTextView) view.findViewById(R.id.fourth_distance);
			holder.firstGender = (CustomTextView) view.findViewById(R.id.first_gender);
			holder.secondGender = (CustomTextView) view.findViewById(R.id.second_gender);
			holder.thirdGender = (CustomTextView) view.findViewById(R.id.third_gender);
			holder.fourthGender = (CustomTextView) view.findViewById(R.id.fourth_gender);
			holder.firstCell = (RelativeLayout) view.findViewById(R.id.first_cell);
			holder.secondCell = (RelativeLayout) view.findViewById(R.id.second_cell);
			holder.thirdCell = (RelativeLayout) view.findViewById(R.id.third_cell);
			holder.fourthCell = (RelativeLayout) view.findViewById(R.id.fourth_cell);

			// Layout params are applied only when a row is first inflated; recycled rows keep
			// them.
			holder.firstCell.setLayoutParams(firstColumnParams);
			holder.secondCell.setLayoutParams(otherColumnParams);
			holder.thirdCell.setLayoutParams(otherColumnParams);
			holder.fourthCell.setLayoutParams(otherColumnParams);
			view.setTag(holder);
		} else {
			holder = (NearByViewHolder) convertView.getTag();
			view = convertView;
		}
		// Pink marks gender 2 and blue every other value, below.
		int blue = Color.parseColor("#2a92fd");
		int pink = Color.parseColor("#ff85b6");
		// Index in users of the row's first cell; the other cells use index + 1 to index + 3.
		int index = 4 * position;
		// Each cell is shown only if its user exists; with 10 users, row 2 fills the first and
		// second cells and hides the third and fourth.
		if (index < users.size()) {
			NearByUser user = users.get(index);
			holder.firstCell.setVisibility(View.VISIBLE);
			imageLoader.displayImage(user.getAvatar(), holder.firstAvatar);
			// Gender 2 gets the female sign in pink, any other value the male sign in blue; the
			// distance text is the same in both branches, the value followed by km.
			if (user.getGender() == 2) {
				holder.firstDistance.setText(user.getDistance() + "km ");
				holder.firstGender.setText("♀");
				holder.firstGender.setTextColor(pink);
			} else {
				holder.firstDistance.setText(user.getDistance() + "km ");
				holder.firstGender.setText("♂");
				holder.firstGender.setTextColor(blue);
			}
			// A new listener bound to this user's uid is set on every bind, so a recycled cell
			// never opens the previously shown user.
			holder.firstCell.setOnClickListener(new NearByClickListener(user.getUid()));
		} else {
			holder.firstCell.setVisibility(View.GONE);
		}
		if (index + 1 < users.size()) {
			NearByUser user = users.get(index + 1);
			holder.secondCell.setVisibility(View.VISIBLE);
			imageLoader.displayImage(user.getAvatar(), holder.secondAvatar);
			if (user.getGender() == 2) {
				holder.secondDistance.setText(user.getDistance() + "km ");
				holder.secondGender.setText("♀");
				holder.secondGender.setTextColor(pink);
			} else {
				holder.secondDistance.setText(user.getDistance() + "km ");
				holder.secondGender.setText("♂");
				holder.secondGender.setTextColor(blue);
			}
			holder.secondCell.setOnClickListener(new NearByClickListener(user.getUid()));
		} else {
			holder.secondCell.setVisibility(View.GONE);
		}
		if (index + 2 < users.size()) {
			NearByUser user = users.get(index + 2);
			holder.thirdCell.setVisibility(View.VISIBLE);
			imageLoader.displayImage(user.getAvatar(), holder.thirdAvatar);
			if (user.getGender() == 2) {
				holder.thirdDistance.setText(user.getDistance() + "km ");
				holder.thirdGender.setText("♀");
				holder.thirdGender.setTextColor(pink);
			} else {
				holder.thirdDistance.setText(user.getDistance() + "km ");
				holder.thirdGender.setText("♂");
				holder.thirdGender.setTextColor(blue);
			}
			holder.thirdCell.setOnClickListener(new NearByClickListener(user.getUid()));
		} else {
			holder.thirdCell.setVisibility(View.GONE);
		}
		if (index + 3 < users.size()) {
			NearByUser user = users.get(index + 3);
			holder.fourthCell.setVisibility(View.VISIBLE);
			imageLoader.displayImage(user.getAvatar(), holder.fourthAvatar);
			if (user.getGender() == 2) {
				holder.fourthDistance.setText(user.getDistance() + "km ");
				holder.fourthGender.setText("♀");
				holder.fourthGender.setTextColor(pink);
			} else {
				holder.fourthDistance.setText(user.getDistance() + "km ");
				holder.fourthGender.setText("♂");
				holder.fourthGender.setTextColor(blue);
			}
			holder.fourthCell.setOnClickListener(new NearByClickListener(user.getUid()));
		} else {
			holder.fourthCell.setVisibility(View.GONE);
		}
		return view;
	}

	public class NearByViewHolder {
		ImageView firstAvatar;
		ImageView secondAvatar;
		ImageView thirdAvatar;
		ImageView fourthAvatar;
		CustomTextView firstDistance;
		CustomTextView secondDistance;
		CustomTextView thirdDistance;
		CustomTextView fourthDistance;
		CustomTextView firstGender;
		CustomTextView secondGender;
		CustomTextView thirdGender;
		CustomTextView fourthGender;
		RelativeLayout firstCell;
		RelativeLayout secondCell;
		RelativeLayout thirdCell;
		RelativeLayout fourthCell;
	}

	/**
	 * Carries one user id and opens CardActivity with it as the id extra, using the adapter's
	 * context.
	 */
	class NearByClickListener implements View.OnClickListener {

		private int userId;

		public NearByClickListener(int userId) {
			this.userId = userId;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, CardActivity.class);
			intent.putExtra("id", userId);
			context.startActivity(intent);
		}
	}
}
