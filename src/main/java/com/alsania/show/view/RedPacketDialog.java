/*
 * Builds and drives a coin red-packet dialog for one room and user. The constructor creates the
 * Dialog, inflates its views and sends configuration request 20101. The dialog appears only when
 * that reply succeeds and fills in the amount bounds and hint texts. Replies come back through the
 * handler into handleResult, which tells config (20101) apart from send (20102) results. The send
 * button checks the amount against the configured bounds before queuing task 20102, and canSend
 * blocks further sends until a reply arrives. The context must be a BaseBindingActivity, because
 * both requests are queued by casting it.
 */
package com.alsania.show.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.telrafen.GiftActionListener;
import app.util2.DensityUtils;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

import com.alsania.domain.RedPacketSetBean;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedPacketDialog {
    private GiftActionListener listener;
    private int roomId;
    private int userId;

    private View contentView;
    private TextView titleView;
    private ImageButton closeButton;
    private RelativeLayout rootLayout;
    private TextView shareHintView;
    private TextView trackHintView;
    private TextView balanceView;
    private Button sendButton;
    private EditText amountInput;

    private Context context;
    private Dialog dialog;
    private boolean sending = false;

    /**
     * Bounds parsed from the config reply; minPacket and maxPacket are 0 until it arrives, but the
     * dialog is not shown before then.
     */
    private int maxPacket;

    private int maxShare;

    private int minPacket;

    private int minShare;

    /**
     * Sent with both the config request and the send request; no shown code changes it from 1.
     */
    private int packetType = 1;

    /**
     * Cleared when a send request is queued and set again by any 20102 reply, including one with
     * no map, so only one send is pending at a time.
     */
    private boolean canSend = true;

    /**
     * Filled from the space-separated copies string in the config reply.
     */
    private String[] copies = null;

    /**
     * Tasks are queued with this handler, so replies land here with msg.what as the request type
     * and msg.obj as the response map. Any exception from handling a malformed reply, such as a
     * bad cast or a failed parse, is caught and printed so the app keeps running.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (RedPacketDialog.this.handler == null) {
                return;
            }
            try {
                handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops rapid repeated taps, so a double tap on send cannot queue two requests.
            if(Utils.isDoubleClick()){
                return;
            }
            switch (v.getId()) {
                case R.id.red_packet_ib_close:
                    dialog.dismiss();
                    break;
                case R.id.red_packet_btn_send:
                    sendPacket();
                    break;
            }
        }
    };

    public RedPacketDialog(GiftActionListener listener, Context context, int roomId, int userId) {
        this.listener = listener;
        this.context = context;
        this.roomId = roomId;
        this.userId = userId;
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whether from the close button or after a successful
                // send.
                RedPacketDialog.this.listener.onDialogDismiss();
            }
        });
        // Building the object therefore starts the config request at once; nothing is shown until
        // its reply.
        initViews();
    }

    private void requestConfig() {
        HashMap<Object, Object> msgParams = new HashMap<Object, Object>();
        msgParams.put("packetType", packetType);
        MessageTask task = new MessageTask(20101, msgParams);
        ((BaseBindingActivity) context).addTask( task, context,handler);
    }

    private void initViews() {
        contentView = View.inflate(context, R.layout.red_packet, null);
        titleView = (TextView) contentView.findViewById(R.id.red_packet_title);
        closeButton = (ImageButton) contentView.findViewById(R.id.red_packet_ib_close);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.red_packet_root_layout);
        shareHintView = (TextView) contentView.findViewById(R.id.red_packet_share_hint);
        trackHintView = (TextView) contentView.findViewById(R.id.red_packet_text_hint);
        balanceView = (TextView) contentView.findViewById(R.id.red_packet_balance);
        amountInput = (EditText) contentView.findViewById(R.id.red_packet_amount);
        closeButton.setOnClickListener(clickListener);
        sendButton = (Button) contentView.findViewById(R.id.red_packet_btn_send);
        sendButton.setOnClickListener(clickListener);
        // Sent last, after both click listeners are attached.
        requestConfig();

    }

    /**
     * Takes the request type, the response map and arg1, in that order; only the first two are
     * read. With a null map a 20102 reply re-enables sending so the user can retry, while a 20101
     * reply just returns and the dialog stays hidden.
     */
    private void handleResult(Object... objs) {
        sending = false;
        int type = (Integer) objs[0];
        HashMap<Object, Object> map = (HashMap) objs[1];
        if (map == null) {
            if (type == 20102)
                canSend = true;
            return;
        }
        int code = (Integer) map.get(ApiEndpoints.KEY_STATUS);
        String msg = (String) map.get(ApiEndpoints.KEY_MESSAGE);
        switch (type) {
            case 20101:
                if (code == ApiEndpoints.CODE_SUCCESS) {
                    RedPacketSetBean setBean = (RedPacketSetBean) map.get("gameConf");
                    String highlightColor = context.getResources().getString(R.color.red_packet_highlight);
                    // The amount hint shows the range, for example "10-500" for min 10 and max
                    // 500.
                    String amountPlaceHolder = setBean.getMin_packet() + "-" + setBean.getMax_packet();
                    amountInput.setHint(amountPlaceHolder);
                    // A non-numeric bound throws here; the handler catches it, and showDialog is
                    // never reached.
                    maxPacket = Integer.parseInt(setBean.getMax_packet());
                    maxShare = Integer.parseInt(setBean.getMax_share());
                    minPacket = Integer.parseInt(setBean.getMin_packet());
                    minShare = Integer.parseInt(setBean.getMin_share());
                    String str = setBean.getRed_packet_copies();
                    String margin = String.format(context.getResources().getString(R.string.red_packet_share_hint), setBean.getMargin_cust_share());
                    String track = String.format(context.getResources().getString(R.string.red_packet_text_hint), setBean.getMin_althletic_track_packet());
                    List <String> textStringList = new ArrayList<String>();
                    // Splitting on a single space turns "1 5 10" into three entries; doubled
                    // spaces yield empty entries.
                    String strings[] = str.split(" ");
                    for (String s : strings) {
                        textStringList.add(s);
                    }
                    copies = new String[textStringList.size()];
                    int i = 0;
                    for (String t : textStringList) {
                        copies[i++] = t;
                    }
                    // Highlights characters 9 up to 9 plus the value's length. This matches the
                    // value only if the formatted string places it at index 9; a value "30" covers
                    // characters 9 and 10. The track hint uses offset 3 the same way.
                    Utils.setColoredBoldSpan(shareHintView, highlightColor, margin, 9, 9 + setBean.getMargin_cust_share().length());
                    Utils.setColoredBoldSpan(trackHintView, highlightColor, track, 3, 3 + setBean.getMin_althletic_track_packet().length());
                    balanceView.setText(setBean.getCurrentMoney());
                    if (copies != null) {
                        ArrayAdapter<String> adapter =
                                new ArrayAdapter<String>(context, R.layout.simple_spinner_item, copies);
                        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                    }
                    showDialog();
                } else {
                    Utils.showToastSafe(context.getApplicationContext(),msg);
                }
                break;

            case 20102:
                if (code == ApiEndpoints.CODE_SUCCESS) {
                    Utils.showToastSafe(context.getApplicationContext(),msg);
                    // Dismissing here also fires the dismiss listener set in the constructor.
                    dialog.dismiss();
                } else {
                    Utils.showToastSafe(context.getApplicationContext(),msg);
                }
                canSend = true;
                break;

        }
    }

    private void sendPacket() {
        // An empty field is rejected with a hint toast before any parsing.
        if ("".equals(amountInput.getText().toString())) {
            Utils.showToastSafe(context.getApplicationContext(),context.getResources().getString(R.string.red_packet_amount_hint));
            return;
        }
        try {
            HashMap<Object, Object> msgParams = new HashMap<Object, Object>();
            // Non-numeric or out-of-int-range text throws here and is caught below; unlike the
            // range check, that path leaves the field's text in place.
            int amount = Integer.parseInt(amountInput.getText().toString());
            // Both bounds are inclusive: with min 10 and max 500, 10 and 500 pass, while 9 is
            // rejected and the field is cleared.
            if (minPacket > amount || amount > maxPacket) {
                Utils.showToastSafe(context, context.getResources().getString(R.string.red_packet_amount_error));
                amountInput.setText("");
                return;
            }
            // While a send is pending, the tap is ignored with no message.
            if (canSend) {//可以发红包
                msgParams.put("coinAmount", amount);
                msgParams.put("copies", 0);
                msgParams.put("uid", userId);
                msgParams.put("roomId", roomId);
                msgParams.put("packetType", packetType);
                MessageTask task = new MessageTask(20102, msgParams);
                ((BaseBindingActivity) context).addTask( task, context,handler);
                canSend = false;
            }
        } catch (Exception e) {
            Utils.showToastSafe(context, context.getResources().getString(R.string.red_packet_amount_error));
            return;
        }
    }

    /**
     * Anchors the window 25 px from the left and 20 px above the bottom, with a width of the
     * display width minus 50 px. On a 1080 px display that gives 1030 px, and the content's
     * minimum width is 864 px. The height is 350 dp converted to pixels.
     */
    public void showDialog() {
        Display szWindow = dialog.getWindow().getWindowManager().getDefaultDisplay();
        contentView.setMinimumWidth((int) (szWindow.getWidth() * 0.8f));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        int height = DensityUtils.dip2px(context, 350f);
        lp.height = height;
        lp.y = 20;
        lp.x = 25;
        lp.width = szWindow.getWidth() - 50;
        window.setAttributes(lp);
        dialog.setContentView(contentView);
        // The second setType call replaces the first, so a non-Activity context ends with
        // TYPE_SYSTEM_ALERT.
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }


}
