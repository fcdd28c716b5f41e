/*
 * Lays out MedalInfo entries as a grid of four cells per list row, padded to at least five rows.
 * getCount derives the row count, and getView maps row n to medals 4n to 4n+3, hiding cells that
 * have no medal. Each filled cell opens a popup describing its medal. The list can be replaced
 * through setMedals, after which the adapter must be notified to redraw.
 */
package app.adapter;

import com.alsania.ui.R;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.MedalInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.view.PopupDialog;

import java.util.List;

public class MedalAdapter extends BaseAdapter {
    private List<MedalInfo> medals;
    private BaseBindingActivity activity;
    ImageLoader imageLoader;

    public MedalAdapter(BaseBindingActivity activity, List<MedalInfo> medals) {
        this.activity = activity;
        this.medals = medals;
        imageLoader = ImageLoader.getInstance(activity);
    }

    /**
     * Reuses the shared dialog layout for a medal by hiding the gift count, price labels and
     * continue button. That leaves the image and a centred title-and-description text, and the
     * close icon dismisses the dialog.
     */
    public void showMedalDialog(MedalInfo medal) {
        PopupDialog p = new PopupDialog();
        View medalview = View.inflate(activity, R.layout.layout_activityuser_custom_dialog, null);
        ImageView image = (ImageView) medalview.findViewById(R.id.gift_list_item);
        imageLoader.displayImage(medal.getImage(), image);
        TextView giftcount = (TextView) medalview.findViewById(R.id.gift_num);
        giftcount.setVisibility(View.GONE);
        TextView price = (TextView) medalview.findViewById(R.id.tv_money);
        price.setVisibility(View.GONE);
        TextView giftprice = (TextView) medalview.findViewById(R.id.tv_money_title);
        giftprice.setVisibility(View.GONE);
        TextView descr = (TextView) medalview.findViewById(R.id.tv_detail);
        descr.setText(medal.getTitle() + "\n" + medal.getDescr());
        descr.setGravity(Gravity.CENTER_HORIZONTAL);
        Button btncontinue = (Button) medalview.findViewById(R.id.tv_gift_continue);
        btncontinue.setVisibility(View.GONE);
        View delImage = medalview.findViewById(R.id.iv_del);
        delImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p.dismiss();
            }
        });
        p.show(activity, medalview, 1.0F, Gravity.CENTER, R.style.medal_show);
    }

    /**
     * Replaces the reference only, so the list is not redrawn until notifyDataSetChanged is called
     * on this adapter.
     */
    public void setMedals(List<MedalInfo> medals) {
        this.medals = medals;
    }

    @Override
    public int getCount() {
        if (medals == null) return 5;
        // Rows are the medal count divided by four, rounded up, with a floor of five. For example,
        // 9 medals give 2 + 1 = 3 rows, shown as 5, while 23 medals give 5 + 1 = 6 rows.
        int rownum = (medals.size() / 4);
        if (medals.size() % 4 != 0)
            rownum += 1;
        return rownum > 5 ? rownum : 5;
    }

    @Override
    public Object getItem(int position) {
        // Each row holds up to four medals, so there is no single item to return.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MedalRowHolder holder;
        if (convertView == null) {
            holder = new MedalRowHolder();
            // Inflated against the parent without attaching, so the row's layout parameters from
            // the XML apply.
            convertView = LayoutInflater.from(activity).inflate(R.layout.activity_medal_item, parent, false);
            holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.row_layout);
            holder.cell1Layout = (RelativeLayout) convertView.findViewById(R.id.cell1);
            holder.cell1Image = (ImageView) convertView.findViewById(R.id.cell1_image);
            holder.cell1Text = (TextView) convertView.findViewById(R.id.cell1_text);
            holder.cell2Layout = (RelativeLayout) convertView.findViewById(R.id.cell2);
            holder.cell2Image = (ImageView) convertView.findViewById(R.id.cell2_image);
            holder.cell2Text = (TextView) convertView.findViewById(R.id.cell2_text);
            holder.cell3Layout = (RelativeLayout) convertView.findViewById(R.id.cell3);
            holder.cell3Image = (ImageView) convertView.findViewById(R.id.cell3_image);
            holder.cell3Text = (TextView) convertView.findViewById(R.id.cell3_text);
            holder.cell4Layout = (RelativeLayout) convertView.findViewById(R.id.cell4);
            holder.cell4Image = (ImageView) convertView.findViewById(R.id.cell4_image);
            holder.cell4Text = (TextView) convertView.findViewById(R.id.cell4_text);
            convertView.setTag(holder);
        } else {
            holder = (MedalRowHolder) convertView.getTag();
        }
        // The first and last rows get the top and bottom frame pieces, and the rest get the middle
        // piece. Because getCount is never below five, the two ends are always distinct rows.
        if (position == 0)
            holder.rowLayout.setBackgroundResource(R.drawable.medal_background_top);
        else if (position == getCount() - 1)
            holder.rowLayout.setBackgroundResource(R.drawable.medal_background_bottom);
        else
            holder.rowLayout.setBackgroundResource(R.drawable.medal_background_center);
        // Row n starts at medal 4n, so row 2 shows medals 8 to 11. Each cell below is shown only
        // if its index is inside the list.
        int cellbase = position * 4;
        // A null list binds the padding rows as empty ones, as getCount reports them.
        int medalCount = medals == null ? 0 : medals.size();
        if (cellbase < medalCount) {
            MedalInfo cellmedal = medals.get(cellbase);
            imageLoader.displayImage(cellmedal.getImage(), holder.cell1Image);
            // A medal with no count gets the fixed zero-count label instead of an empty text.
            if (cellmedal.getNum() == null) {
                holder.cell1Text.setText("0次");
            } else {
                holder.cell1Text.setText(cellmedal.getNum());
            }
            // The click listener is replaced on every bind, so a recycled row opens the medal it
            // now shows.
            holder.cell1Layout.setOnClickListener(new MedalClickListener(cellmedal));
            holder.cell1Layout.setVisibility(View.VISIBLE);
        } else
            holder.cell1Layout.setVisibility(View.GONE);

        // The remaining three cells repeat the first cell's steps with offsets 1 to 3, and cells
        // past the list are hidden with GONE rather than shown empty.
        if (cellbase + 1 < medalCount) {
            MedalInfo cellmedal = medals.get(cellbase + 1);
            imageLoader.displayImage(cellmedal.getImage(), holder.cell2Image);
            if (cellmedal.getNum() == null) {
                holder.cell2Text.setText("0次");
            } else {
                holder.cell2Text.setText(cellmedal.getNum());
            }
            holder.cell2Layout.setOnClickListener(new MedalClickListener(cellmedal));
            holder.cell2Layout.setVisibility(View.VISIBLE);
        } else
            holder.cell2Layout.setVisibility(View.GONE);
        if (cellbase + 2 < medalCount) {
            MedalInfo cellmedal = medals.get(cellbase + 2);
            imageLoader.displayImage(cellmedal.getImage(), holder.cell3Image);
            if (cellmedal.getNum() == null) {
                holder.cell3Text.setText("0次");
            } else {
                holder.cell3Text.setText(cellmedal.getNum());
            }
            holder.cell3Layout.setOnClickListener(new MedalClickListener(cellmedal));
            holder.cell3Layout.setVisibility(View.VISIBLE);
        } else
            holder.cell3Layout.setVisibility(View.GONE);

        if (cellbase + 3 < medalCount) {
            MedalInfo cellmedal = medals.get(cellbase + 3);
            imageLoader.displayImage(cellmedal.getImage(), holder.cell4Image);
            if (cellmedal.getNum() == null) {
                holder.cell4Text.setText("0次");
            } else {
                holder.cell4Text.setText(cellmedal.getNum());
            }
            holder.cell4Layout.setOnClickListener(new MedalClickListener(cellmedal));
            holder.cell4Layout.setVisibility(View.VISIBLE);
        } else
            holder.cell4Layout.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Holds the medal of one cell and opens its dialog on tap.
     */
    private class MedalClickListener implements View.OnClickListener {

        private MedalInfo medal;

        public MedalClickListener(MedalInfo medal) {
            this.medal = medal;
        }

        public void onClick(View v) {
            showMedalDialog(medal);
        }
    }

    /**
     * Caches the row background and the layout, image and label of each of the four cells, filled
     * once per inflated row.
     */
    private class MedalRowHolder {
        LinearLayout rowLayout;
        RelativeLayout cell1Layout;
        RelativeLayout cell2Layout;
        RelativeLayout cell3Layout;
        RelativeLayout cell4Layout;
        ImageView cell1Image;
        ImageView cell2Image;
        ImageView cell3Image;
        ImageView cell4Image;
        TextView cell1Text;
        TextView cell2Text;
        TextView cell3Text;
        TextView cell4Text;
    }
}
