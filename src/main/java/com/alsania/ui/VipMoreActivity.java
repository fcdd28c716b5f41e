/*
 * Shows the VIP items passed in by the launching intent and lets the user buy one. A tapped row
 * opens a detail popup whose buy button leads, through a confirmation dialog, to buyProduct, which
 * queues a task together with this activity's handler. The handler hands each message to refresh.
 * On return code 0 with type 1, refresh reloads the list from the server; any other type shows a
 * dialog that leads to a recharge page. onCreate reads the intent extras and the login info and
 * builds clickListener before calling init, because init uses all of them.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.config.ProductPages;
import app.config.ResourceConfigHelper;
import app.adapter.PropGridAdapter3;
import app.telrafen.BoxDialogHelper;
import app.common.AppPreferences;
import app.show.overlay.VolleyBadgeListener;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetPropShallParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class VipMoreActivity extends BaseActivity {

	private TextView titleText;
	private Button backButton;
	private ListView listView;
	private PropGridAdapter3 adapter;

	private ImageLoader imageLoader;
	/**
	 * One instance serves both the back button and the row views that the adapter receives in
	 * init.
	 */
	private ActionClickListener clickListener;
	
	/**
	 * Replaced in onCreate by the "list" extra, which is null when the intent has no such extra.
	 */
	private ArrayList<PropShallBean> propList = new ArrayList<PropShallBean>();
	private int anchorUserId; //房主ID
	private int isSelfFlag = 0; //是否是房主，1 是，0 不是
	/**
	 * This handler is passed to addTask in buyProduct. The message's what, obj and arg1 go to
	 * refresh in that order, and refresh reads obj[0] as the action and obj[1] as the result map.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(VipMoreActivity.this.handler == null){
				return;
			}
			int action = msg.what;

			refresh(action, msg.obj, msg.arg1);
		}
	};
	
	private LoginResultInfo loginInfo;//登录后的用户信息
	
	/**
	 * The OK button opens the H5 product page when ResourceConfigHelper.isRechargeUseH5 is true,
	 * and ProductsActivity otherwise. The cancel button has a null listener, so the standard
	 * AlertDialog behaviour just closes the dialog.
	 */
	private void showPurchaseDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.str_diamond_buy_vip);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.btnOk,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (ResourceConfigHelper.isRechargeUseH5()) {
							ProductPages.openProductPageDefault(VipMoreActivity.this);
						} else {
							Intent intent = new Intent(VipMoreActivity.this, ProductsActivity.class);
							startActivity(intent);
						}
					}
				});
		builder.setNegativeButton(R.string.btnCancel, null);
		builder.create().show();
	}

	private class ActionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				VipMoreActivity.this.finish();
				break;
			case R.id.tv_prop_icon:
			// All four item views expect their view tag to be a PropShallBean, which is cast
			// below.
			case R.id.ll_prop_icon:
			case R.id.prop_botton_two:
			case R.id.prop_botton_two2:
                // When BoxDialogHelper.showUnfinishedDialog returns true, no detail popup is
                // opened.
                if(BoxDialogHelper.showUnfinishedDialog(VipMoreActivity.this)){
                    return;
                }
                PropShallBean bean = (PropShallBean) v.getTag();
                showPropDetailDialog(bean);
                break;
			default:
				break;
			}
		}
		
	}
	
	//重新获取vip列表数据
    private void reloadPropList(){
        // Requests records 0 to 19 of type 2 for this anchor and passes the parsed result map to
        // updatePropList.
        RequestParams params = new RequestParams();
        params.putInt("anchor_uid", anchorUserId);
        params.putInt("type", 2);
        params.putInt("startindex", 0);
        params.putInt("recordnum", 20);
        String url = BaseHttpRequest.convertText("serv_getprop_shall.php", 0);
        GetPropShallParser parser = new GetPropShallParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.executeJsonPost(new RequestCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                updatePropList(map);
            }
        });
    }
    
    @SuppressWarnings("unchecked")
    private void updatePropList(HashMap<Object, Object> map){
        if (map == null) {
            return;
        }
        int retCode = (Integer) map.get(ApiEndpoints.retCodeKey);
        String retMsg = (String) map.get(ApiEndpoints.retMsgKey);
        if (retCode == ApiEndpoints.pendingFlag) {
            adapter.notifyDataSetChanged();
            propList = (ArrayList<PropShallBean>) map.get("vipPropsBean");
            adapter.setProps(propList);
        } else {
            Utils.showToastSafe(this, retMsg);
        }
    }
	
    /**
     * Puts the product id under "product_id", queues it as a MessageTask with this activity's
     * handler and shows a loading dialog, which refresh dismisses when the reply arrives.
     */
    public void buyProduct(int pid){
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("product_id", pid);
        MessageTask task = new MessageTask(10080, map);
        addTask(task,this,handler);
        Utils.showLoadingDialog(this);
    }
	
	//显示vip的详情
    public void showPropDetailDialog(PropShallBean bean) {
        final PopupDialog dialog = new PopupDialog();
        View view = View.inflate(VipMoreActivity.this, R.layout.active_prop_detail, null);
        ImageView img = (ImageView) view.findViewById(R.id.iv_prop_icon);
        //显示vip图标
        imageLoader.displayImage(bean.getV_url(), img, new VolleyBadgeListener(img, this));
        //显示vip名称
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        //显示vip价格
        TextView price = (TextView) view.findViewById(R.id.tv_price);
        //显示vip续费价格
        TextView price_renew = (TextView) view.findViewById(R.id.tv_price_renew5);
        name.setText(bean.getName());
        price.setText(getString(R.string.str_price) + bean.getPrice() + getString(R.string.str_zuan));
        price_renew.setText(getString(R.string.str_renew5_price) + bean.getRenew_price() + getString(R.string.str_zuan));
        
        Button buyButton = (Button) view.findViewById(R.id.btn_buy);
        // The listener gets this popup so the confirm and cancel paths can dismiss it.
        buyButton.setOnClickListener(new BuyClickListener(this, dialog, bean));
        //点击取消关闭弹窗
        view.findViewById(R.id.active_prop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        dialog.show(this, view, 1.0f, Gravity.CENTER, R.style.ActionSheetDialogAnimation);
    }
	
	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.btn_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("会员");
		titleText.setSelected(true);
		backButton.setOnClickListener(clickListener);

		listView = (ListView) findViewById(R.id.lv_vip_more);
		// isSelfFlag becomes 1 only when the anchor id equals the logged-in user's id. Because the
		// "id" extra defaults to 0, a missing extra matches only a user id of 0.
		if(anchorUserId == loginInfo.getUserId()){
			isSelfFlag = 1;
		}
		adapter = new PropGridAdapter3(this, isSelfFlag, clickListener);
		listView.setAdapter(adapter);
		// Shows the list taken from the intent until a reload replaces it.
		adapter.setProps(propList);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_vip_more);
		
		Intent intent = getIntent();
		propList = (ArrayList<PropShallBean>) intent.getSerializableExtra("list");
		anchorUserId = intent.getIntExtra("id", 0);
		imageLoader = ImageLoader.getInstance(this);
		loginInfo = AppPreferences.loadLoginInfo(this);
		clickListener = new ActionClickListener();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@SuppressWarnings("unchecked")
    @Override
	public void refresh(Object... obj) {
		// The loading dialog is dismissed first, so it closes even when the map is null and the
		// method returns early.
		Utils.dismissLoading(null);
		((Integer) obj[0]).intValue();
		HashMap<Object, Object> map = (HashMap<Object, Object>) obj[1];
		if (map == null) {
			return;
		}
		int retCode = (Integer) map.get(ApiEndpoints.retCodeKey);
		String retMsg = (String) map.get(ApiEndpoints.retMsgKey);

		// Return code 0 branches on "type". Type 1 reloads the list and shows the success toast;
		// any other type shows the purchase dialog with the server's "retmsg" text.
		if (retCode == 0) {
			int type =(Integer) map.get("type");
            String tip = (String) map.get("retmsg");
            if(type == 1){
                reloadPropList();
                Utils.showToastIfActive(this, R.string.vip_open_success);
            } else {
                showPurchaseDialog(tip);
            }
		}

	}

}
