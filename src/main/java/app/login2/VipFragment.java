/*
 * Lists buyable VIP tiers and the days left on each owned tier, and carries purchases through to
 * Alipay payment. onHeaderRefresh sends request 10078 with the user's gender, and its reply fills
 * vipDetails, the info text and the three days-left labels. Replies for 10076, 10078, 10079 and
 * 10080 all arrive on paymentHandler, which is also given to VipAdapter, and go to
 * handleTaskResult. For 10076 it starts a PayTask on a worker thread whose result returns to the
 * same handler as message 1. A type-1 reply to 10080 reloads this list and broadcasts the
 * props-refresh action.
 */
package app.login2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adapter.VipAdapter;
import app.config.ProductPages;
import app.config.ResourceConfigHelper;
import app.common.LoginInfoLoader;
import app.db.AppConfig;
import app.navigation.VipNavigator;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

import com.alipay.sdk.app.PayTask;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MineVIP;
import com.alsania.domain.VIPDetial;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {

    private BaseBindingActivity activity;
    private Context context;
    /**
     * Keeps a second 10078 request from starting while one is pending; handleTaskResult clears it
     * for any reply.
     */
    private boolean requesting;
    private PullToRefreshView refreshView;
    private ListView listView;
    private VipAdapter adapter;
    private LinearLayout vipBanner;
    /**
     * The same list object is shared with VipAdapter, so handleTaskResult clears and refills it in
     * place instead of replacing it.
     */
    private List<VIPDetial> vipDetails = new ArrayList<VIPDetial>();
    /**
     * Reset to false whenever a 10076 reply arrives.
     */
    boolean paying;
    private ImageView iconVip1;
    private ImageView iconVip2;
    private ImageView iconVip3;
    private TextView textVip1Left;
    private TextView textVip2Left;
    private TextView textVip3Left;
    private TextView infoText;
    ImageLoader imageLoader;
    AppConfig config;
    /**
     * Lives inside vipBanner rather than the fragment view; updateVipInfo empties it on every
     * successful reload.
     */
    private LinearLayout ownedContainer;

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (!requesting) {
            requesting = true;
            HashMap<Object, Object> map = new HashMap<>();
            // loginInfo is assigned in onCreateView, so this needs the view to exist; the delayed
            // first refresh there keeps that order.
            map.put("gender",loginInfo.getGender());
            MessageTask task = new MessageTask(10078, map);
            activity.addTask(task, context, paymentHandler);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseBindingActivity) getActivity();
        context = activity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the props layout; the VIP header inside it is made visible below.
        View view = inflater.inflate(R.layout.head_props_activity, null,
                false);
        imageLoader=ImageLoader.getInstance(getActivity());
         config = AppConfig.getInstance();
        refreshView = view.findViewById(R.id.props_pf);
        refreshView.setOnHeaderRefreshListener(this);
        listView =  view.findViewById(R.id.props_list);
        // Inflated apart from the fragment's view and kept GONE until the first successful 10078
        // reply.
        vipBanner = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.head_vip_item,null);
        vipBanner.setVisibility(View.GONE);
        adapter = new VipAdapter(activity,vipDetails,paymentHandler);
        listView.setAdapter(adapter);
        View vipHeader = view.findViewById(R.id.vip_header);
        vipHeader.setVisibility(View.VISIBLE);
        iconVip3 = (ImageView)view.findViewById(R.id.icon_vip3);
        textVip3Left=(TextView) view.findViewById(R.id.left_days3);
        iconVip2 = (ImageView)view.findViewById(R.id.icon_vip2);
        textVip2Left =(TextView) view.findViewById(R.id.left_days2);
        iconVip1 = (ImageView)view.findViewById(R.id.icon_vip1);
        textVip1Left =(TextView) view.findViewById(R.id.left_days1);
        // Loads the icons for tiers 3, 2 and 1, each with 0 as the second argument.
        imageLoader.displayImage(config.getVipIconUrl(3,0) ,iconVip3);
        imageLoader.displayImage(config.getVipIconUrl(2,0), iconVip2);
        imageLoader.displayImage(config.getVipIconUrl(1,0), iconVip1);
        infoText=(TextView) view.findViewById(R.id.info_text);
        ownedContainer=(LinearLayout) vipBanner.findViewById(R.id.owned_container);
        loginInfo = LoginInfoLoader.loadLoginInfo(context);
        // Deferred by 200 ms, so it runs after loginInfo is set and the view has been returned.
        paymentHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.startRefreshing();
            }
        }, 200);
        return view;
    }

    @Override
    public void onDestroy() {
        // Nulling the field makes the handler drop late task replies and stops the pay thread from
        // posting its result.
        paymentHandler = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // visibleToUser holds the last hint, so onResume calls refreshSession only when this page
        // is the visible one.
        if (visibleToUser) {
            refreshSession();
        }
    }

    private boolean visibleToUser;
    private LoginResultInfo loginInfo;

    @Override
    public void setUserVisibleHint(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
        if (visibleToUser) {
            refreshSession();
        }
        // The field is updated and refreshSession is called before the superclass sees the new
        // hint.
        super.setUserVisibleHint(visibleToUser);
    }

    @SuppressLint("HandlerLeak")
    private Handler paymentHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            //已经退出
            if (paymentHandler == null) {
                return;
            }

            try {
                switch (msg.what) {
                    // Message 1 comes only from the pay thread started in handleTaskResult; its
                    // obj is the string returned by PayTask.pay.
                    case 1: {
                        String strResult = (String) msg.obj;
                        dismissProgress();
                        // the payment succeeded only with resultStatus 9000 and success="true"
                        String rs = strResult.substring(strResult.indexOf("resultStatus={") + 14,strResult.indexOf("};memo="));
                        rs = rs.trim();
                        boolean result = strResult.contains("success=\"true\"");
                        if ("9000".equals(rs) && result) {
                            Utils.showToastIfActive(context, R.string.pay_success);
                        } else {
                            Utils.showToastIfActive(context, R.string.pay_failed);
                        }
                        break;
                    }
                    default:
                        // Every other what value is a task reply code.
                        handleTaskResult(msg.what, msg.obj, msg.arg1);
                        break;
                }

                // Reached only when handling did not throw.
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private ProgressDialog progressDialog=null;
    /**
     * Nulls the field after dismissing it, so a second call does nothing.
     */
    void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Arguments are what, the reply map or null, and arg1, which is unused. The refresh state and
     * loading indicator are reset before the null check, so every reply ends the spinner.
     */
    public void handleTaskResult(Object... msg) {
        requesting = false;
        refreshView.stopRefreshing();
        Utils.dismissLoading(null);
        int what = (Integer) msg[0];
        @SuppressWarnings("unchecked")
        HashMap<Object, Object> map = (HashMap<Object, Object>) msg[1];
        if (map != null) {
            Integer code = (Integer) map.get(ApiEndpoints.resultCode);
            String message = (String) map.get(ApiEndpoints.resultMsg);
            switch (what) {

                case 10076:
                    paying = false;
                    if (code == 0) {
                        // When ret is 0, retmsg carries the URL-encoded order string for Alipay;
                        // otherwise it is the error text for the dialog.
                        final Integer ret = (Integer) map.get("ret");
                        final String retMsg = (String) map.get("retmsg");
                        if (ret != null && ret == 0) {
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // The one-argument decode uses the platform default charset.
                                    String payInfo = URLDecoder.decode(retMsg);
                                    // PayTask.pay blocks until the payment flow finishes, which is
                                    // why this runs on a new thread rather than the main thread.
                                    PayTask alipay = new PayTask(activity);
                                    String result = alipay.pay(payInfo, true);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    // Reads the field once into a local, so a handler nulled by
                                    // onDestroy is skipped instead of dereferenced.
                                    Handler handler = paymentHandler;
                                    if (handler != null) {
                                        handler.sendMessage(msg);
                                    }
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            showErrorDialog(retMsg);
                        }
                    } else {
                        Utils.showToastSafe(context, message);
                    }
                    break;

                case 10078:
                    if (code == 0) {
                        updateVipInfo(map);
                        List<VIPDetial> list = (List<VIPDetial>) map.get("vips");
                        // A null "vips" keeps the previous rows. itemStates is cleared together
                        // with the data, so per-row state does not carry over to the new rows.
                        if (list != null) {
                            vipDetails.clear();
                            adapter.itemStates.clear();
                            vipDetails.addAll(list);
                        }
                        // The banner is shown on any successful reply, even one without a "vips"
                        // list.
                        vipBanner.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.showToastSafe(context, message);
                    }
                    break;
                case 10079:
                    // The message is shown whatever the code; only code 0 triggers a reload.
                    Utils.showToastSafe(context, message);
                    if (code == 0) {
                        refreshView.startRefreshing();
                    }
                    break;
                case 10080:
                    if (code == 0) {
                        int type = (Integer) map.get("type");
                        String tip = (String) map.get("retmsg");
                        // With type 1 the list reloads, a success toast appears and the props
                        // screen is told to refresh. Any other type shows retmsg in a dialog that
                        // offers recharge.
                        if (type == 1) {
                            refreshView.startRefreshing();
                            Utils.showToastIfActive(context, R.string.buy_success);
                            activity.sendBroadcast(new Intent("com.valsatia.refresh.stor"));
                        } else {
                            showBuyDialog(tip);
                        }
                    }
                    break;
            }
        }
    }

    private void showBuyDialog(final String retMsg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(R.string.confirm);
        dialog.setMessage(retMsg);
        dialog.setPositiveButton(R.string.text_recharge, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Recharge opens either the H5 product page or the native ProductsActivity,
                // depending on the resource config.
                if (ResourceConfigHelper.isRechargeUseH5()) {
                    ProductPages.openProductPageDefault(getActivity());
                } else {
                    activity.startActivity(new Intent(context, ProductsActivity.class));
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.create().show();
    }

    /**
     * Used when a successful 10076 reply has a ret other than 0.
     */
    private void showErrorDialog(String retMsg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(R.string.buy_failed);
        dialog.setMessage(retMsg);
        dialog.setNegativeButton(R.string.text_recharge, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        Dialog result = dialog.create();
        result.setCancelable(true);
        result.show();
    }

    private void refreshSession() {
        // Called whenever the page becomes visible, from setUserVisibleHint or onResume.
        VipNavigator.openPropertyList();
    }

    /**
     * Reads "info", "owns" and "btn_show" from a successful 10078 reply; the tier list itself is
     * applied in handleTaskResult.
     */
    private void updateVipInfo(HashMap<Object, Object> map) {
        String info=(String)map.get("info");
        infoText.setText(info);
        List<VIPDetial> vips=(List<VIPDetial>)map.get("vips");
        List<MineVIP> mines=(List<MineVIP>)map.get("owns");
        int show=(Integer)map.get("btn_show");
        ownedContainer.removeAllViews();
        // Each label is reset to zero days first, so a tier missing from owns shows 0.
        textVip3Left.setText("剩余0天");
        textVip2Left.setText("剩余0天");
        textVip1Left.setText("剩余0天");
        if (mines!=null&&mines.size()>0){
            int size=mines.size();
            for (int i = 0; i <size ; i++) {
                // For owns = [vip 2, left 15], only textVip2Left becomes 15 days. Vip values
                // outside 1 to 3 are ignored, and if a tier appears twice the later entry wins.
                if (mines.get(i).getVip()==3){
                    textVip3Left.setText("剩余"+mines.get(i).getLeft()+"天");
                }else if (mines.get(i).getVip()==2){
                    textVip2Left.setText("剩余"+mines.get(i).getLeft()+"天");
                }else if (mines.get(i).getVip()==1){
                    textVip1Left.setText("剩余"+mines.get(i).getLeft()+"天");
                }
            }
        }
    }
}
