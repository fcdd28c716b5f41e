/*
 * Singleton bottom popup for choosing which kind of product to recharge. show stores the activity,
 * product list, price and coin amount, creates a RechargeManager and inflates a fresh
 * popup_recharge view. initViews then binds that view and selects the coin tab. Clicking a row
 * switches selectedTab, looks up the matching productId and moves the check mark. The recharge
 * button passes selectedTab, productId and price to RechargeManager.startRecharge.
 */
package recharge;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.ProductInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.view.PopupDialog;

import java.text.DecimalFormat;
import java.util.List;

import app.util2.DensityUtils;

public class RechargeDialog implements View.OnClickListener {
    /**
     * The tab values are compared directly with ProductInfo.getType(), so they must match the
     * product types in the list.
     */
    public static int TAB_COIN = 116;
    public static int TAB_GOLD = 131;
    public static int TAB_DIAMOND = 121;

    public PopupDialog dialog;
    public ImageView checkCoin;
    public ImageView checkGold;
    public ImageView checkDiamond;
    public int selectedTab;
    public List<ProductInfo> products;
    public BaseActivity activity;
    public int price;
    public int coinAmount;
    public int productId;
    public RechargeManager helper;

    /**
     * Holder idiom: JVM class initialization creates the single instance on first access to
     * getInstance.
     */
    public static class InstanceHolder {
        public static final RechargeDialog INSTANCE = new RechargeDialog();

        public static RechargeDialog getInstance() {
            return INSTANCE;
        }
    }

    public static RechargeDialog getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Takes the first product whose type equals selectedTab. If none matches, productId keeps its
     * previous value, which may come from an earlier show. products must be set before this is
     * called.
     */
    public final void updateProductId() {
        for (int i = 0; i < products.size(); i ++) {
            if (products.get(i).getType() == selectedTab) {
                productId = products.get(i).getProductId();
                break;
            }
        }
    }

    public final void initViews(View v) {
        ImageView back = (ImageView) v.findViewById(com.sobot.chat.R.id.iv_back);
        TextView coin = (TextView) v.findViewById(R.id.tv_payment);
        RelativeLayout buyCoin = (RelativeLayout) v.findViewById(R.id.rl_buy_coin_layout);
        checkCoin = (ImageView) v.findViewById(R.id.iv_buy_coin_check);
        RelativeLayout buyGold = (RelativeLayout) v.findViewById(R.id.rl_buy_gold);
        checkGold = (ImageView) v.findViewById(R.id.iv_buy_gold_check);
        RelativeLayout buyDiamond = (RelativeLayout) v.findViewById(R.id.rl_buy_diamond);
        checkDiamond = (ImageView) v.findViewById(R.id.iv_buy_diamond_check);
        TextView cost = (TextView) v.findViewById(R.id.tv_buy_cost);
        TextView recharge = (TextView) v.findViewById(R.id.tv_recharge_btn);

        coin.setText(coinAmount + "秀币");
        // The pattern has no required integer digit, so a price of 6 shows as "¥ 6.00" and a price
        // of 0 as "¥ .00".
        DecimalFormat df = new DecimalFormat(".00");
        cost.setText("¥ " + df.format(price));

        // add click actions.
        back.setOnClickListener(this);
        buyCoin.setOnClickListener(this);
        buyGold.setOnClickListener(this);
        buyDiamond.setOnClickListener(this);
        recharge.setOnClickListener(this);

        // Every show starts on the coin tab. Because a fresh view is inflated each time, the check
        // marks start from the layout's defaults.
        selectedTab = TAB_COIN;
        updateProductId();
    }

    public void show(BaseActivity activity, List<ProductInfo> products, int cost, int coin) {
        // A call while the popup is still showing is ignored, so the earlier products and price
        // stay in effect.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        this.activity = activity;
        this.products = products;
        this.price = cost;
        this.coinAmount = coin;
        // A new RechargeManager is made for each show.
        this.helper = new RechargeManager(activity);

        dialog = new PopupDialog();
        View rechargeDialogView = View.inflate(activity, R.layout.popup_recharge, null);
        initViews(rechargeDialogView);
        dialog.show(activity, rechargeDialogView, 1.0f, Gravity.BOTTOM, -1,
            DensityUtils.dpToPx(250.0f), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge_btn:
                helper.startRecharge(selectedTab, productId, price);
                break;
            case com.sobot.chat.R.id.iv_back:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.rl_buy_coin_layout:
                // Clicking the row that is already selected does nothing. Each switch updates
                // productId before the check marks, so the next recharge click uses the new type.
                if (selectedTab != TAB_COIN) {
                    selectedTab = TAB_COIN;
                    updateProductId();
                    checkCoin.setVisibility(View.VISIBLE);
                    checkGold.setVisibility(View.GONE);
                    checkDiamond.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_buy_diamond:
                if (selectedTab != TAB_DIAMOND) {
                    selectedTab = TAB_DIAMOND;
                    updateProductId();
                    checkCoin.setVisibility(View.GONE);
                    checkGold.setVisibility(View.GONE);
                    checkDiamond.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_buy_gold:
                if (selectedTab != TAB_GOLD) {
                    selectedTab = TAB_GOLD;
                    updateProductId();
                    checkCoin.setVisibility(View.GONE);
                    checkGold.setVisibility(View.VISIBLE);
                    checkDiamond.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
