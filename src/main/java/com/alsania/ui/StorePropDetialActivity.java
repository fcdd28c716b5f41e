/*
 * Shows one store item, passed in the launching Intent as the "prop" extra, and lets the user buy
 * it. onCreate loads the item, the image loader and the config helper, then init() fills the views
 * and wires the buy button. The button compares the item's VIP level with the user's current level
 * and opens either an upgrade dialog or a purchase confirmation. Confirming queues request 10085,
 * and refresh() handles the reply: code -300 opens a dialog that leads to recharge, and any other
 * code broadcasts a store refresh and shows the server's message.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.ProductPages;
import app.config.ResourceConfigHelper;
import app.util2.AppPrefs;
import app.common.LoginStore;
import app.db.AppConfig;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PropInfo;
import com.alsania.utils.Utils;

import java.util.HashMap;

/**
 * 道具详情
 */
public class StorePropDetialActivity extends BaseActivity {
    private Button backButton;
    private ImageView propImage;
    private ImageView vipImage;
    private ImageView previewImage;
    private TextView nameText;
    private TextView priceText;
    private TextView countText;
    private TextView descText;
    private Button buyButton;
    /**
     * Deserialized from the Intent in onCreate; every view in init is filled from it, so it must
     * be present before init runs.
     */
    private PropInfo prop;
    private AppConfig resourceHelper;
    /**
     * Blocks a second purchase while one is in flight; set in buyProp and cleared only when
     * refresh receives a reply.
     */
    private boolean requesting;
    ImageLoader imageLoader;

    /**
     * Builds the purchase message from the item id and the stored login info, and sends the user's
     * id as both uid and fuid with used set to 1. A tap while a request is pending does nothing.
     */
    private void buyProp() {
        if (!requesting) {
            requesting = true;
            LoginResultInfo user = AppPrefs.loadLoginInfo(getApplicationContext());
            HashMap<Object, Object> msg = new HashMap<Object, Object>();
            msg.put("admin_pid", prop.getAdmin_pid());
            msg.put("uid", user.getUserId());
            msg.put("fuid", user.getUserId());
            msg.put("used", 1);
            // Passing this as the receiver routes the reply to refresh with id 10085.
            addTask(new MessageTask(10085, msg), this);
            Utils.showLoadingDialog(this);
        }
    }

    private void confirmBuy() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.dialog_default_hint))
                .setPositiveButton(getString(R.string.dialog_sure_buy), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buyProp();
                    }
                }).setNegativeButton(getString(R.string.dialog_cancle), null).create().show();
    }

    /**
     * The positive button's destination depends on its label. When buttonText equals the
     * vip_display_title string, it opens recharge (an H5 page or ProductsActivity, depending on
     * config); any other label opens VIPActivity. refresh passes vip_display_title, so it gets
     * recharge. The buy button passes vip_display, so it gets the VIP screen.
     */
    private void showActionDialog(String message, final String buttonText, String cancleText) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getString(R.string.vip_display_title).equals(buttonText)) {
                            if (ResourceConfigHelper.isRechargeUseH5()) {
                                ProductPages.openProductPageDefault(StorePropDetialActivity.this);
                            } else {
                                startActivity(new Intent(getApplicationContext(), ProductsActivity.class));
                            }
                        } else {
                            startActivity(new Intent(getApplicationContext(), VIPActivity.class));
                        }
                    }
                }).setNegativeButton(cancleText, null).create().show();
    }

    @Override
    public void init() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.prop);
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        propImage = (ImageView) findViewById(R.id.prop_img);
        imageLoader.displayImage(prop.getImage(), propImage);
        vipImage = (ImageView) findViewById(R.id.prop_vip);
        // Level 0 means no requirement, so the badge keeps its layout visibility; any other level
        // loads that level's icon and shows it.
        if (prop.getVip_level() != 0) {
            imageLoader.displayImage(resourceHelper.getVipIconUrl(prop.getVip_level(), 0), vipImage);
            vipImage.setVisibility(View.VISIBLE);
        }
        previewImage = (ImageView) findViewById(R.id.prop_preview);
        // A null or empty preview URL hides the preview view entirely.
        if (TextUtils.isEmpty(prop.getPreview_image())) {
            previewImage.setVisibility(View.GONE);
        } else {
            imageLoader.displayImage(prop.getPreview_image(), previewImage);
        }
        nameText = (TextView) findViewById(R.id.tv_prop_item_name);
        nameText.setText(prop.getName());
        priceText = (TextView) findViewById(R.id.tv_prop_item_price);
        // The price gets a fixed per-unit currency suffix.
        priceText.setText(prop.getSpend() + "秀币/个");
        countText = (TextView) findViewById(R.id.tv_prop_num);
        // Concatenating with "" turns the count into text; passing a bare int to setText would
        // treat it as a resource id.
        countText.setText(prop.getRecent_num() + "");
        descText = (TextView) findViewById(R.id.tv_prop_detail);
        descText.setText(prop.getDescr());
        buyButton = (Button) findViewById(R.id.btn_store_use);
        buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Current user's VIP level, compared below with the item's required level.
                int vip = LoginStore.getInstance().getVip();
                String vipName = null;
                // Levels 1, 2 and 3 map to the bronze, silver and gold names used in the upgrade
                // message.
                if (prop.getVip_level() == 1) {
                    vipName = getString(R.string.vip_bronze);
                } else if (prop.getVip_level() == 2) {
                    vipName = getString(R.string.vip_silver);
                } else if (prop.getVip_level() == 3) {
                    vipName = getString(R.string.vip_gold);
                }

                String message = getString(R.string.vip_upgrade_first) + vipName
                        + getString(R.string.vip_upgrade_before) + vipName + getString(R.string.vip_upgrade_last);

                // For example, an item at level 2 and a user at level 1 gives the upgrade dialog;
                // a user at level 2 or 3 goes straight to purchase confirmation.
                if (prop.getVip_level() > vip) {
                    showActionDialog(message, getString(R.string.vip_display), getString(R.string.dialog_cancle));
                } else {
                    confirmBuy();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prop_detail);
        prop = (PropInfo) getIntent().getSerializableExtra("prop");
        imageLoader = ImageLoader.getInstance(getApplicationContext());
        resourceHelper = AppConfig.getInstance();
        init();
    }

    @Override
    public void refresh(Object... params) {
        requesting = false;
        Utils.dismissLoading(this);
        MessageCenter.unregisterActivity(this);
        int id = (Integer) params[0];
        HashMap<String, Object> data = (HashMap<String, Object>) params[1];
        int resultCode = (Integer) data.get(ApiEndpoints.resultCode);
        String resultMessage = (String) data.get(ApiEndpoints.resultMessage);
        if (10085 == id) {
            if (-300 == resultCode) {
                // Passing the vip_display_title label makes the dialog's button open the recharge
                // branch.
                showActionDialog(resultMessage, getString(R.string.vip_display_title), getString(R.string.dialog_cancle));
            } else {
                // The same action is broadcast when the task dialog closes, so listeners refresh
                // store data.
                sendBroadcast(new Intent("com.valsatia.refresh.stor"));
                Utils.showToast(resultMessage);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
