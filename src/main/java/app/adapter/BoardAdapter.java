/*
 * Feeds category boards to a strip that looks endless. getCount reports Integer.MAX_VALUE for any
 * non-empty list, and getItem and getView wrap the position with a modulo over the real list size.
 * The item width is fixed in the constructor from the first list's size, so setBoards does not
 * recompute it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.Board;
import com.sobot.chat.R;

import java.util.ArrayList;

public class BoardAdapter extends BaseAdapter {
	private ArrayList<Board> boards;
	private LayoutInflater inflater;
	//子条目宽度
	private int itemWidth;

	public BoardAdapter(ArrayList<Board> boards, Context context) {
		this.boards = boards;
		inflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		//不超过3个时采用三等分显示，宽度为屏幕宽度的1/3；否则采用四等分显示
		if (boards.size() <= 3) {
			itemWidth = wm.getDefaultDisplay().getWidth() / 3;
		} else {
			itemWidth = wm.getDefaultDisplay().getWidth() / 4;
		}
	}

	@Override
	public int getCount() {
		// An empty list reports zero rows, so the modulo below is never asked to divide by zero.
		return boards.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Board getItem(int position) {
		// For example, with 5 boards, position 12 maps to 12 % 5 = 2.
		int location = position % boards.size();
		return boards.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setBoards(ArrayList<Board> boards) {
		this.boards = boards;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BoardViewHolder holder;
		if (convertView == null) {
			holder = new BoardViewHolder();
			convertView = inflater.inflate(R.layout.item_board, null);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			// The width is applied once per inflated view. Recycled views keep it.
			holder.itemLayout.getLayoutParams().width = itemWidth;
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (BoardViewHolder) convertView.getTag();
		}
		int location = position % boards.size();
		Board board = boards.get(location);
		holder.titleView.setText(board.getCategory_name());
		return convertView;
	}

	private class BoardViewHolder {
		RelativeLayout itemLayout;
		TextView titleView;
	}
}
