/*
 * Lays out VIP entries in rows of four quarter-width cells: each row covers two consecutive
 * entries and shows the first and second product of each. Tapping a cell opens a popup with that
 * product's name and price and the entry's permission descriptions. After a double-click check and
 * a login check, the popup's exchange button asks for confirmation in an AlertDialog. Confirming
 * closes the popup, records the exchange and calls purchaseProduct, which queues a request through
 * the hosting BaseActivity and shows a progress dialog. So the context must be a BaseActivity, and
 * every shown entry must carry at least two products.
 */
package app.adapter2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.VIPDetial;
import com.alsania.domain.VPerm;
import com.alsania.domain.VProduct;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import app.db.AppConfig;
import app.requests.TaskRequest;
import app.tracking.PageTracker;

import java.util.HashMap;
import java.util.List;

public class VipProductAdapter extends BaseAdapter {
    private Context context;
    /**
     * Entries in display order; row k shows entries 2k and 2k+1.
     */
    private List<VIPDetial> vipList;
    /**
     * A quarter of the display width in pixels, giving four cells per row.
     */
    private int itemWidth;
    /**
     * Optional; when null, purchaseProduct uses the addTask overload without a handler.
     */
    private Handler handler;
    private ImageLoader imageLoader;
    private AppConfig settings;
    public HashMap<Integer, View> cache = new HashMap<Integer, View>();
    /**
     * Views of one row, looked up once at inflation and kept on the row's tag; the cells named
     * left, right, third and fourth come from the layout's cell1 to cell4.
     */
    static class ProductHolder {
        private RelativeLayout leftCell;
        private ImageView leftAvatar;
        private TextView leftTitle;
        private TextView leftPrice;
        private ImageView leftBadgeTop;
        private ImageView leftBadgeBottom;
        private RelativeLayout rightCell;
        private ImageView rightAvatar;
        private TextView rightTitle;
        private TextView rightPrice;
        private ImageView rightBadgeTop;
        private ImageView rightBadgeBottom;
        private RelativeLayout thirdCell;
        private ImageView thirdAvatar;
        private TextView thirdTitle;
        private TextView thirdPrice;
        private ImageView thirdBadgeTop;
        private ImageView thirdBadgeBottom;
        private RelativeLayout fourthCell;
        private ImageView fourthAvatar;
        private TextView fourthTitle;
        private TextView fourthPrice;
        private ImageView fourthBadgeTop;
        private ImageView fourthBadgeBottom;
        private LinearLayout rowContainer;
    }

    /**
     * The context is typed BaseActivity because purchaseProduct later casts it back to call
     * addTask.
     */
    public VipProductAdapter(BaseActivity context, List<VIPDetial> vipDetials, Handler handler) {
        super();
        this.context = context;
        this.vipList = vipDetials;
        this.handler = handler;
        imageLoader = ImageLoader.getInstance(context);
        // Integer division drops the remainder: a 1080-pixel display gives 270, and so does a
        // 1081-pixel display.
        itemWidth = context.getWindowManager().getDefaultDisplay().getWidth() / 4;
        settings = AppConfig.getInstance();
    }
    @Override
    public int getCount() {
        if (vipList == null)
            return 0;
        // Gives one row per pair of entries, with a last row for an odd entry. For example, 4
        // entries give 2 rows and 5 entries give 3.
        return (vipList.size() + 1)/2;
    }
    @Override
    public Object getItem(int position) {
        // Returns the row position itself, not an entry.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductHolder holder = null;
        if (convertView == null) {
            holder = new ProductHolder();
            convertView = View.inflate(context, R.layout.vip_product_item, null);
            holder.rowContainer = (LinearLayout) convertView.findViewById(R.id.vip_product_row_container);
            holder.leftCell = (RelativeLayout) convertView.findViewById(R.id.vip_product_cell1);
            holder.leftAvatar = (ImageView) convertView.findViewById(R.id.vip_product_img1);
            holder.leftBadgeTop = (ImageView) convertView.findViewById(R.id.vip_product_badge_img1);
            holder.leftBadgeBottom = (ImageView) convertView.findViewById(R.id.vip_product_badge_img1_bottom);
            holder.leftTitle = (TextView) convertView.findViewById(R.id.vip_product_name1);
            holder.leftPrice = (TextView) convertView.findViewById(R.id.vip_product_price1);
            holder.rightCell = (RelativeLayout) convertView.findViewById(R.id.vip_product_cell2);
            holder.rightAvatar = (ImageView) convertView.findViewById(R.id.vip_product_img2);
            holder.rightBadgeTop = (ImageView) convertView.findViewById(R.id.vip_product_badge_img2);
            holder.rightBadgeBottom = (ImageView) convertView.findViewById(R.id.vip_product_badge_img2_bottom);
            holder.rightTitle = (TextView) convertView.findViewById(R.id.vip_product_name2);
            holder.rightPrice = (TextView) convertView.findViewById(R.id.vip_product_price2);
            holder.thirdCell = (RelativeLayout) convertView.findViewById(R.id.vip_product_cell3);
            holder.thirdAvatar = (ImageView) convertView.findViewById(R.id.vip_product_img3);
            holder.thirdBadgeTop = (ImageView) convertView.findViewById(R.id.vip_product_badge_img3);
            holder.thirdBadgeBottom = (ImageView) convertView.findViewById(R.id.vip_product_badge_img3_bottom);
            holder.thirdTitle = (TextView) convertView.findViewById(R.id.vip_product_name3);
            holder.thirdPrice = (TextView) convertView.findViewById(R.id.vip_product_price3);
            holder.fourthCell = (RelativeLayout) convertView.findViewById(R.id.vip_product_cell4);
            holder.fourthAvatar = (ImageView) convertView.findViewById(R.id.vip_product_img4);
            holder.fourthBadgeTop = (ImageView) convertView.findViewById(R.id.vip_product_badge_img4);
            holder.fourthBadgeBottom = (ImageView) convertView.findViewById(R.id.vip_product_badge_img4_bottom);
            holder.fourthTitle = (TextView) convertView.findViewById(R.id.vip_product_name4);
            holder.fourthPrice = (TextView) convertView.findViewById(R.id.vip_product_price4);
            // Widths are set only when a row is inflated; recycled rows keep the width they were
            // given then.
            holder.leftCell.getLayoutParams().width = itemWidth ;
            holder.rightCell.getLayoutParams().width = itemWidth;
            holder.thirdCell.getLayoutParams().width = itemWidth;
            holder.fourthCell.getLayoutParams().width = itemWidth;
            convertView.setTag(holder);
        } else {
            // A recycled row's holder comes from its tag, set when that row was inflated.
            holder = (ProductHolder) convertView.getTag();
        }
        // The first row gets the top background and the last counted row gets the bottom one. With
        // 5 entries the count is 3, so row 2 gets the bottom background.
        if (position == 0){
            holder.rowContainer.setBackgroundResource(R.drawable.bg_vip_top_selector);
        } else if (position == (vipList.size() + 1)/2 - 1) {
            holder.rowContainer.setBackgroundResource(R.drawable.bg_vip_bottom_selector);
        } else {
            holder.rowContainer.setBackgroundResource(R.drawable.bg_vip_center_selector);
        }
        // each row shows two VIP entries, each with its first and second product
        VIPDetial product = null;
        // Row 2, for example, reads entries 4 and 5.
        int basePosition = 2 * position;
        // For any row below getCount this test holds, so the left and right cells always show for
        // rows in range; get(1) below needs the entry to have two products.
        if (basePosition < vipList.size()){
            product = vipList.get(basePosition);
            imageLoader.displayImage(product.getVimage(), holder.leftAvatar);
            holder.leftPrice.setText("" + product.getProducts().get(0).getSpend());
            holder.leftTitle.setText(product.getProducts().get(0).getName());
            // A new listener is attached on every bind, replacing the one a recycled row carried
            // for another entry.
            holder.leftCell.setOnClickListener(new ProductClickListener(product,0));
            holder.leftCell.setVisibility(View.VISIBLE);
        } else {
            holder.leftCell.setVisibility(View.GONE);
        }
        // The right cell reads the same entry as the left cell, but its second product.
        if (basePosition < vipList.size()){
            product = vipList.get(basePosition );
            imageLoader.displayImage(product.getVimage(), holder.rightAvatar);
            holder.rightPrice.setText(""+product.getProducts().get(1).getSpend());
            holder.rightTitle.setText(product.getProducts().get(1).getName());
            holder.rightCell.setOnClickListener(new ProductClickListener(product,1));
            holder.rightCell.setVisibility(View.VISIBLE);
        } else {
            holder.rightCell.setVisibility(View.GONE);
        }
        // The second entry may be missing on the last row: with 5 entries, row 2 has base 4, and 5
        // is not below 5, so the third and fourth cells are hidden.
        if (basePosition + 1 < vipList.size()){
            product = vipList.get(basePosition + 1);
            imageLoader.displayImage(product.getVimage(),holder.thirdAvatar);
            holder.thirdPrice.setText(""+product.getProducts().get(0).getSpend());
            holder.thirdTitle.setText(product.getProducts().get(0).getName());
            holder.thirdCell.setOnClickListener(new ProductClickListener(product,0));
            holder.thirdCell.setVisibility(View.VISIBLE);
        }else {
            holder.thirdCell.setVisibility(View.GONE);
        }
        if (basePosition + 1 < vipList.size()){
            product = vipList.get(basePosition + 1 );
            imageLoader.displayImage(product.getVimage(), holder.fourthAvatar);
            holder.fourthPrice.setText(""+product.getProducts().get(1).getSpend());
            holder.fourthTitle.setText(product.getProducts().get(1).getName());
            holder.fourthCell.setOnClickListener(new ProductClickListener(product,1));
            holder.fourthCell.setVisibility(View.VISIBLE);
        } else {
            holder.fourthCell.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Carries the tapped entry and which of its two products, 0 or 1, the cell showed.
     */
    private class ProductClickListener implements OnClickListener {
        private VIPDetial product;
        private int index;
        public ProductClickListener(VIPDetial product, int index) {
            super();
            this.product = product;
            this.index = index;
        }
        @Override
        public void onClick(View v) {
            showProductDialog(product,index);
        }
    }
    /**
     * Fills the popup from the product at index 0 or 1 and records that it was shown; any other
     * index leaves name and price unset and records nothing.
     */
    public void showProductDialog(VIPDetial product, final int index) {
        final PopupDialog po = new PopupDialog();
        View view = View.inflate(context, R.layout.vip_product_dialog, null);
        ImageView img = (ImageView) view.findViewById(R.id.poster_img);
        // The popup image is the entry's image, the same one both of its product cells show.
        imageLoader.displayImage(product.getVimage(), img);
        TextView product_name = (TextView) view.findViewById(R.id.dialog_product_name);
        TextView product_price = (TextView) view.findViewById(R.id.dialog_product_price);
        TextView product_vipmsg = (TextView) view.findViewById(R.id.dialog_product_vipmsg);
        if (index == 0) {
            PageTracker.trackProductShown(product.getProducts().get(0).getProductid());
            product_name.setText(product.getProducts().get(0).getName());
            product_price.setText("" + product.getProducts().get(0).getSpend());
        } else if (index ==1){
            PageTracker.trackProductShown(product.getProducts().get(1).getProductid());
            product_price.setText(""+ product.getProducts().get(1).getSpend());
            product_name.setText(product.getProducts().get(1).getName());
        }
        // The VIP message line is always hidden in this popup.
        product_vipmsg.setVisibility(View.GONE);
        TextView p_des = (TextView) view.findViewById(R.id.dialog_product_p_des);
        String p_str = "";
        // Each permission description is followed by a newline, so perms A and B give A, newline,
        // B, newline. With no perms the string stays empty and the view keeps its layout text.
        for (int j = 0; j < product.getPerms().size(); j++ ) {
            p_str = p_str + product.getPerms().get(j).getP_des() + "\n";
        }
        if (!"".equals(p_str))
            p_des.setText(p_str);
        Button btn_ok = (Button) view.findViewById(R.id.dialog_exchange_btn);
        // The exchange listener receives the popup so that confirming or cancelling can dismiss
        // it.
        btn_ok.setOnClickListener(new ExchangeClickListener(this,po,index,product));
        View cance_btn = view.findViewById(R.id.dialog_cancel_btn);
        // Cancel in the popup only closes it; no request is sent.
        cance_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                po.dismiss();
            }
        });
        po.show(context, view, 1.0f, Gravity.CENTER, R.style.noAnimation);
    }

    /**
     * Handles the popup's exchange button: it ignores rapid repeat taps and stops when checkLogin
     * fails, otherwise it asks for confirmation before any purchase.
     */
    class ExchangeClickListener implements OnClickListener {
        private final int index;
        private final PopupDialog dialog;
        private final VIPDetial product;
        private final VipProductAdapter adapter;
        public ExchangeClickListener(VipProductAdapter adapter, PopupDialog po, int index, VIPDetial product) {
            super();
            this.adapter = adapter;
            this.dialog = po;
            this.index = index;
            this.product = product;
        }
        @Override
        public void onClick(View v) {
            if (Utils.isFastDoubleClick())
                return;
            if (!Utils.checkLogin(context)) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.vip_exchange_confirm);
            // Both alert buttons get listeners holding this instance, through which they reach the
            // popup, the product index and the adapter.
            builder.setPositiveButton("确定", new ConfirmClickListener(this));
            builder.setNegativeButton("取消", new CancelClickListener(this));
            builder.create().show();
        }
        /**
         * Dismisses the popup, then records the exchange and buys the chosen product's id; the
         * alert itself closes on the button press, as AlertDialog buttons do by default.
         */
        class ConfirmClickListener implements DialogInterface.OnClickListener {
            private final ExchangeClickListener exchange;
            public ConfirmClickListener(ExchangeClickListener exchange) {
                super();
                this.exchange = exchange;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // exchange.dialog is the popup, not the DialogInterface passed in.
                exchange.dialog.dismiss();
                // Index 0 or 1 picks the product; any other index only closes the popup.
                if (exchange.index == 0) {
                    PageTracker.trackProductExchange(exchange.product.getProducts().get(0).getProductid());
                    exchange.adapter.purchaseProduct(exchange.product.getProducts().get(0).getProductid());
                } else if (exchange.index ==1){
                    PageTracker.trackProductExchange(exchange.product.getProducts().get(1).getProductid());
                    exchange.adapter.purchaseProduct(exchange.product.getProducts().get(1).getProductid());
                }
            }
        }
        /**
         * Closes the popup as well as the alert; a tap within the double-click window returns
         * first and leaves the popup open.
         */
        class CancelClickListener implements DialogInterface.OnClickListener {
            private final ExchangeClickListener exchange;
            public CancelClickListener(ExchangeClickListener exchange) {
                super();
                this.exchange = exchange;
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Utils.isFastDoubleClick())
                    return;
                exchange.dialog.dismiss();
            }
        }
    }

    /**
     * Sends request 10080 with the id under product_id through the hosting BaseActivity, passing
     * the handler when one was given, and shows a progress dialog in both cases.
     */
    public void purchaseProduct(int productId) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("product_id", productId);
        if (handler != null) {
            TaskRequest taskRequest = new TaskRequest(10080,params);
            ((BaseActivity) context).addTask(taskRequest,context,handler);
        } else {
            TaskRequest taskRequest = new TaskRequest(10080,params);
            ((BaseActivity) context).addTask(taskRequest,context);
        }
        Utils.showProgressDialog(context);
    }
}
