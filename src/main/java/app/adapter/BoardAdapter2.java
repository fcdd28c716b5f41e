/*
 * Lays out a list of BoardPerson entries as a grid with four cells per row; each cell shows an
 * avatar, a score text and a VIP badge, and tapping the avatar opens CardActivity for that person.
 * The constructor sizes the square cells from the screen width and starts a background thread that
 * downloads badge images into a shared array, then posts a redraw to the UI thread. getView maps
 * row position p to list indices 4p to 4p+3 and hides the cells past the list's end.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.BoardPerson;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;

import app.db.AppConfig;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class BoardAdapter2 extends BaseAdapter {
	ImageLoader imageLoader;

	LayoutInflater inflater;
	private Context context;

	/**
	 * Shared with the caller; its size drives the row count and every cell's index, so changes
	 * show on the next redraw.
	 */
	private List<BoardPerson> persons;
	private LinearLayout.LayoutParams columnParams;
	private LinearLayout.LayoutParams lastColumnParams;

	/**
	 * One badge per VIP level, indexed by BoardPerson.getVip(). Slot 0 is set to null so level 0
	 * shows no badge; slots 1 to 3 stay null until loadVipBadges fills them.
	 */
	private Bitmap vipBadges[] = new Bitmap[4];

	AppConfig urlProvider;

	public BoardAdapter2(Context context, List<BoardPerson> persons) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.persons = persons;
		imageLoader = ImageLoader.getInstance(context);
		// Measure screen to create layouts
		WindowManager window = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int margin = context.getResources().getDimensionPixelOffset(
				R.dimen.margin_6);
		// Four cells share the screen width minus three gaps of margin_6. Example: a 1080 px
		// screen with a 12 px margin gives (1080 - 36) / 4 = 261 px per square cell.
		int gridWidth = (window.getDefaultDisplay().getWidth() - (margin * 3))
				/ 4;
		columnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		columnParams.width = gridWidth;
		columnParams.height = gridWidth;
		columnParams.topMargin = margin;
		// Same square cell plus a left margin, used for the second to fourth cells so the three
		// gaps fall between cells.
		lastColumnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lastColumnParams.width = gridWidth;
		lastColumnParams.height = gridWidth;
		lastColumnParams.topMargin = margin;
		lastColumnParams.leftMargin = margin;

		urlProvider = AppConfig.getInstance();

		loadVipBadges();
	}

	/**
	 * Downloads the badges for levels 1, 2 and 3 one after another on a new thread, closing each
	 * stream after decoding. An exception is logged and stops the remaining downloads, and the
	 * redraw is posted only when none is thrown. context must be a BaseBindingActivity for the
	 * UI-thread post.
	 */
	private void loadVipBadges() {
		new Thread() {

			@Override
			public void run() {
				InputStream is = null;
				try {
					vipBadges[0] = null;

					URL url = new URL(urlProvider.getVipIconUrl(1, 0));
					is = url.openStream();
					vipBadges[1] = BitmapFactory.decodeStream(is);
					is.close();

					url = new URL(urlProvider.getVipIconUrl(2, 0));
					is = url.openStream();
					vipBadges[2] = BitmapFactory.decodeStream(is);
					is.close();

					url = new URL(urlProvider.getVipIconUrl(3, 0));
					is = url.openStream();
					vipBadges[3] = BitmapFactory.decodeStream(is);
					is.close();

					((BaseBindingActivity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closes the stream that was open when an exception interrupted the downloads.
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}

	@Override
	public int getCount() {
		// Rows are the ceiling of size / 4: 9 persons give 9 / 4 = 2 plus 1 for the remainder, so
		// 3 rows; 8 give exactly 2; null or empty gives 0.
		int returnCount = 0;
		if (persons != null && persons.size() > 0) {
			if (persons.size() % 4 == 0) {
				returnCount = persons.size() / 4;
			} else {
				returnCount = (persons.size() / 4) + 1;
			}
		}
		return returnCount;
	}

	@Override
	public Object getItem(int position) {

		return 0;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BoardViewHolder holder;
		// The row and its holder are built once per new view; the view lookups and layout params
		// are stored here so a recycled row skips the findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_board, null);
			holder = new BoardViewHolder();
			holder.cell0 = (FrameLayout) convertView.findViewById(R.id.cell0);
			holder.avatar0 = (ImageView) convertView
					.findViewById(R.id.board_avatar0);
			holder.score0 = (TextView) convertView
					.findViewById(R.id.board_score0);
			holder.vip0 = (ImageView) convertView.findViewById(R.id.vip_icon0);

			holder.cell1 = (FrameLayout) convertView.findViewById(R.id.cell1);
			holder.avatar1 = (ImageView) convertView
					.findViewById(R.id.board_avatar1);
			holder.score1 = (TextView) convertView
					.findViewById(R.id.board_score1);
			holder.vip1 = (ImageView) convertView.findViewById(R.id.vip_icon1);

			holder.cell2 = (FrameLayout) convertView.findViewById(R.id.cell2);
			holder.avatar2 = (ImageView) convertView
					.findViewById(R.id.board_avatar2);
			holder.score2 = (TextView) convertView
					.findViewById(R.id.board_score2);
			holder.vip2 = (ImageView) convertView.findViewById(R.id.vip_icon2);

			holder.cell3 = (FrameLayout) convertView.findViewById(R.id.cell3);
			holder.avatar3 = (ImageView) convertView
					.findViewById(R.id.board_avatar3);
			holder.score3 = (TextView) convertView
					.findViewById(R.id.board_score3);
			holder.vip3 = (ImageView) convertView.findViewById(R.id.vip_icon3);

			// Set layout parameters
			holder.cell0.setLayoutParams(columnParams);
			holder.cell1.setLayoutParams(lastColumnParams);
			holder.cell2.setLayoutParams(lastColumnParams);
			holder.cell3.setLayoutParams(lastColumnParams);

			convertView.setTag(holder);
		} else {
			holder = (BoardViewHolder) convertView.getTag();
		}
		// Row 2 starts at index 8 and covers indices 8 to 11; with 9 persons, cells 1 to 3 of that
		// row are hidden.
		int index = position * 4;
		if (index < persons.size()) {
			BoardPerson person = persons.get(index);
			holder.cell0.setVisibility(View.VISIBLE);
			imageLoader.displayImage(person.getAvatar(), holder.avatar0);
			holder.vip0.setImageBitmap(vipBadges[person.getVip()]);
			// The listener captures the list index rather than the person, so a tap reads whatever
			// persons holds at that index when clicked.
			holder.avatar0.setOnClickListener(new BoardClickListener(index));
			holder.score0.setText(person.getCalculateValue());
		} else {
			// GONE is set explicitly because a recycled row may still show a person from an
			// earlier position.
			holder.cell0.setVisibility(View.GONE);
		}
		index++;

		if (index < persons.size()) {
			BoardPerson person = persons.get(index);
			holder.cell1.setVisibility(View.VISIBLE);
			imageLoader.displayImage(person.getAvatar(), holder.avatar1);
			holder.vip1.setImageBitmap(vipBadges[person.getVip()]);
			holder.avatar1.setOnClickListener(new BoardClickListener(index));
			holder.score1.setText(person.getCalculateValue());
		} else {
			holder.cell1.setVisibility(View.GONE);
		}
		index++;

		if (index < persons.size()) {
			BoardPerson person = persons.get(index);
			holder.cell2.setVisibility(View.VISIBLE);
			imageLoader.displayImage(person.getAvatar(), holder.avatar2);
			holder.vip2.setImageBitmap(vipBadges[person.getVip()]);
			holder.avatar2.setOnClickListener(new BoardClickListener(index));
			holder.score2.setText(person.getCalculateValue());
		} else {
			holder.cell2.setVisibility(View.GONE);
		}
		index++;

		if (index < persons.size()) {
			BoardPerson person = persons.get(index);
			holder.cell3.setVisibility(View.VISIBLE);
			imageLoader.displayImage(person.getAvatar(), holder.avatar3);
			holder.vip3.setImageBitmap(vipBadges[person.getVip()]);
			holder.avatar3.setOnClickListener(new BoardClickListener(index));
			holder.score3.setText(person.getCalculateValue());
		} else {
			holder.cell3.setVisibility(View.GONE);
		}

		return convertView;
	}

	class BoardViewHolder {
		FrameLayout cell0;
		ImageView avatar0;
		TextView score0;
		ImageView vip0;
		FrameLayout cell1;
		ImageView avatar1;
		TextView score1;
		ImageView vip1;
		FrameLayout cell2;
		ImageView avatar2;
		TextView score2;
		ImageView vip2;
		FrameLayout cell3;
		ImageView avatar3;
		TextView score3;
		ImageView vip3;
	}

	/**
	 * Opens CardActivity with the tapped person's uid in the "id" extra.
	 */
	private class BoardClickListener implements View.OnClickListener {

		private int position;

		public BoardClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			BoardPerson person = persons.get(position);
			Intent intent = new Intent(context, CardActivity.class);
			intent.putExtra("id", person.getUid());
			context.startActivity(intent);
		}

	}
}
