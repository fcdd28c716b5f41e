/*
 * Shows the WarpAnchorInfo entries passed in the intent, together with the PropShallBean props of
 * whichever entry is selected. One ActionClickListener serves the top bar and the prop rows,
 * sending taps to a purchase popup, a guard activation request, a room entry or the global guard
 * switch. A purchase is queued as a MessageTask with addTask and the handler, and handler messages
 * are passed to refresh; on success, refresh calls loadWardProps to fetch the list again.
 * Activation replaces the list from its own reply. wardProps, selectedIndex, fuid and wardSwitch
 * are shared by all these paths: each new list gets selectedIndex reapplied, and wardSwitch is
 * flipped and saved only after the server accepts the switch.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.AnchorListAdapter;
import app.adapter.PropAdapter;
import app.telrafen.BoxDialogHelper;
import app.common.AppPreferences;
import app.show.overlay.VolleyBadgeListener;
import app.config.ProductPages;
import app.config.ResourceConfigHelper;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.GetCardWardParser;
import com.alsania.domain.GetPropShallParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.WarpAnchorInfo;
import com.alsania.show.bean.PropShallBean;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class WardMoreActivity  extends BaseBindingActivity {
    /**
     * Comes from the intent, then is replaced by each successful reload or activation reply; the
     * select flags of its entries mark the anchor whose props fill propListView.
     */
    private ArrayList<WarpAnchorInfo> wardProps;
    private ListView propListView, anchorListView;
    private PropAdapter propAdapter;
    private AnchorListAdapter anchorAdapter;
    private TextView guardToggleButton, titleText, emptyText;
    private Button backButton;
    private LoginResultInfo loginUser;
    private ActionClickListener actionListener;
    private LinearLayout contentLayout;
    /**
     * fuid is the fid of the selected anchor, captured just before activateWard; selectedIndex is
     * the position reapplied to every new list; wardSwitch counts as on only when it is 1 and is
     * mirrored in AppPreferences.
     */
    private int fuid,anchorId, selectedIndex,wardSwitch;
    private ImageLoader imageLoader;
    /**
     * Becomes 1 only when the intent's anchor id equals the logged-in user's id; PropAdapter
     * receives this value.
     */
    private int isSelfAnchor = 0;
    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the UI
     * thread, so handleMessage may touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            int key = msg.what;
            // refresh receives msg.what, msg.obj and msg.arg1 in that order and reads only the
            // second, which must be the reply map or null.
            refresh(key, msg.obj, msg.arg1);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ward_more);
        setLightMode();
        Intent intent = this.getIntent();
        // Null when the extra is absent; init then takes the empty branch and shows the no-card
        // tip.
        wardProps = (ArrayList<WarpAnchorInfo>) intent.getSerializableExtra("list");
        // Defaults to 0 when missing, and is compared with the logged-in user's id in init.
        anchorId = intent.getIntExtra("id", 0);
        // Read once here; after that, toggleWardSwitch keeps this field and the stored preference
        // in step.
        wardSwitch=AppPreferences.getCardSwitch();
        imageLoader = ImageLoader.getInstance(this);
        loginUser = AppPreferences.loadLoginInfo(this);
        // Must exist before init, which hands it to the top-bar buttons and to PropAdapter.
        actionListener = new ActionClickListener();
        init();
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.topbar_Btn_back);
        guardToggleButton=(TextView)findViewById(R.id.tv_right);
        if (wardSwitch==1){
            guardToggleButton.setText(R.string.ward_open);
        }else{
            guardToggleButton.setText(R.string.ward_close);
        }
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("守护");
        titleText.setSelected(true);
        backButton.setOnClickListener(actionListener);
        guardToggleButton.setOnClickListener(actionListener);
        propListView = (ListView) findViewById(R.id.list_prop);
        anchorListView = (ListView) findViewById(R.id.list_anchor);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        emptyText = (TextView) findViewById(R.id.txtTip);
        // Only an anchor viewing their own page gets the switch button and isSelfAnchor 1;
        // everyone else sees it hidden.
        if (anchorId==loginUser.getUserId()){
            isSelfAnchor=1;
            guardToggleButton.setVisibility(View.VISIBLE);
        }else{
            guardToggleButton.setVisibility(View.GONE);
        }
        // The adapters and the item listener are set up only in the non-empty branch, so later
        // code using anchorAdapter or propAdapter presumes the intent delivered at least one
        // anchor.
        if (wardProps == null || wardProps.size() == 0) {
            contentLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.no_card);
        } else {
            anchorAdapter = new AnchorListAdapter(this);
            anchorListView.setAdapter(anchorAdapter);
            // The first anchor starts selected, so its props show before any tap.
            wardProps.get(0).setSelect(true);
            selectedIndex = 0;
            anchorAdapter.setAnchors(wardProps);
            propAdapter = new PropAdapter(this, isSelfAnchor,actionListener);
            propListView.setAdapter(propAdapter);
            propAdapter.setProps(wardProps.get(0).getPropShallBean());
            anchorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Leaves exactly one entry selected; for example, tapping position 2 of 4 sets
                    // entries 0, 1 and 3 to false and entry 2 to true.
                    for (int i = 0; i < wardProps.size(); i++) {
                        if (i == position) {
                            wardProps.get(i).setSelect(true);
                        } else {
                            wardProps.get(i).setSelect(false);
                        }
                    }
                    // Remembered so that reloads and activation replies reselect the same position
                    // in the new list.
                    selectedIndex = position;
                    anchorAdapter.setAnchors(wardProps);
                    propAdapter.setProps(wardProps.get(position).getPropShallBean());
                }
            });
        }
    }

    /**
     * This listener is shared by the top bar and the PropAdapter rows. Row views carry their
     * PropShallBean in the view tag, so the tag must be set for those ids: PropAdapter's second
     * button opens the prop's detail to buy it, its first button switches the guard, its image
     * enters the anchor's room.
     */
    private class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Ids come from the top bar and from PropAdapter's row layouts; any other id reaches
            // default and does nothing.
            switch (v.getId()) {
                //返回按钮
                case R.id.topbar_Btn_back:
                    finish();
                    break;
                case R.id.tv_right:
                    toggleWardSwitch();
                    break;
                case R.id.ward_bottom_layout_left:
                case R.id.ward_bottom_imageview_left:
                case R.id.btn_prop_use_left_second:
                case R.id.btn_prop_use_right_second:
                    // When showUnfinishedDialog returns true, the tap ends here without opening
                    // the detail popup.
                    if (BoxDialogHelper.showUnfinishedDialog(WardMoreActivity.this)) {
                        return;
                    }
                    PropShallBean prop = (PropShallBean) v.getTag();
                    showPropDetail(prop);
                    break;
                case R.id.ward_bottom_right:
                case R.id.ward_bottom_right_text:
                case R.id.btn_prop_use_left:
                case R.id.btn_prop_use_right:
                    PropShallBean propShallBean = (PropShallBean) v.getTag();
                    // fuid takes the fid of the selected anchor; if several are selected the last
                    // one wins, and if none is selected fuid keeps its previous value, 0 at first.
                    for (int i = 0; i < wardProps.size(); i++) {
                        if (wardProps.get(i).isSelect()) {
                            fuid = wardProps.get(i).getFid();
                        }
                    }
                    activateWard(propShallBean);
                    break;
                case R.id.prop_layout_left:
                case R.id.prop_layout_imageview_left:
                case R.id.iv_prop_avatar_left:
                    PropShallBean propShallBean2 = (PropShallBean) v.getTag();
                    openRoom(propShallBean2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 进入直播间
     */
    private void openRoom(PropShallBean propShallBean) {
        // Passes null as the third argument and tags the entry with the CARD_PAGE_ROOM_WARD source
        // code.
        RoomEnterHelper.enterRoomWithContext(this, propShallBean.getRoomid(), null, RoomEnterHelper.RoomEntrySource.CARD_PAGE_ROOM_WARD.getCode());
    }

    /**
     * 获取数据
     */
    private void loadWardProps() {
        // Always asks for the same window for anchorId, startindex 0 with recordnum 20, and hands
        // the parsed map to onWardPropsLoaded.
        RequestParams params = new RequestParams();
        params.putInt("anchor_uid", anchorId);
        params.putInt("type", 2);
        params.putInt("startindex", 0);
        params.putInt("recordnum", 20);
        String url = BaseHttpRequest.convertText("serv_getprop_shall.php", 0);
        GetPropShallParser parser = new GetPropShallParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.executeJsonPost(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> resultMap = (HashMap<Object, Object>) result;
                onWardPropsLoaded(resultMap);
            }
        });
    }

    /**
     * Accepts a reply only when its result code equals ApiEndpoints.pendingFlag; any other code
     * just toasts the reply's message, and a null map does nothing.
     */
    private void onWardPropsLoaded(HashMap<Object, Object> resultMap) {
        if (resultMap != null) {
            int resultCode = (Integer) resultMap.get(ApiEndpoints.resultCodeKey);
            String resultMessage = (String) resultMap.get(ApiEndpoints.resultMessageKey);
            if (resultCode == ApiEndpoints.pendingFlag) {
                propAdapter.notifyDataSetChanged();
                // The parsed list replaces wardProps outright, so selectedIndex must still be a
                // valid position in it.
                wardProps = (ArrayList<WarpAnchorInfo>) resultMap.get("wardPropsBean");
                // selectedIndex is reapplied so the same anchor stays selected, and both lists are refreshed.
                wardProps.get(selectedIndex).setSelect(true);
                anchorAdapter.setAnchors(wardProps);
                propAdapter.setProps(wardProps.get(selectedIndex).getPropShallBean());
            } else {
                Utils.showToastSafe(this, resultMessage);
            }
        }
    }

    /**
     * 切换守护
     */
    private void activateWard(PropShallBean prop) {
        // The loading dialog shown here is dismissed first thing in the callback, whatever the
        // reply holds.
        Utils.showLoadingDialogWithFlags(this, null, false, false);
        RequestParams params = new RequestParams();
        // Sends the current wardSwitch, the prop's admin_pid, the fuid captured by the click
        // handler and the prop's status as type, to the same endpoint toggleWardSwitch uses but
        // with a GetCardWardParser.
        params.putInt("ward_switch", wardSwitch);
        params.putInt("ward_id", prop.getAdmin_pid());
        params.putInt("fuid", fuid);
        params.putInt("type", prop.getStatus());
        String url = BaseHttpRequest.convertText(ApiEndpoints.wardSwitchApi, 0);
        GetCardWardParser parser = new GetCardWardParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.executeJsonPost(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> resultMap = (HashMap<Object, Object>) result;
                Utils.dismissLoading(WardMoreActivity.this);
                if (resultMap != null) {
                    // Success means a non-null statuscode equal to pendingFlag; the reply's
                    // message is toasted in either case when present.
                    if ((resultMap.get("statuscode")) != null && (Integer) (resultMap.get("statuscode")) == ApiEndpoints.pendingFlag) {
                        if (wardProps != null) {
                            // Empties the old list before replacing it with the reply's list, then
                            // reapplies selectedIndex and scrolls the anchor list to that
                            // position.
                            wardProps.clear();
                        }
                        wardProps = (ArrayList<WarpAnchorInfo>) resultMap.get("wardPropsBean");
                        wardProps.get(selectedIndex).setSelect(true);
                        anchorListView.setSelection(selectedIndex);
                        anchorAdapter.setAnchors(wardProps);
                        propAdapter.setProps(wardProps.get(selectedIndex).getPropShallBean());
                    }
                    if (resultMap.get("message") != null) {
                        Utils.showToastSafe(WardMoreActivity.this, (String) resultMap.get("message"));
                    }
                }

            }
        });
    }


    /**
     * Builds the detail popup for one prop; each price line joins a string resource, the number
     * and a second resource, so a price of 30 reads as the buy text, then 30, then the month text.
     */
    public void showPropDetail(PropShallBean prop) {
        // Final so the anonymous cancel listener can capture it.
        final PopupDialog popup = new PopupDialog();
        View view = View.inflate(this, R.layout.activity_propinfo, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.vehicle_image_info);
        imageLoader.displayShowImage(prop.getPic_url(), imageView, new VolleyBadgeListener(imageView, this));
        TextView name = (TextView) view.findViewById(R.id.vehicle_name);
        name.setText(prop.getName());
        TextView price = (TextView) view.findViewById(R.id.vehicle_price_info);
        TextView renewPrice = (TextView) view.findViewById(R.id.vehicle_renew_price_info);
        price.setText(getString(R.string.buy) + prop.getPrice() + getString(R.string.month));
        renewPrice.setText(getString(R.string.renew) + prop.getRenew_price() + getString(R.string.month));
        TextView desc = (TextView) view.findViewById(R.id.vehicle_desc);
        desc.setText(prop.getDesc());
        Button pay = (Button) view.findViewById(R.id.popup_pay_button);
        pay.setText(R.string.pay);
        //确定(点击确定后发送购买命令，调用api)
        pay.setOnClickListener(new BuyConfirmListener(this, popup, prop));
        View cancel = view.findViewById(R.id.pay_cancel_button);
        //取消(点击后退出)
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        // Shown centered with the PopupAnimBottom animation style.
        popup.show(this, view, 1.0f, Gravity.CENTER, R.style.PopupAnimBottom);
    }

    /**
     * 购买守护
     */
    final void buyWardProp(PropShallBean prop) {
        // Package-private so other classes in com.alsania.ui can start the purchase; uid is
        // anchorId, while fuid, admin_pid (taken from the renew pid) and roomid come from the
        // prop.
        HashMap<Object, Object> request = new HashMap<>();
        request.put("uid", anchorId);
        request.put("fuid", prop.getFUid());
        request.put("type", 2);
        request.put("admin_pid", prop.getRenew_pid());
        request.put("used", 2);
        request.put("roomid", prop.getRoomid());
        MessageTask propTask = new MessageTask(10085, request);
        // The handler goes to addTask along with the task; messages arriving on it are routed to
        // refresh, which fetches the list again on code 0.
        addTask(propTask, this, handler);
    }

    /**
     * 切换守护模式
     */
    public void toggleWardSwitch() {
        Utils.showLoadingDialogWithFlags(this, null, false, false);
        RequestParams params = new RequestParams();
        // Sends the current value, not the flipped one; the local flag and the button text change
        // only after the reply is accepted.
        params.putInt("ward_switch", wardSwitch);
        String url = BaseHttpRequest.convertText(ApiEndpoints.wardSwitchApi, 0);
        ResponseParser parser = new ResponseParser(2);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.executeJsonPost(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> resultMap = (HashMap<Object, Object>) result;
                Utils.dismissLoading(WardMoreActivity.this);
                if (resultMap != null) {
                    if ((resultMap.get("statuscode")) != null && (Integer) (resultMap.get("statuscode")) == ApiEndpoints.pendingFlag) {
                        // Flips the state, so 1 becomes 0 with the close text and any other value
                        // becomes 1 with the open text; the new value is then saved so the next
                        // onCreate reads it.
                        if (wardSwitch == 1) {
                            wardSwitch = 0;
                            guardToggleButton.setText(R.string.ward_close);
                        } else {
                            wardSwitch = 1;
                            guardToggleButton.setText(R.string.ward_open);
                        }
                        AppPreferences.saveCardSwitch(wardSwitch);
                    }
                    if (resultMap.get("message") != null) {
                        Utils.showToastSafe(WardMoreActivity.this, (String) resultMap.get("message"));
                    }
                }

            }
        });
    }

    /**
     * 刷新操作
     */
    @Override
    public void refresh(Object... key) {
        // key[1] is msg.obj from handleMessage; key[0] and key[2] are ignored.
        HashMap<Object, Object> resultMap = (HashMap<Object, Object>) key[1];
        if (resultMap != null) {
            // Here 0 counts as success, whereas the request callbacks compare against pendingFlag;
            // -300 and -310 open the dialog offering a recharge, and any other code is only
            // toasted.
            int resultCode = (Integer) resultMap.get(ApiEndpoints.resultCodeKey);
            String resultMessage = (String) resultMap.get(ApiEndpoints.resultMessageKey);
            //购买结果
            if (resultCode == 0) {
                //重新获取守护列表
                loadWardProps();
                Utils.showToastSafe(this, resultMessage);
            } else if (resultCode == -300 || resultCode == -310) {
                showErrorDialog(resultMessage);
            } else {
                Utils.showToastSafe(this, resultMessage);
            }
        }
    }

    private void showErrorDialog(String message) {
        // The positive button opens the H5 product page when isRechargeUseH5 is true and
        // ProductsActivity otherwise, ignoring taps flagged by isDoubleClick; the negative button
        // has no listener and only closes the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.warm_remind)
                .setMessage(message)
                .setPositiveButton(R.string.go_buy_diamond, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Utils.isDoubleClick()) {
                            return;
                        }
                        if (ResourceConfigHelper.isRechargeUseH5()) {
                            ProductPages.openProductPageDefault(WardMoreActivity.this);
                            return;
                        }
                        Intent changeRoom = new Intent(WardMoreActivity.this, ProductsActivity.class);
                        startActivity(changeRoom);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void finish() {
        // Every close through finish, including the back button, reports RESULT_OK to a caller
        // that started this activity for a result.
        setResult(RESULT_OK);
        super.finish();
    }
}
