/*
 * Builds a grid of VIP product cards, four per row, and drives a purchase flow from them. Each row
 * pairs two VIP entries and shows each entry's first and second products as separate cards.
 * Tapping a card opens a popup with the product's cover, name, price and perk lines. The popup's
 * buy button asks for confirmation, then buyProduct queues a request task on the hosting activity
 * and shows a loading dialog. The inner listeners carry the entry and the product slot, 0 or 1,
 * from card to popup to confirmation.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.db.AppConfig;
import app.navigation.VipNavigator;
import app.request.dispatch.MessageTask;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.VIPDetial;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import java.util.HashMap;
import java.util.List;

public class VipAdapter extends BaseAdapter {
    /**
     * Every entry needs at least two products, because cards and popups read products 0 and 1
     * without checking.
     */
    public List<VIPDetial> vips;
    public HashMap<Integer, Boolean> itemStates = new HashMap<Integer, Boolean>();
    Context context;
    ImageLoader imageLoader;
    int itemWidth;
    private Handler handler;
    private AppConfig manager;

    /**
     * The activity type matters beyond the constructor: buyProduct casts the stored context back
     * to BaseBindingActivity to queue its task.
     */
    public VipAdapter(BaseBindingActivity context, List<VIPDetial> vips, Handler handler) {
        this.context = context;
        this.vips = vips;
        this.handler = handler;
        this.imageLoader = ImageLoader.getInstance(context);
        // A quarter of the display width, so the four cards of a row span the screen.
        itemWidth = context.getWindowManager().getDefaultDisplay().getWidth() / 4;
        manager = AppConfig.getInstance();

    }

    @Override
    public int getCount() {
        // Half the entry count rounded down, plus two. For example, 5 entries give 2 + 2 = 4 rows.
        // Rows 0 and 1 hold entries 0 to 3, row 2 holds entry 4 in cards 1 and 2, and row 3 shows
        // no cards, only its background.
        return vips == null ? 0 : vips.size() / 2 + 2;
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final VipRowHolder holder;
        int index;
        if (convertView == null) {
            holder = new VipRowHolder();
            convertView = View.inflate(context, 2131494599, null);

            holder.rowLayout = (LinearLayout) convertView.findViewById(2131299768);

            holder.card1 = (RelativeLayout) convertView.findViewById(2131299070);
            holder.cover1 = (ImageView) convertView.findViewById(2131297785);
            holder.badge1a = (ImageView) convertView.findViewById(2131297790);
            holder.badge1b = (ImageView) convertView.findViewById(2131297516);
            holder.title1 = (TextView) convertView.findViewById(2131300798);
            holder.price1 = (TextView) convertView.findViewById(2131300802);

            holder.card2 = (RelativeLayout) convertView.findViewById(2131299067);
            holder.cover2 = (ImageView) convertView.findViewById(2131297786);
            holder.badge2a = (ImageView) convertView.findViewById(2131297791);
            holder.badge2b = (ImageView) convertView.findViewById(2131297517);
            holder.title2 = (TextView) convertView.findViewById(2131300799);
            holder.price2 = (TextView) convertView.findViewById(2131300803);

            holder.card3 = (RelativeLayout) convertView.findViewById(2131299068);
            holder.cover3 = (ImageView) convertView.findViewById(2131297787);
            holder.badge3a = (ImageView) convertView.findViewById(2131297792);
            holder.badge3b = (ImageView) convertView.findViewById(2131297518);
            holder.title3 = (TextView) convertView.findViewById(2131300800);
            holder.price3 = (TextView) convertView.findViewById(2131300804);

            holder.card4 = (RelativeLayout) convertView.findViewById(2131299069);
            holder.cover4 = (ImageView) convertView.findViewById(2131297788);
            holder.badge4a = (ImageView) convertView.findViewById(2131297793);
            holder.badge4b = (ImageView) convertView.findViewById(2131297519);
            holder.title4 = (TextView) convertView.findViewById(2131300801);
            holder.price4 = (TextView) convertView.findViewById(2131300805);

            holder.card1.getLayoutParams().width = itemWidth;
            holder.card2.getLayoutParams().width = itemWidth;
            holder.card3.getLayoutParams().width = itemWidth;
            holder.card4.getLayoutParams().width = itemWidth;

            convertView.setTag(holder);
        } else {
            holder = (VipRowHolder) convertView.getTag();
        }
        // Row 0 gets the top background and row size/2+1, the last one counted by getCount, gets
        // the bottom background. With 5 entries that is row 3; any row between gets the middle
        // one.
        if (position == 0) {
            holder.rowLayout.setBackgroundResource(2131233815);
        } else if (position == vips.size() / 2 + 1) {
            holder.rowLayout.setBackgroundResource(2131233813);
        } else {
            holder.rowLayout.setBackgroundResource(2131233814);
        }
        // Each row shows two VIP entries, each with its first and second product
        if (position * 2 < vips.size()) {
            index = position * 2;
            final VIPDetial vip1 = vips.get(index);
            imageLoader.displayImage(vip1.getVimage(), holder.cover1);
            // Appending an empty string turns the spend into text, so a numeric value isn't read
            // by setText as a string resource id.
            holder.price1.setText(vip1.getProducts().get(0).getSpend() + "");
            holder.title1.setText(vip1.getProducts().get(0).getName());
            // A new listener per bind captures the entry currently shown, so a recycled card never
            // opens the entry it displayed before.
            holder.card1.setOnClickListener(new ProductClickListener(vip1, 0));
            holder.card1.setVisibility(View.VISIBLE);
        } else {
            holder.card1.setVisibility(View.GONE);
        }
        // Card 2 reads the same entry as card 1 but its second product, so cards 1 and 2 always
        // appear or hide together.
        if (position * 2 < vips.size()) {
            index = position * 2;
            final VIPDetial vip2 = vips.get(index);
            imageLoader.displayImage(vip2.getVimage(), holder.cover2);
            holder.price2.setText(vip2.getProducts().get(1).getSpend() + "");
            holder.title2.setText(vip2.getProducts().get(1).getName());
            holder.card2.setOnClickListener(new ProductClickListener(vip2, 1));
            holder.card2.setVisibility(View.VISIBLE);
        } else {
            holder.card2.setVisibility(View.GONE);
        }
        // Cards 3 and 4 use the row's second entry. With an odd entry count, the last row that has
        // data shows only cards 1 and 2.
        if (position * 2 + 1 < vips.size()) {
            index = position * 2 + 1;
            final VIPDetial vip3 = vips.get(index);
            imageLoader.displayImage(vip3.getVimage(), holder.cover3);
            holder.price3.setText(vip3.getProducts().get(0).getSpend() + "");
            holder.title3.setText(vip3.getProducts().get(0).getName());
            holder.card3.setOnClickListener(new ProductClickListener(vip3, 0));
            holder.card3.setVisibility(View.VISIBLE);
        } else {
            holder.card3.setVisibility(View.GONE);
        }
        if (position * 2 + 1 < vips.size()) {
            index = position * 2 + 1;
            final VIPDetial vip4 = vips.get(index);
            imageLoader.displayImage(vip4.getVimage(), holder.cover4);
            holder.price4.setText(vip4.getProducts().get(1).getSpend() + "");
            holder.title4.setText(vip4.getProducts().get(1).getName());
            holder.card4.setOnClickListener(new ProductClickListener(vip4, 1));
            holder.card4.setVisibility(View.VISIBLE);
        } else {
            holder.card4.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Wraps the product id in a parameter map and queues it as a message task on the hosting
     * activity.
     */
    public void buyProduct(int id) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("product_id", id);
        // A non-null handler is passed along with the task; otherwise the task is queued through
        // the overload without one.
        if (handler != null) {
            MessageTask bindMobileTask = new MessageTask(10080, map);
            ((BaseBindingActivity) context).addTask(bindMobileTask, context, handler);
        } else {
            MessageTask bindMobileTask = new MessageTask(10080, map);
            ((BaseBindingActivity) context).addTask(bindMobileTask, context);
        }

        // The loading dialog is shown in both branches, right after the task is queued.
        Utils.showLoadingDialog(context);
    }

    /**
     * The type picks product slot 0 or 1 of the entry. Any other value skips the VipNavigator call
     * and leaves the title and price unset.
     */
    public void showProductPopup(VIPDetial vip, int type) {
        final PopupDialog dialog = new PopupDialog();
        View pupupWindow = View.inflate(context, 2131494441, null);
        ImageView ivCover = (ImageView) pupupWindow.findViewById(2131297761);
        imageLoader.displayImage(vip.getVimage(), ivCover);
        TextView tvTitle = (TextView) pupupWindow.findViewById(2131300218);
        TextView tvPrice = (TextView) pupupWindow.findViewById(2131300766);
        TextView tvTag = (TextView) pupupWindow.findViewById(2131300767);
        if (type == 0) {
            VipNavigator.openProperty(vip.getProducts().get(0).getProductid());
            tvTitle.setText(vip.getProducts().get(0).getName());
            tvPrice.setText(vip.getProducts().get(0).getSpend() + "");
        } else if (type == 1) {
            VipNavigator.openProperty(vip.getProducts().get(1).getProductid());
            tvPrice.setText(vip.getProducts().get(1).getSpend() + "");
            tvTitle.setText(vip.getProducts().get(1).getName());
        }
        tvTag.setVisibility(View.GONE);
        TextView tvDescription = (TextView) pupupWindow.findViewById(2131299298);
        String description = "";
        // Each perk description is followed by a newline. For example, perks "A" and "B" give
        // "A\nB\n".
        for (int index = 0; index < vip.getPerms().size(); index++) {
            description = description + vip.getPerms().get(index).getP_des() + "\n";
        }
        // With no perks the string stays empty and the text view keeps its text from the layout.
        if (!"".equals(description)) {
            tvDescription.setText(description);
        }

        Button btnAccomplish = (Button) pupupWindow.findViewById(2131296497);
        // The buy listener receives this popup so that either answer in the confirmation can close
        // it.
        btnAccomplish.setOnClickListener(new BuyClickListener(this, dialog, type, vip));
        pupupWindow.findViewById(2131297386).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }

                });
        // Shown centered with a width factor of 1.0f and the given style resource.
        dialog.show(context, pupupWindow, 1.0f, Gravity.CENTER, 2131887210);
    }

    private class VipRowHolder {
        LinearLayout rowLayout;

        RelativeLayout card1;
        ImageView cover1;
        ImageView badge1a;
        ImageView badge1b;
        TextView title1;
        TextView price1;

        RelativeLayout card2;
        ImageView cover2;
        ImageView badge2a;
        ImageView badge2b;
        TextView title2;
        TextView price2;

        RelativeLayout card3;
        ImageView cover3;
        ImageView badge3a;
        ImageView badge3b;
        TextView title3;
        TextView price3;

        RelativeLayout card4;
        ImageView cover4;
        ImageView badge4a;
        ImageView badge4b;
        TextView title4;
        TextView price4;
    }

    /**
     * Its position is the product slot within the entry (0 or 1), not the row position in the
     * list.
     */
    private class ProductClickListener implements View.OnClickListener {

        private VIPDetial vip;
        private int position;

        public ProductClickListener(VIPDetial vip, int position) {
            this.vip = vip;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            showProductPopup(vip, position);
        }
    }

    /**
     * Confirms a purchase from the popup. It holds the adapter, the popup, the product slot and
     * the entry so its nested answer listeners can act on them.
     */
    private class BuyClickListener implements View.OnClickListener {
        final VipAdapter adapter;
        final PopupDialog dialog;
        final int position;
        final VIPDetial detial;

        BuyClickListener(VipAdapter adapter, PopupDialog dialog, int position, VIPDetial detial) {
            this.adapter = adapter;
            this.dialog = dialog;
            this.position = position;
            this.detial = detial;
        }

        @Override
        public void onClick(View v) {
            // A repeated tap caught by Utils.isDoubleClick opens no second confirmation dialog.
            if (Utils.isDoubleClick()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
            builder.setMessage(2131820858);
            builder.setPositiveButton("确定", new ConfirmListener(BuyClickListener.this));
            builder.setNegativeButton("取消", new CancelListener(BuyClickListener.this));
            builder.create().show();
        }

        private class CancelListener implements DialogInterface.OnClickListener {
            final BuyClickListener buyClickListener;

            CancelListener(BuyClickListener buyClickListener) {
                this.buyClickListener = buyClickListener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If a double click is detected, the cancel is ignored and the product popup stays
                // open.
                if (Utils.isDoubleClick()) {
                    return;
                }
                // Cancel closes the product popup as well, not only the confirmation dialog.
                buyClickListener.dialog.dismiss();
            }
        }

        private class ConfirmListener implements DialogInterface.OnClickListener {
            final BuyClickListener buyClickListener;

            ConfirmListener(BuyClickListener buyClickListener) {
                this.buyClickListener = buyClickListener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm closes the popup, hands the chosen product's id to
                // VipNavigator.buyProperty, then starts the purchase through buyProduct. A slot
                // other than 0 or 1 only closes the popup.
                buyClickListener.dialog.dismiss();
                if (buyClickListener.position == 0) {
                    VipNavigator.buyProperty(buyClickListener.detial.getProducts().get(0).getProductid());
                    buyClickListener.adapter.buyProduct(buyClickListener.detial.getProducts().get(0).getProductid());
                } else if (buyClickListener.position == 1) {
                    VipNavigator.buyProperty(buyClickListener.detial.getProducts().get(1).getProductid());
                    buyClickListener.adapter.buyProduct(buyClickListener.detial.getProducts().get(1).getProductid());
                }
            }
        }
    }
}
