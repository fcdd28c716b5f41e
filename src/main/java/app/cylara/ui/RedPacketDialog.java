/*
 * Builds and shows a bottom-anchored dialog for sending a red packet in a room. The constructor
 * inflates the layout and at once queues the packet configuration request (task 20101) through the
 * hosting BaseActivity. The reply reaches handler, which passes it to onResult; onResult fills in
 * limits, hints and the copies list, and only then shows the dialog. Confirm checks the typed
 * amount against the fetched minimum and maximum and queues task 20102; that reply shows a message
 * and, on success, dismisses the dialog. Every dismissal calls the callback's reload.
 */
package app.cylara.ui;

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

import app.requests.TaskRequest;

import app.api.ApiConfig;

import app.show.overlay.ReloadCallback;

import app.util2.DensityUtils;

import com.valsatia.ui.R;
import com.alsania.domain.RedPacketSetBean;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.SafeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedPacketDialog {
    public Dialog dialog;
    public ReloadCallback callback;
    public View contentView;
    public Context context;
    public boolean loading = false;
    public TextView titleView;
    public ImageButton closeButton;
    public RelativeLayout rootLayout;
    public Button confirmButton;
    public int roomId;
    public int userId;
    public TextView marginShareText;
    public TextView athleticTrackText;
    /**
     * Sent as packetType with both the configuration request and the submission.
     */
    public int packetType = 1;
    /**
     * Cleared when a submission is queued and set again when the 20102 reply is handled, so a
     * second send cannot start while one is pending.
     */
    public boolean canSubmit = true;
    public EditText amountInput;
    public TextView currentMoneyText;
    /**
     * The packet limits stay 0 until the configuration reply is parsed; the dialog is shown only
     * after that happens.
     */
    public int maxPacket;
    public int maxShare;
    public int minPacket;
    public int minShare;
    /**
     * Filled from the space-separated copies string in the configuration reply.
     */
    public String[] copiesOptions = null;


    /**
     * The context must be a BaseActivity, because both requests are queued through it with a cast.
     * The dialog is not shown here; it appears once the configuration reply arrives.
     */
    public RedPacketDialog(ReloadCallback callback, Context context, int roomId, int userId) {
        this.callback = callback;
        this.context = context;
        this.roomId = roomId;
        this.userId = userId;
        dialog = new SafeDialog(context, R.style.custom_dialog);
        // Fires for the close button, a successful submission or any other dismissal, so the
        // caller reloads in every case.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                callback.reload();
            }
        });
        initViews();
    }

    /**
     * Queues request 20101 with the current packetType; the reply comes back as a Message to
     * handler and ends up in onResult.
     */
    private void requestGameConf() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("packetType", packetType);
        ((BaseActivity) context).addTask(new TaskRequest(20101, params), context, handler);
    }

    // 初始化 View
    private void initViews() {
        contentView = View.inflate(context, R.layout.challenge_red_packet, null);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        closeButton = (ImageButton) contentView.findViewById(R.id.btn_close);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.red_packet_lay);
        marginShareText = (TextView) contentView.findViewById(R.id.tv_margin_introduce);
        athleticTrackText = (TextView) contentView.findViewById(R.id.tv_athletic_track_introduce);
        currentMoneyText = (TextView) contentView.findViewById(R.id.tv_current_wallet);
        amountInput = (EditText) contentView.findViewById(R.id.edt_red_packet_amount);

        closeButton.setOnClickListener(clickListener);
        confirmButton = (Button) contentView.findViewById(R.id.btn_submit_red_packet);
        confirmButton.setOnClickListener(clickListener);

        // Runs after every view has been looked up, because onResult writes into those views.
        requestGameConf();
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped before dispatch by view id, so one tap cannot submit
            // twice.
            if (Utils.isFastDoubleClick())
                return;
            int id = v.getId();
            if (id == R.id.btn_submit_red_packet) {
                submitAmount();
            } else if (id == R.id.btn_close) {
                dialog.dismiss();
            }

        }
    };

    /**
     * Packs what, obj and arg1 into an array for onResult. Any exception there, such as a missing
     * key or a wrong type in the reply map, is caught and printed, so it never leaves
     * handleMessage.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            try {
                Object[] obj = new Object[3];
                obj[0] = msg.what;
                obj[1] = msg.obj;
                obj[2] = msg.arg1;
                onResult(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * args holds the request id, the reply map and arg1. A null map is ignored. Success is
     * detected by comparing the status with ApiConfig.errorCodeC.
     */
    private void onResult(Object... args) {
        loading = false;
        int id = (Integer) args[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> result = (HashMap<String, Object>) args[1];
        if (result == null)
            return;
        // If the status key is absent, unboxing throws and the handler's catch absorbs it, so the
        // dialog is never shown for that reply.
        int status = (Integer) result.get(ApiConfig.statusCodeKey);
        String message = (String) result.get(ApiConfig.messageKey);
        if (id == 20101) {
            if (status == ApiConfig.errorCodeC) {
                RedPacketSetBean gameBean = (RedPacketSetBean) result.get("gameConf");
                String cashStr = context.getResources().getString(2131099701);
                // The hint shows the allowed range; for example, a minimum of "10" and a maximum
                // of "1000" give "10-1000".
                String packetStr = gameBean.getMin_packet() + "-" + gameBean.getMax_packet();
                amountInput.setHint(packetStr);
                // parseInt throws on a non-numeric limit, which ends processing of this reply
                // before showDialog runs.
                maxPacket = Integer.parseInt(gameBean.getMax_packet());
                maxShare = Integer.parseInt(gameBean.getMax_share());
                minPacket = Integer.parseInt(gameBean.getMin_packet());
                minShare = Integer.parseInt(gameBean.getMin_share());
                String copies = gameBean.getRed_packet_copies();
                String marginShare = context.getResources().getString(R.string.red_packet_introduce);
                marginShare = String.format(marginShare, gameBean.getMargin_cust_share());
                String athleticTrackPacket = context.getResources().getString(R.string.athletic_track_introduce);
                athleticTrackPacket = String.format(athleticTrackPacket, gameBean.getMin_althletic_track_packet());

                List<String> list = new ArrayList<>();
                // Splits on single spaces, so "1 5 10" becomes {"1","5","10"}; two adjacent spaces
                // would produce an empty entry.
                String[] temp = copies.split(" ");
                for (String s : temp) {
                    list.add(s);
                }
                copiesOptions = new String[list.size()];
                for (int i = 0, len = list.size(); i < len; i++) {
                    copiesOptions[i] = list.get(i);
                }

                // Colours only the inserted value, taken to start at character 9 of the formatted
                // text; a share of "30" is coloured from 9 to 11. The next line does the same from
                // offset 3.
                Utils.setColoredSpan(marginShareText, cashStr, marginShare, 9, 9 + gameBean.getMargin_cust_share().length());
                Utils.setColoredSpan(athleticTrackText, cashStr, athleticTrackPacket, 3, 3 + gameBean.getMin_althletic_track_packet().length());
                currentMoneyText.setText(gameBean.getCurrentMoney());
                if (copiesOptions != null) {
                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(context, R.layout.spinner_spend_view, copiesOptions);
                    spinnerAdapter.setDropDownViewResource(R.layout.spinner_spend_drop_down_view);
                }
                // The dialog appears only when the configuration call succeeds; a failure only
                // shows a toast.
                showDialog();
            } else {
                Utils.showToast(context.getApplicationContext(), message);
            }
        }
        if (id == 20102) {
            if (status == ApiConfig.errorCodeC) {
                Utils.showToast(context.getApplicationContext(), message);
                dialog.dismiss();
            } else {
                Utils.showToast(context.getApplicationContext(), message);
            }
            // Re-enabled for both outcomes, so the user can try again after a rejected submission.
            canSubmit = true;
        }
    }

    /**
     * Rejects empty input, then parses the amount and checks it against the range. With limits 10
     * and 1000, "5" and "1001" are cleared with a tip, while "10" and "1000" pass.
     */
    private void submitAmount() {
        if ("".equals(amountInput.getText().toString())) {
            Utils.showToast(context.getApplicationContext(), context.getResources().getString(R.string.red_packet_null_amount));
            return;
        }
        try {
            HashMap<Object, Object> params = new HashMap<>();
            // Non-numeric or overflowing text throws NumberFormatException; the catch below shows
            // the same tip but leaves the text in place.
            int coinAmount = Integer.parseInt(amountInput.getText().toString());
            if (minPacket > coinAmount || coinAmount > maxPacket) {
                Utils.showToast(context, context.getResources().getString(R.string.red_packet_amount_tips));
                amountInput.setText("");
                return;
            }
            if (canSubmit) {
                params.put("coinAmount", coinAmount);
                // copies is always sent as 0 here, whatever copiesOptions holds.
                params.put("copies", 0);
                params.put("uid", userId);
                params.put("roomId", roomId);
                params.put("packetType", packetType);
                ((BaseActivity) context).addTask(new TaskRequest(20102, params), context, handler);
                canSubmit = false;
            }
        } catch (Exception e) {
            Utils.showToast(context, context.getResources().getString(R.string.red_packet_amount_tips));
        }
    }

    /**
     * 显示Dialog
     */
    public void showDialog() {
        // Width is the screen width minus 50 px, with the dialog placed 25 px from the left and 20
        // px above the bottom, which leaves a 25 px margin on each side. On a 1080 px wide display
        // it is 1030 px wide. Height is 350 dp converted to pixels.
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        contentView.setMinimumWidth((int) (display.getWidth() * 0.8f)); // 设置宽度
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        lp.height = DensityUtils.dip2px(context, 350);
        lp.y = 20;
        lp.x = 25;
        lp.width = display.getWidth() - 50;
        w.setAttributes(lp);
        dialog.setContentView(contentView);
        // When the context is not an Activity, the window gets a system type before showing; the
        // second call overrides the first, so TYPE_SYSTEM_ALERT is the type in effect.
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }

}
