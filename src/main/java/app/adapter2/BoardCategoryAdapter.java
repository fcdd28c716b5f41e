/*
 * Supplies an endless, looping row of board category labels. For any non-empty list, getCount
 * reports Integer.MAX_VALUE, and getItem and getView both fold the position back into the list
 * with a modulo. Item width is fixed at construction and applied to each newly inflated row's
 * container.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.Board;

import java.util.ArrayList;

public class BoardCategoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Board> boards;
	private int itemWidth;

	private class BoardCategoryViewHolder {
		RelativeLayout container;
		TextView categoryName;
	}

	public BoardCategoryAdapter(ArrayList<Board> boards, Context context) {
		this.boards = boards;
		inflater = LayoutInflater.from(context);
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Uses a third of the display width for up to three boards and a quarter otherwise. For
		// example, a 1080-pixel display gives 360 pixels for three boards and 270 for five.
		// updateBoards does not recompute it.
		if (boards.size() <= 3)
			itemWidth = windowManager.getDefaultDisplay().getWidth() / 3;
		else
			itemWidth = windowManager.getDefaultDisplay().getWidth() / 4;
	}

	@Override
	public Board getItem(int position) {
		// With 4 boards, position 9 wraps to index 1.
		int p = position % boards.size();
		return boards.get(p);
	}

	public void updateBoards(ArrayList<Board> boards) {
		this.boards = boards;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list gives zero rows, so the modulo in getItem and getView never runs with a
		// zero divisor.
		return boards.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		BoardCategoryViewHolder mBoardCategoryViewHolder;
		View view;
		if (convertView == null) {
			mBoardCategoryViewHolder = new BoardCategoryViewHolder();
			view = inflater.inflate(R.layout.board_category_item, null);
			mBoardCategoryViewHolder.container = (RelativeLayout) view.findViewById(R.id.category_container);
			// The width is set only when a row is first inflated, and recycled rows keep it.
			mBoardCategoryViewHolder.container.getLayoutParams().width = itemWidth;
			mBoardCategoryViewHolder.categoryName = (TextView) view.findViewById(R.id.category_name);
			view.setTag(mBoardCategoryViewHolder);
		} else {
			view = convertView;
			mBoardCategoryViewHolder = (BoardCategoryViewHolder) view.getTag();
		}
		int p = position % boards.size();
		Board board = boards.get(p);
		mBoardCategoryViewHolder.categoryName.setText(board.getCategory_name());
		return view;
	}

}
