/*
 * Shows a list of people as a grid, three per list row. Each row is one inflated layout holding
 * three square cells, and getCount turns the person count into a row count. The constructor sizes
 * the cells from the display width and a margin resource, and it reads two badge image URLs from
 * AppConfig. getView fills row p with people 3p, 3p+1 and 3p+2, hides cells past the end of the
 * list, and tags each shown cell with that person's uid. A single click listener reads that tag to
 * open CardActivity, and setBoards swaps the list and refreshes.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;

import app.db.AppConfig;

import java.util.List;

public class BoardAdapter3 extends BaseAdapter{
    ImageLoader imageLoader;
    private Context context;
    private List<BoardPerson> boards;
    private LayoutInflater inflater;
    /**
     * Params for the first cell of a row: it is square and has a top margin but no left margin.
     */
    LinearLayout.LayoutParams leftCellParams;
    /**
     * Params for the second and third cells: they are the same square size, plus a left margin
     * that separates each one from the cell before it. The same two objects are given to the cells
     * of every inflated row.
     */
    LinearLayout.LayoutParams cellParams;
    AppConfig config;
    /**
     * Badge image URLs for roles 103 and 104, read once at construction from AppConfig.
     */
    String role103Url;
    String role104Url;
    /**
     * One listener is shared by every cell, and it tells cells apart only by the uid tag set in
     * getView.
     */
    CardClickListener clickListener;

    public BoardAdapter3(Context context, List<BoardPerson> boards) {
        this.context = context;
        this.boards = boards;
        this.imageLoader = ImageLoader.getInstance(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.room_board_3_colun_margin);
        // The cell side is (display width − 2·margin) / 3, using integer division. For example, a
        // width of 1080 with a margin of 12 gives (1080 − 24) / 3 = 352 px. Three cells plus the
        // left margins of cells 2 and 3 then take 3·352 + 24 = 1080 px.
        int cellLength = (wm.getDefaultDisplay().getWidth() - margin*2)/3;

        leftCellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        leftCellParams.width = cellLength;
        leftCellParams.height = cellLength;
        leftCellParams.topMargin = margin;

        cellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cellParams.width = cellLength;
        cellParams.height = cellLength;
        cellParams.topMargin = margin;
        cellParams.leftMargin = margin;

        config = AppConfig.getInstance();

        clickListener = new CardClickListener();
        role103Url = config.getConfigValue(130,0,0,"103");
        role104Url = config.getConfigValue(130,0,0,"104");
    }

	
	/**
	 * Stores the given list reference and redraws. Passing null makes getCount return 0.
	 */
	public void setBoards(List<BoardPerson> boards) {
		this.boards = boards;
		notifyDataSetChanged();
	}

    @Override
    public int getCount() {
        // The row count is the ceiling of size / 3. For example, 7 people give 7/3 + 1 = 3 rows,
        // and 6 people give 2 rows. A null or empty list gives 0 rows.
        if (boards != null && boards.size() > 0) {
            if (boards.size() % 3 == 0) {
                return boards.size() / 3;
            } else {
                return boards.size() / 3 + 1;
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int location) {
        // Returns the row index itself, not a person.
        return location;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A new row looks up its twelve views once and stores them in a holder tag; a recycled row
        // reuses that holder. Cell sizing is applied only here, because the size never changes
        // after construction.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.layout_board_3_item, null);
            viewHolder.cell1Container = (FrameLayout) view.findViewById(R.id.cell_container_1);
            viewHolder.cell1Avatar = (ImageView) view.findViewById(R.id.cell_avatar_1);
            viewHolder.cell1Role = (ImageView) view.findViewById(R.id.cell_role_1);
            viewHolder.cell1Name = (TextView) view.findViewById(R.id.cell_name_1);
            viewHolder.cell2Container = (FrameLayout) view.findViewById(R.id.cell_container_2);
            viewHolder.cell2Avatar = (ImageView) view.findViewById(R.id.cell_avatar_2);
            viewHolder.cell2Role = (ImageView) view.findViewById(R.id.cell_role_2);
            viewHolder.cell2Name = (TextView) view.findViewById(R.id.cell_name_2);
            viewHolder.cell3Container = (FrameLayout) view.findViewById(R.id.cell_container_3);
            viewHolder.cell3Avatar = (ImageView) view.findViewById(R.id.cell_avatar_3);
            viewHolder.cell3Role = (ImageView) view.findViewById(R.id.cell_role_3);
            viewHolder.cell3Name = (TextView) view.findViewById(R.id.cell_name_3);

            viewHolder.cell1Container.setLayoutParams(leftCellParams);
            viewHolder.cell2Container.setLayoutParams(cellParams);
            viewHolder.cell3Container.setLayoutParams(cellParams);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        
        int cell1Index;
        int cell2Index;
        int cell3Index;

        // Row p covers people 3p to 3p+2. For example, row 2 of a 7-person list shows index 6 in
        // cell 1 and hides cells 2 and 3. Visibility is set in both branches because a recycled
        // row may have hidden a cell earlier.
        cell1Index = position * 3;
        if (cell1Index < boards.size()) {
            BoardPerson cell1Board = boards.get(cell1Index);
            imageLoader.displayImage(cell1Board.getAvatar(), viewHolder.cell1Avatar);
            viewHolder.cell1Name.setText(cell1Board.getUsername());
            viewHolder.cell1Container.setVisibility(View.VISIBLE);
            // Only roles 103 and 104 set the badge image. Other roles hide the badge ImageView.
            viewHolder.cell1Role.setVisibility(View.VISIBLE);
            if (cell1Board.getRole() == 103) {
                imageLoader.displayImage(role103Url, viewHolder.cell1Role);
            } else if (cell1Board.getRole() == 104) {
                imageLoader.displayImage(role104Url, viewHolder.cell1Role);
            } else {
                viewHolder.cell1Role.setVisibility(View.GONE);
            }
            // CardClickListener casts this tag to Integer, so the value stored here must be the
            // int uid.
            viewHolder.cell1Container.setTag(cell1Board.getUid());
            viewHolder.cell1Container.setOnClickListener(clickListener);
        } else {
            viewHolder.cell1Container.setVisibility(View.GONE);
        }

        // Cells 2 and 3 repeat the cell 1 steps for the next two indices, each checked against the
        // list size on its own.
        cell2Index = cell1Index + 1;
        if (cell2Index < boards.size()) {
            BoardPerson cell2Board = boards.get(cell2Index);
            imageLoader.displayImage(cell2Board.getAvatar(),viewHolder.cell2Avatar);
            viewHolder.cell2Name.setText(cell2Board.getUsername());
            viewHolder.cell2Container.setVisibility(View.VISIBLE);
            viewHolder.cell2Role.setVisibility(View.VISIBLE);
            if (cell2Board.getRole() == 103) {
                imageLoader.displayImage(role103Url, viewHolder.cell2Role);
            } else if (cell2Board.getRole() == 104) {
                imageLoader.displayImage(role104Url, viewHolder.cell2Role);
            } else {
                viewHolder.cell2Role.setVisibility(View.GONE);
            }
            viewHolder.cell2Container.setTag(cell2Board.getUid());
            viewHolder.cell2Container.setOnClickListener(clickListener);
        } else {
            viewHolder.cell2Container.setVisibility(View.GONE);
        }

        cell3Index = cell2Index + 1;
        if (cell3Index < boards.size()) {
            BoardPerson cell3Board = boards.get(cell3Index);
            imageLoader.displayImage(cell3Board.getAvatar(),viewHolder.cell3Avatar);
            viewHolder.cell3Name.setText(cell3Board.getUsername());
            viewHolder.cell3Container.setVisibility(View.VISIBLE);
            viewHolder.cell3Role.setVisibility(View.VISIBLE);
            if (cell3Board.getRole() == 103) {
                imageLoader.displayImage(role103Url, viewHolder.cell3Role);
            } else if (cell3Board.getRole() == 104) {
                imageLoader.displayImage(role104Url, viewHolder.cell3Role);
            } else {
                viewHolder.cell3Role.setVisibility(View.GONE);
            }
            viewHolder.cell3Container.setTag(cell3Board.getUid());
            viewHolder.cell3Container.setOnClickListener(clickListener);
        } else {
            viewHolder.cell3Container.setVisibility(View.GONE);
        }

        return view;
    }
    
    /**
     * Holds the container, avatar, badge and name views for all three cells of a row. It is stored
     * as the row's tag.
     */
    private class ViewHolder {
        FrameLayout cell1Container;
        ImageView cell1Avatar;
        ImageView cell1Role;
        TextView cell1Name;

        FrameLayout cell2Container;
        ImageView cell2Avatar;
        ImageView cell2Role;
        TextView cell2Name;

        FrameLayout cell3Container;
        ImageView cell3Avatar;
        ImageView cell3Role;
        TextView cell3Name;
    }

    /**
     * Opens CardActivity from the adapter's context, passing the tapped cell's uid as the "id"
     * extra.
     */
    private class CardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only containers tagged in getView get this listener, and each tag is set just before
            // the listener.
            int uid = (Integer) v.getTag();
            Intent intent = new Intent(context,CardActivity.class);
            intent.putExtra("id",uid);
            context.startActivity(intent);
        }
    }
}
