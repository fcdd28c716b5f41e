/*
 * Shows a red packet card for one sender and lets the user open it with a server request. Building
 * it inflates three layouts, creates the dialog and shows the main layout at once. The open button
 * sends request 20105. On success the handler swaps the same dialog's content to the opened layout
 * with the sender and amount, and on status -2000 it swaps to the header layout. requestPending is
 * the gate shared by openPacket and the handler, so only one open request is queued at a time.
 * index and count offset the window, as worked in showDialogWindow.
 */
package app.cylara.ui;

import org.greenrobot.eventbus.EventBus;
import com.valsatia.ui.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.blankj.utilcode.util.ActivityUtils;
import com.alsania.domain.OpenRedPacketBean;
import com.alsania.ui.CardActivity;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.RedPacketDialog;

import java.util.HashMap;
import java.util.List;

import app.api.ApiConfig;
import app.requests.TaskRequest;
import app.util2.DensityUtils;
import app.util2.ImageViewUtils;
import event.RoomUiEvent;

public class RedPacketOpenDialog {
    public RedPacketDialog dialog;

    /**
     * 0 until the handler has processed a non-null 20105 reply, then 1; read back through getType.
     */
    public int loadState = 0;

    public View headerView;
    public View openedView;
    public View mainView;

    public ImageView avatarView;
    public ImageView senderAvatarView;
    public ImageButton backButton;
    public ImageButton closeButton;
    public ImageButton shareButton;

    public TextView nameView;
    public TextView messageView;
    public TextView senderNameView;
    public TextView amountView;

    public Button actionButton;

    public ImageView placeholderView;

    public TelraFenActivity activity;
    public String senderNickName;
    public String senderAvatarUrl;
    public int roomId;
    public int gameId;
    public int uid;
    public int amount;
    public int cardId;

    public int horizontalSpacing = 12;
    public int verticalSpacing = 16;
    /**
     * True when an open request may be sent; openPacket clears it, and the handler sets it again
     * on every 20105 message, even one with a null body.
     */
    public boolean requestPending = true;

    public int count;
    public int index;
    /**
     * Sent unchanged as isFollowed in the open request.
     */
    public int followed;

    public RedPacketOpenDialog(TelraFenActivity context, int uid, String senderNickName,
                               String senderAvatarUrl, int roomId, int gameId, int cardId,
                               int count, int index, int followed) {
        this.activity = context;
        this.senderNickName = senderNickName;
        this.senderAvatarUrl = senderAvatarUrl;
        this.roomId = roomId;
        this.uid = uid;
        this.gameId = gameId;
        this.cardId = cardId;
        this.count = count;
        this.index = index;
        this.followed = followed;

        // initViews ends in showDetails, so the dialog is built and shown before the constructor
        // returns.
        initViews();
    }

    /**
     * Created with no Looper argument, so it runs on the Looper of the constructing thread; it
     * only handles message 20105, the open reply.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object object = msg.obj;

            switch (what) {
                case 20105:
                    if (object != null) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> response = (HashMap<String, Object>) object;
                        int statusCode = (Integer) response.get(ApiConfig.statusCodeKey);
                        String msg2 = (String) response.get(ApiConfig.messageKey);
                        if (statusCode == ApiConfig.errorCodeC) {//成功
                            @SuppressWarnings("unchecked")
                            List<OpenRedPacketBean> packets = (List<OpenRedPacketBean>) response.get("packets");
                            OpenRedPacketBean packet = packets.get(0);

                            // On success the first packet's sender name and avatar overwrite the
                            // constructor's values and its amount is stored. The name, followed by
                            // a string resource text, and the amount are then written into the
                            // opened layout.
                            senderNickName = packet.getSendNickName();
                            senderAvatarUrl = packet.getSendAvatar();
                            amount = packet.getAmount();

                            //发红包的人
                            senderNameView.setText(senderNickName + activity.getResources().getString(2131822515));
                            ImageLoader.getInstance(activity).displayImage(senderAvatarUrl,
                                    senderAvatarView, new AvatarImageListener(senderAvatarView));

                            //金额
                            amountView.setText(amount + "");

                            //显示红包界面
                            dialog.setContentView(openedView);
                            // By this point the content has switched to openedView within the same
                            // dialog window; this posts an UPDATE_BAG_MONEY RoomUiEvent on the
                            // default EventBus.
                            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_BAG_MONEY));
                        } else if (statusCode == -2000) {
                            ImageLoader.getInstance(activity).displayImage(senderAvatarUrl,
                                    placeholderView, new AvatarImageListener(placeholderView));
                            messageView.setText(senderNickName);
                            dialog.setContentView(headerView);
                        } else {
                            // Any other status shows the server message as a toast and leaves the
                            // main layout in place.
                            Utils.showToast(activity.getApplicationContext(), msg2);
                        }
                        // Set for every non-null reply, whatever its status.
                        setLoadState(1);
                    }
                    requestPending = true;
                    break;
            }
        }
    };

    /**
     * Rounds each loaded bitmap with Utils.toRoundBitmap before setting it on its view; load
     * errors leave the view unchanged.
     */
    public class AvatarImageListener implements ImageLoader.ImageListener {
        public ImageView imageView;

        public AvatarImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            Bitmap bitmap = Utils.toRoundBitmap(response.getBitmap(), 0.0f);
            ImageViewUtils.setBitmap(imageView, bitmap);
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Clicks that Utils.isFastClick reports as too quick are dropped before any case runs.
            if (Utils.isFastClick()) {
                return;
            }

            switch (v.getId()) {
                case R.id.open:
                    if (dialog != null) {
                        // Uses the fields uid, roomId and gameId; openPacket still sends nothing
                        // while an earlier request is pending.
                        openPacket(uid, roomId, gameId);
                    }
                    break;
                case R.id.img_dialog_close:
                    dismissDialog();
                    break;
                case R.id.red_packet_share:
                    // The card request has no handler, so its reply is not processed here, and the
                    // dialog closes without waiting for it.
                    requestUserCard(uid, roomId, gameId);
                    dismissDialog();
                    break;
                case R.id.red_packet_back:
                    dismissDialog();
                    break;
                case R.id.house_avatar:
                case R.id.house_avatar_icon:
                case R.id.placeholder:
                    // Each of the three avatar views opens CardActivity with cardId as extra "id",
                    // unless cardId equals ApiConfig.errorCodeD.
                    if (cardId != ApiConfig.errorCodeD) {
                        Intent intent = new Intent(activity, CardActivity.class);
                        intent.putExtra("id", cardId);
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    };

    public final void initViews() {
        // mainView holds the open, share, avatar and nickname views. headerView holds the message,
        // placeholder and back views. openedView holds the sender name, amount, sender avatar and
        // close views. All three are inflated here, and the handler swaps which one is the dialog
        // content.
        openedView = View.inflate(activity, 2131493072, null);
        mainView = View.inflate(activity, 2131493068, null);
        headerView = View.inflate(activity, 2131493070, null);

        actionButton = (Button) mainView.findViewById(R.id.open);
        messageView = (TextView) headerView.findViewById(R.id.text_message);
        placeholderView = (ImageView) headerView.findViewById(R.id.placeholder);
        shareButton = (ImageButton) mainView.findViewById(R.id.red_packet_share);
        avatarView = (ImageView) mainView.findViewById(R.id.house_avatar_icon);
        nameView = (TextView) mainView.findViewById(R.id.nick_name);
        backButton = (ImageButton) headerView.findViewById(R.id.red_packet_back);

        senderNameView = (TextView) openedView.findViewById(R.id.user_name);
        amountView = (TextView) openedView.findViewById(R.id.amount);

        senderAvatarView = (ImageView) openedView.findViewById(R.id.house_avatar);
        placeholderView = (ImageView) headerView.findViewById(R.id.placeholder);
        closeButton = (ImageButton) openedView.findViewById(R.id.img_dialog_close);

        // Every clickable view shares clickListener, which tells them apart by id.
        placeholderView.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);
        senderAvatarView.setOnClickListener(clickListener);

        backButton.setOnClickListener(clickListener);

        closeButton.setOnClickListener(clickListener);
        actionButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);

        // Must come after the lookups, since showDetails writes nameView and avatarView.
        showDetails();
    }

    /**
     * 拆红包
     *
     * @param uid
     * @param roomId
     * @param gameId
     */
    public final void openPacket(int uid, int roomId, int gameId) {
        // While the flag is false a tap does nothing, so repeated taps queue one 20105 request
        // until the handler replies.
        if (requestPending) {
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("uid", uid);
            params.put("roomId", roomId);
            params.put("gameId", gameId);
            params.put("isFollowed", followed);
            // packetType 0 is always sent from here.
            params.put("packetType", 0);
            // The reply comes back to handler as message 20105.
            activity.addTask(new TaskRequest(20105, params), activity, handler);
            requestPending = false;
        }
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    public void showDialogWindow(Dialog dialog, View dialogView) {
        //判断窗口是否有效
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // With bottom-centre gravity, lp.x shifts the window from the horizontal centre and lp.y
        // lifts it from the bottom edge.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);//设置显示位置
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = DensityUtils.dip2px(activity, 353);
        // Spreads cards around the centre: with count 3 and spacing 12, index 0 gives 12 * (0 -
        // 1.0) = -12, index 1 gives 0 and index 2 gives 12. Dividing by 2.0 keeps the half step
        // for even counts, so count 2 gives -6 and 6.
        lp.x = (int) (horizontalSpacing * (index - (count - 1) / 2.0));
        // Lifts the window 16 px per index, so index 2 sits 32 px higher.
        lp.y = verticalSpacing * index;
        window.setAttributes(lp);
        dialog.setContentView(dialogView);

        if (!(activity instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        dialog.show();
    }

    public void showDetails() {
        // A new RedPacketDialog replaces the field on every call, and taps outside it do not close
        // it.
        dialog = new RedPacketDialog(activity, 2131887283, activity);
        dialog.setCanceledOnTouchOutside(false);

        // Shows the constructor's name and avatar before any open request has run.
        nameView.setText(senderNickName);
        ImageLoader.getInstance(activity).displayImage(senderAvatarUrl,
                avatarView, new AvatarImageListener(avatarView));

        showDialogWindow(dialog, mainView);
    }

    /**
     * Returns loadState: 0 before any reply was handled, 1 after.
     */
    public int getType() {
        return loadState;
    }

    /**
     * 用户快捷窗口
     *
     * @param uid
     * @param roomId
     * @param gameId
     */
    public final void requestUserCard(int uid, int roomId, int gameId) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", uid);
        params.put("roomId", roomId);
        params.put("gameId", gameId);
        // Request 20108 is queued without a handler, unlike openPacket.
        activity.addTask(new TaskRequest(20108, params), activity);
    }

    /**
     * Leaves the three layouts and the dialog object in place, so showCard can show the same
     * dialog again while the activity is alive.
     */
    public void dismissDialog() {
        //判断窗口是否有效
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        dialog.dismiss();
    }

    public void showCard() {
        //判断窗口是否有效
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        dialog.show();
    }
}
