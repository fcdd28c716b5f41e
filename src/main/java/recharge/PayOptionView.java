/*
 * Builds the payment options popup view. createView inflates popup_buy_list, and bindViews fills
 * in the title, the price text and, optionally, the detail text. bindViews then sends clicks on
 * the close button and both payment rows to the single listener it was given. That listener must
 * tell the three apart by view id.
 */
package recharge;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.ui.R;

public class PayOptionView {
    public View.OnClickListener clickListener;
    public String titleText;
    public String subtitleText;
    public String detailText;
    public boolean showDetail;
    public Context context;

    /**
     * Only stores the values; no view exists until createView is called.
     */
    public PayOptionView(View.OnClickListener cl, Context ctx, String title, String subtitle, String detail, boolean show) {
        clickListener = cl;
        titleText = title;
        subtitleText = subtitle;
        detailText = detail;
        showDetail = show;
        context = ctx;
    }

    public View createView() {
        View dialogView = View.inflate(context, R.layout.popup_buy_list, null);
        bindViews(dialogView);
        return dialogView;
    }

    /**
     * Expects a container inflated from popup_buy_list, since every view is looked up by its id
     * there.
     */
    public final void bindViews(View container) {
        ImageView closeButton = (ImageView) container.findViewById(R.id.btn_dismiss);
        TextView titleView = (TextView) container.findViewById(R.id.title_name_tv);
        LinearLayout alipay = (LinearLayout) container.findViewById(R.id.recharge_alipay);
        LinearLayout weixin = (LinearLayout) container.findViewById(R.id.recharge_weixin);
        TextView price = (TextView) container.findViewById(R.id.recharge_price);
        TextView coin = (TextView) container.findViewById(R.id.recharge_coin);

        titleView.setText(titleText);
        price.setText(subtitleText);
        // When showDetail is false, the coin view keeps whatever text the layout gives it.
        if (showDetail) {
            coin.setText(detailText);
        }
        closeButton.setOnClickListener(clickListener);
        alipay.setOnClickListener(clickListener);
        weixin.setOnClickListener(clickListener);
    }
}
