/*
 * Builds the bottom-sheet content for choosing a payment method. createView inflates the layout,
 * and bindViews fills three texts and routes the close button and both payment rows to the
 * caller's listener, which tells them apart by view id.
 */
package app.recharge;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付选择View
 */
public class PayOptionView {
    private View.OnClickListener clickListener;
    private String subtitleText;
    private String detailText;
    private String titleText;
    private boolean showDetail;
    private Context context;

    public PayOptionView(View.OnClickListener clickListener, Context context, String subtitleText, String detailText
            , String titleText, boolean showDetail) {
        this.clickListener = clickListener;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.titleText = titleText;
        this.showDetail = showDetail;
        this.context = context;
    }

    /**
     * Text goes by field, not by parameter order: tvTitle gets detailText, and tvDetail gets
     * titleText only when showDetail is true. RechargeController passes cost + "元" as detailText,
     * so a cost of 6.0 shows in tvTitle as 6.0元.
     */
    private void bindViews(View viewLayout) {
        ImageView ivClose = viewLayout.findViewById(2131297386);
        TextView tvSubtitle = viewLayout.findViewById(2131300564);
        LinearLayout llAlipay = viewLayout.findViewById(2131298050);
        LinearLayout llWeixin = viewLayout.findViewById(2131298267);
        TextView tvTitle = viewLayout.findViewById(2131300563);
        TextView tvDetail = viewLayout.findViewById(2131300562);
        tvSubtitle.setText(subtitleText);
        tvTitle.setText(detailText);
        if (showDetail) {
            tvDetail.setText(titleText);
        }
        ivClose.setOnClickListener(clickListener);
        llAlipay.setOnClickListener(clickListener);
        llWeixin.setOnClickListener(clickListener);
    }

    public View createView() {
        View viewLayout = View.inflate(context, 2131493064, null);
        bindViews(viewLayout);
        return viewLayout;
    }
}
