/*
 * Lets the user pick an amount and a number of copies for a red packet in a room and send it.
 * Building it creates the dialog and requests the packet configuration with request 20101. The
 * dialog is only laid out and shown when that reply succeeds, and the reply sets the allowed
 * ranges, the hint, the texts and the spinner options. Confirm checks the input against those
 * ranges and sends request 20102, and its success dismisses the dialog; every dismissal calls the
 * Dismissible callback. Replies reach handleResponse through handler.
 */
package app.cylara.ui;

import org.greenrobot.eventbus.EventBus;
import com.valsatia.ui.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsania.domain.RedPacketSetBean;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.SafeDialog;

import java.util.ArrayList;
import java.util.HashMap;

import app.api.ApiConfig;
import app.requests.TaskRequest;
import app.show.overlay.Dismissible;
import app.util2.DensityUtils;
import event.RoomUiEvent;

public class RedPacketSetDialog {
    /**
     * Its dismiss() is called on each dismissal of the dialog, whether from the close button, a
     * successful send or any other cause.
     */
    public Dismissible callback;

    public Context context;
    /**
     * The constructor casts context, so it must be an Activity; requestConfig and submitPacket
     * also cast it to BaseActivity.
     */
    public Activity activity;

    public TextView titleView;
    public ImageButton closeButton;
    public Dialog dialog;
    public View dialogView;

    public TextView subtitleView;
    public TextView highlightView;
    public TextView footerView;
    public TextView balanceView;
    public EditText amountInput;
    public Spinner copiesSpinner;

    public RelativeLayout emptyLayout;
    public RelativeLayout waitingLayout;
    public RelativeLayout errorLayout;
    public RelativeLayout contentLayout;

    public Button sendButton;
    public Button firstOptionButton;
    public Button secondOptionButton;
    public Button confirmButton;

    /**
     * Inclusive limits from the last successful config reply; all four stay 0 until one arrives.
     */
    public int maxAmount;
    public int minAmount;
    public int maxShare;
    public int minShare;

    /**
     * Copies from the spinner's last reported selection; 0 until the listener first fires.
     */
    public int selectedCopies;
    public int uid;
    public int roomId;
    public boolean requesting = false;
    /**
     * 0 or 1, set by the option buttons and sent with both the config request and the send
     * request.
     */
    public int packetType = 0;

    /**
     * Gate for the send request: cleared when one is queued and set again when its 20102 reply is
     * handled.
     */
    public boolean requestEnabled = true;
    /**
     * Spinner entries parsed from the copies string of the config reply.
     */
    public String[] copyOptions = null;

    public RedPacketSetDialog(Dismissible callback, Context context, int roomId, int uid) {
        this.callback = callback;
        this.context = context;
        this.activity = (Activity) this.context;
        this.roomId = roomId;
        this.uid = uid;
        dialog = new SafeDialog(context, 2131887283);

        // Any dismissal, including dialog.dismiss() after a successful send, reaches
        // callback.dismiss().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RedPacketSetDialog.this.callback.dismiss();
            }
        });

        // initViews ends with requestConfig, so the configuration for packet type 0 is requested
        // before the constructor returns.
        initViews();
    }

    public android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            try {
                // Packs what, obj and arg1 in that order; handleResponse reads index 0 as the
                // request id and index 1 as the response map.
                Object[] params = {msg.what, msg.obj, msg.arg1};
                handleResponse(params);
            } catch (Exception e) {
                // Exceptions from handleResponse are printed and dropped, for example a failed
                // number parse in the config. The dialog then keeps whatever state it had reached.
                e.printStackTrace();
            }

        }
    };

    public View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if(Utils.isFastClick()){
                return;
            }

            int id = v.getId();
            switch (id) {
                case R.id.button_send:
                    // Requests the config again for the current packetType without changing it.
                    requestConfig();
                    break;
                // The two options pick the packet type (0 or 1) whose config is then requested.
                case R.id.button_first_option:
                case R.id.button_second_option:
                    packetType = id == R.id.button_first_option ? 0 : 1;
                    requestConfig();
                    break;
                case R.id.button_confirm:
                    submitPacket();
                    break;
                case R.id.img_dialog_close:
                    // The dismiss listener set in the constructor then notifies callback.
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Sets the title from a string resource and shows the content layout, hiding the empty,
     * waiting and error layouts.
     */
    public final void showMessageState() {

        //title
        String packetName = context.getResources().getString(2131822534);

        titleView.setText(packetName);

        emptyLayout.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    public final void requestConfig() {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        // Only packetType is sent, and the reply arrives at handler as message 20101.
        params.put("packetType", packetType);
        ((BaseActivity) context).addTask(new TaskRequest(20101, params), context, handler);
    }

    public final void initViews() {
        // Every view comes from this one inflated layout, which showDialog makes the dialog
        // content.
        dialogView = View.inflate(context, 2131493071, null);

        titleView = (TextView) dialogView.findViewById(R.id.text_title);

        closeButton = (ImageButton) dialogView.findViewById(R.id.img_dialog_close);

        sendButton = (Button) dialogView.findViewById(R.id.button_send);

        //按钮
        firstOptionButton = (Button) dialogView.findViewById(R.id.button_first_option);
        secondOptionButton = (Button) dialogView.findViewById(R.id.button_second_option);

        //内容
        emptyLayout = (RelativeLayout) dialogView.findViewById(R.id.red_packet_empty_layout);
        waitingLayout = (RelativeLayout) dialogView.findViewById(R.id.red_packet_waitting_layout);
        errorLayout = (RelativeLayout) dialogView.findViewById(R.id.red_packet_error_layout);
        contentLayout = (RelativeLayout) dialogView.findViewById(R.id.red_packet_content_layout);

        //文本
        subtitleView = (TextView) dialogView.findViewById(R.id.text_subtitle);
        highlightView = (TextView) dialogView.findViewById(R.id.text_highlight);
        footerView = (TextView) dialogView.findViewById(R.id.text_footer);
        balanceView = (TextView) dialogView.findViewById(R.id.text_balance);

        //红包发送
        amountInput = (EditText) dialogView.findViewById(R.id.edit_amount);
        copiesSpinner = (Spinner) dialogView.findViewById(R.id.spinner_copies);

        closeButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        firstOptionButton.setOnClickListener(clickListener);
        secondOptionButton.setOnClickListener(clickListener);

        confirmButton = (Button) dialogView.findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(clickListener);

        // Runs last, after every view is found, because the reply writes into those views.
        requestConfig();
    }

    /**
     * 直播红包请求回来的接口
     *
     * @param param
     */
    public final void handleResponse(Object... param) {
        // Cleared for any message, before the null check.
        requesting = false;
        int what = (Integer) param[0];
        String msg = "";

        @SuppressWarnings("unchecked")
        HashMap<String, Object> response = (HashMap<String, Object>) param[1];

        // A null body returns without touching the views or requestEnabled.
        if (response == null)
            return;

        int statusCode = (Integer) response.get(ApiConfig.statusCodeKey);
        msg = (String) response.get(ApiConfig.messageKey);

        switch (what) {
            case 20101://获取红包配置
                if (statusCode == ApiConfig.errorCodeC) {
                    RedPacketSetBean gameConf = (RedPacketSetBean) response.get("gameConf");
                    String packetName = context.getResources().getString(2131100502);
                    // The hint is the raw min and max strings joined by a dash, so "10" and "500"
                    // give "10-500".
                    String defaultHint = gameConf.getMin_packet() + "-" + gameConf.getMax_packet();
                    amountInput.setHint(defaultHint);
                    // The limits are parsed from strings. A non-numeric value throws here, the
                    // handler catches it, and the rest of this reply is not applied.
                    maxAmount = Integer.parseInt(gameConf.getMax_packet());
                    maxShare = Integer.parseInt(gameConf.getMax_share());
                    minAmount = Integer.parseInt(gameConf.getMin_packet());
                    minShare = Integer.parseInt(gameConf.getMin_share());
                    String redPacketCopies = gameConf.getRed_packet_copies();
                    String subtitle = context.getResources().getString(2131822537);
                    String balance = String.format(context.getResources().getString(2131822538), gameConf.getMin_althletic_track_packet());
                    String footer = context.getResources().getString(2131822539);

                    //解析红包份数
                    ArrayList<String> red_packet_copies_arr = new ArrayList<String>();
                    // Options are split on single spaces, so "1 5 10" gives the three entries "1",
                    // "5" and "10".
                    String[] spliteStrs = redPacketCopies.split(" ");
                    for (String str : spliteStrs) {
                        red_packet_copies_arr.add(str);
                    }
                    copyOptions = new String[red_packet_copies_arr.size()];
                    for (int i = 0; i < red_packet_copies_arr.size(); i++) {
                        copyOptions[i] = red_packet_copies_arr.get(i);
                    }

                    subtitleView.setText(subtitle);
                    // Colours the balance text from character 3 to 3 plus the length of the min
                    // value, so a min value of "100" colours the range 3 to 6.
                    Utils.setColoredSpan(highlightView, packetName, balance, 3, 3 + gameConf.getMin_althletic_track_packet().length());
                    footerView.setText(footer);
                    balanceView.setText(gameConf.getCurrentMoney());

                    if (copyOptions != null) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, 2131494086,
                                copyOptions);
                        adapter.setDropDownViewResource(2131493085);
                        copiesSpinner.setAdapter(adapter);

                        copiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                String dealFeeStr = parent.getItemAtPosition(position).toString();
                                // Each entry must be an integer string; the parsed value becomes
                                // selectedCopies.
                                selectedCopies = Integer.parseInt(dealFeeStr);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }

                    // A successful config reply both switches to the content layout and lays out
                    // and shows the dialog, so the first such reply is what makes the dialog
                    // appear.
                    showMessageState();
                    showDialog();
                } else {
                    Utils.showToast(context.getApplicationContext(), msg);
                }
                break;
            case 20102: //发直播红包
                if (statusCode == ApiConfig.errorCodeC) {//成功
                    Utils.showToast(context.getApplicationContext(), msg);
                    // Dismissing here also notifies callback through the dismiss listener.
                    dialog.dismiss();
                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_BAG_MONEY));
                } else {
                    Utils.showToast(context.getApplicationContext(), msg);
                }
                // Set again after success and failure alike, which allows another send.
                requestEnabled = true;
                break;

        }//end of switch
    }

    //=================================发红包========================================//

    public final void submitPacket() {
        String coinAmountStr = amountInput.getText().toString();
        // An empty field shows a toast and sends nothing.
        if ("".equals(coinAmountStr)) {//红包金额为空
            Utils.showToast(context.getApplicationContext(), context.getResources().getString(2131822536));
            return;
        }

        try { //键盘输入数字异常
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            // Non-numeric input throws here and is caught below, showing the same toast as an
            // out-of-range value.
            int coinAmount = Integer.parseInt(amountInput.getText().toString());
            int count = selectedCopies;

            // All four bounds are inclusive. With amounts 10 to 500 and copies 1 to 10, an amount
            // of 500 with 10 copies passes. An amount of 600, or 0 copies, fails: the field is
            // cleared and the method returns.
            if (!(minAmount <= coinAmount && coinAmount <= maxAmount && minShare <= count && count <= maxShare)) {
                Utils.showToast(context, context.getResources().getString(2131822535));
                amountInput.setText("");
                return;
            }

            // While a send is pending, further confirms pass the checks but queue nothing.
            if (requestEnabled) {
                params.put("coinAmount", coinAmount);
                params.put("copies", count);
                params.put("uid", uid);
                params.put("roomId", roomId);
                params.put("packetType", packetType);

                ((BaseActivity) context).addTask(new TaskRequest(20102, params), context, handler);
                requestEnabled = false;
            }
        } catch (Exception e) {
            Utils.showToast(context, context.getResources().getString(2131822535));
        }
    }

    public void showDialog() {
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        // Minimum width is 80% of the display width, e.g. 864 px on a 1080 px display.
        dialogView.setMinimumWidth((int) (display.getWidth() * 0.8f));//宽度尽可能大
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With bottom-left gravity, x is the distance from the left edge and y is the lift from
        // the bottom.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);//设置显示位置
        lp.height = DensityUtils.dip2px(context, 360);
        lp.y = 20;
        lp.x = 25;
        // Width is the display width minus 50, and with x at 25 this leaves 25 px on each side: a
        // 1080 px display gives a 1030 px window from 25 to 1055.
        lp.width = display.getWidth() - 50;
        dialogWindow.setAttributes(lp);
        dialog.setContentView(dialogView);
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // Runs on each successful config reply, so the layout is applied again and show is called
        // again each time.
        dialog.show();
    }

}
