/*
 * Shows a bottom popup for buying a coin amount at a given price, lets the user pick one of three
 * tabs, and starts the recharge through RechargePayment. The class is a lazily created singleton,
 * so its fields survive between shows. show stores the activity, products and amounts, inflates
 * the layout, and calls bindViews, which fills the texts, registers this as click listener and
 * selects tab 116. Each tab click sets selectedTab and looks up the matching productId, and the
 * recharge button passes tab, product and price to the presenter.
 */
package app.recharge;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.ProductInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.view.PopupDialog;
import com.sobot.chat.R;

import app.util2.DensityUtils;

import java.text.DecimalFormat;
import java.util.List;

public class CoinRechargeDialog implements View.OnClickListener {
    /**
     * Tab codes double as the product type that selectProductId matches and as the first argument
     * to startRecharge.
     */
    private static int TAB_CODE_116 = 116;
    private static int TAB_CODE_131 = 131;
    private static int TAB_CODE_121 = 121;
    private BaseBindingActivity activity;
    private List<ProductInfo> products;
    private PopupDialog payPopup;
    private int productId;
    private int coinAmount;
    private int price;
    private int selectedTab;
    private ImageView coinTabIcon;
    private ImageView diamondTabIcon;
    private ImageView vipTabIcon;
    private RechargePayment presenter;

    /**
     * Holder idiom: the single instance is created on the first call, made thread-safe by class
     * initialization.
     */
    public static CoinRechargeDialog getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final CoinRechargeDialog INSTANCE = new CoinRechargeDialog();
    }

    /**
     * Picks the first product whose type equals selectedTab; if none matches, productId keeps its
     * earlier value, which may come from a previous show because the instance is shared.
     */
    private void selectProductId() {
        for (int i = 0; i < products.size(); i++) {
            ProductInfo productInfo = products.get(i);
            if (productInfo.getType() == selectedTab) {
                productId = productInfo.getProductId();
                break;
            }
        }
    }

    private void bindViews(View root) {
        ImageView ivBack = root.findViewById(R.id.iv_back);
        TextView tvTitle = root.findViewById(R.id.tv_title);
        RelativeLayout rlCoin = root.findViewById(R.id.rl_coin);
        coinTabIcon = root.findViewById(R.id.iv_selectcoin);
        RelativeLayout rlDiamond = root.findViewById(R.id.rl_diamond);
        diamondTabIcon = root.findViewById(R.id.iv_selectdiamond);
        RelativeLayout rlVip = root.findViewById(R.id.rl_vip);
        vipTabIcon = root.findViewById(R.id.iv_selectvip);
        TextView tvCoin = root.findViewById(R.id.tv_price);
        TextView tvRecharge = root.findViewById(R.id.tv_recharge);

        tvTitle.setText(coinAmount + "秀币");
        // Pattern .00 forces two decimals, so a price of 6 shows as ¥ 6.00.
        DecimalFormat df = new DecimalFormat(".00");
        tvCoin.setText("¥ " + df.format(price));

        ivBack.setOnClickListener(this);
        rlCoin.setOnClickListener(this);
        rlDiamond.setOnClickListener(this);
        rlVip.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);

        // Every show starts on tab 116 and recomputes productId from the new product list.
        selectedTab = TAB_CODE_116;
        selectProductId();
    }

    /**
     * Ignored while a popup from this instance is still on screen; otherwise all state is
     * replaced, including a new presenter bound to the given activity.
     */
    public void show(BaseBindingActivity activity, List<ProductInfo> products, int price, int coinAmount) {
        if (payPopup != null && payPopup.isShowing()) {
            return;
        }
        this.activity = activity;
        this.products = products;
        this.price = price;
        this.coinAmount = coinAmount;
        this.presenter = new RechargePayment(activity);
        payPopup = new PopupDialog();

        View viewLayout = View.inflate(activity, 2131493065, null);
        bindViews(viewLayout);
        payPopup.showAtBottom(activity, viewLayout, 1f, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT,
                DensityUtils.dipToPx(250.0F), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (payPopup != null) {
                    payPopup.dismiss();
                }
                break;
            case R.id.rl_coin:
                // Reselecting the current tab does nothing; switching updates productId first,
                // then shows only that tab's check icon.
                if (selectedTab != TAB_CODE_116) {
                    selectedTab = TAB_CODE_116;
                    selectProductId();
                    coinTabIcon.setVisibility(View.VISIBLE);
                    diamondTabIcon.setVisibility(View.GONE);
                    vipTabIcon.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_diamond:
                if (selectedTab != TAB_CODE_131) {
                    selectedTab = TAB_CODE_131;
                    selectProductId();
                    coinTabIcon.setVisibility(View.GONE);
                    diamondTabIcon.setVisibility(View.VISIBLE);
                    vipTabIcon.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_vip:
                if (selectedTab != TAB_CODE_121) {
                    selectedTab = TAB_CODE_121;
                    selectProductId();
                    coinTabIcon.setVisibility(View.GONE);
                    diamondTabIcon.setVisibility(View.GONE);
                    vipTabIcon.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_recharge:
                presenter.startRecharge(selectedTab, productId, price);
                break;
            default:
                break;
        }
    }
}
