/*
 * Shows a red packet dialog built from three inflated views. The packet view is shown first and is
 * replaced by the success or failure view once the open request's response arrives. The
 * constructor inflates the views and shows the dialog at once. Pressing open queues request 20105
 * with handler as receiver, and canOpen blocks repeat sends until a response is handled. The
 * confirm button sends request 20108 and dismisses the dialog, and each avatar opens CardActivity.
 * The window is placed near the bottom and shifted by this packet's index among count packets.
 */
package com.alsania.show.view;

import event.RoomUiEvent;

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
import com.alsania.domain.OpenRedPacketBean;
import com.alsania.ui.CardActivity;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.ActivityDialog;

import app.util2.DensityUtils;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import event.ViewEvent;

import java.util.HashMap;
import java.util.List;

public class RedPacketDialog3 {
    private int userId;
    private int gameId;
    private int roomId;
    /**
     * Passed to CardActivity as "id", unless it equals ApiEndpoints.pendingFlagTwo.
     */
    private int cardId;
    /**
     * Filled from the first packet in a successful open response.
     */
    private int amount;
    private int count;
    /**
     * Zero-based position among count packets, used to offset the window in placeDialog.
     */
    private int index;
    private String senderName;
    private String senderAvatar;
    private TelraFenActivity activity;
    private ActivityDialog dialog;
    /**
     * Cleared when an open request is queued and set again when its response is handled.
     */
    private boolean canOpen;
    private View packetView;
    private View successView;
    private View failureView;
    /**
     * Starts at 0 and becomes 1 after any non-null open response; read back through getType.
     */
    private int type;
    /**
     * Sent as "isFollowed" with the open request.
     */
    private int followState;
    /**
     * Pixels of horizontal and vertical shift per step of index.
     */
    private int horizontalFactor = 12;
    private int verticalFactor = 16;

    private ImageView successAvatar;
    private ImageButton closeButton;
    private Button openButton;
    private ImageView avatarImage;
    private TextView nicknameText;
    private TextView successText;
    private TextView amountText;
    private ImageButton confirmButton;

    private TextView failureText;
    private ImageButton closeFailureButton;
    private ImageView failureAvatar;


    /**
     * Shows the dialog as a side effect. If the activity is not alive, placeDialog returns without
     * showing it, although the dialog object is still created.
     */
    public RedPacketDialog3(TelraFenActivity activity, int userId, String senderName, String senderAvatar,
                            int roomId, int gameId, int cardId, int count, int index, int followState) {
        this.type = 0;
        this.canOpen = true;
        this.activity = activity;
        this.senderName = senderName;
        this.senderAvatar = senderAvatar;
        this.roomId = roomId;
        this.userId = userId;
        this.gameId = gameId;
        this.cardId = cardId;
        this.count = count;
        this.index = index;
        this.followState = followState;

        initViews();
    }

    private void initViews() {
        // Inflated without a parent; only one of them is the dialog content at a time.
        successView = View.inflate(activity, 2131493070, null);
        packetView = View.inflate(activity, 2131493066, null);
        failureView = View.inflate(activity, 2131493068, null);

        openButton = packetView.findViewById(2131296659);
        failureText = failureView.findViewById(2131299900);
        failureAvatar = failureView.findViewById(2131297163);
        confirmButton = packetView.findViewById(2131297141);
        avatarImage = packetView.findViewById(2131297162);
        nicknameText = packetView.findViewById(2131299899);
        closeFailureButton = failureView.findViewById(2131297142);
        successText = successView.findViewById(2131299896);
        amountText = successView.findViewById(2131299895);
        successAvatar = successView.findViewById(2131297161);
        failureAvatar =  failureView.findViewById(2131297163);
        closeButton = successView.findViewById(2131297140);

        // One shared listener handles all seven views and dispatches on view id.
        failureAvatar.setOnClickListener(clickListener);
        avatarImage.setOnClickListener(clickListener);
        successAvatar.setOnClickListener(clickListener);
        closeFailureButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        openButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

        showPacketDialog();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Quick repeated taps are ignored.
            if (Utils.isDoubleClick()) {
                return;
            }
            switch (view.getId()) {
                case 2131296659:
                    if (dialog != null) {
                        // Sends the open request only after showPacketDialog has created the
                        // dialog; canOpen then blocks duplicates.
                        action_openPacket(userId, roomId, gameId);
                    }
                    break;
                case 2131297140:
                    dismissDialog();
                    break;
                case 2131297142:
                    dismissDialog();
                    break;
                case 2131297141:
                    // Sends the status request before dismissing; no handler is given, so its
                    // response is not handled here.
                    action_requestStatus(userId, roomId, gameId);
                    dismissDialog();
                    break;
                // The three avatar ids, from the packet, success and failure views, all open the
                // card page.
                case 2131297161:
                case 2131297162:
                case 2131297163:
                    if (cardId != ApiEndpoints.pendingFlagTwo) {
                        Intent intent = new Intent(activity, CardActivity.class);
                        intent.putExtra("id", cardId);
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    };


    private void action_openPacket(int userId, int roomId, int gameId) {
        if (canOpen) {
            HashMap<Object, Object> hashMap = new HashMap<>();
            hashMap.put("uid", userId);
            hashMap.put("roomId", roomId);
            hashMap.put("gameId", gameId);
            hashMap.put("isFollowed", followState);
            hashMap.put("packetType", 0);
            // handler receives the response. canOpen is cleared only after the task is queued.
            activity.addTask(new MessageTask(20105, hashMap), activity, handler);
            canOpen = false;
        }
    }

    private void action_requestStatus(int userId, int roomId, int gameId) {
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("uid", userId);
        hashMap.put("roomId", roomId);
        hashMap.put("gameId", gameId);
        activity.addTask(new MessageTask(20108, hashMap), activity);
    }

    /**
     * The no-argument Handler runs on the looper of the thread that built this dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 20105:
                    HashMap<String, Object> dataMap = (HashMap<String, Object>) msg.obj;
                    if (dataMap != null) {
                        int optionJson = (Integer) dataMap.get(ApiEndpoints.statusKey);
                        String message = (String) dataMap.get(ApiEndpoints.messageKey);
                        // On success, the sender details come from the first packet in the
                        // response. The success view replaces the dialog content, and an event
                        // asks the room UI to update the bag money.
                        if (optionJson == ApiEndpoints.pendingFlag) {
                            List<OpenRedPacketBean> packetList = ((List<OpenRedPacketBean>) dataMap.get("packets"));
                            OpenRedPacketBean openRedPacketBean0 = packetList.get(0);
                            senderName = openRedPacketBean0.getSendNickName();
                            senderAvatar = openRedPacketBean0.getSendAvatar();
                            amount = openRedPacketBean0.getAmount();
                            successText.setText(senderName + activity.getResources().getString(2131822183));
                            ImageLoader.getInstance(activity).displayImage(senderAvatar, successAvatar,
                                    new AvatarImageListener(successAvatar));
                            amountText.setText(amount + "");
                            dialog.setContentView(successView);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_BAG_MONEY));
                        } else if (optionJson == -2000) {
                            // Failure code -2000 reuses the stored sender name and avatar in the
                            // failure view.
                            ImageLoader.getInstance(activity).displayImage(senderAvatar, failureAvatar,
                                    new AvatarImageListener(failureAvatar));
                            failureText.setText(senderName);
                            dialog.setContentView(failureView);

                        } else {
                            // Any other status only shows the server message; the packet view
                            // stays up, so the user can try again.
                            Utils.showToastSafe(activity.getApplicationContext(), message);
                        }
                        setType2(1);
                    }
                    // Set even when dataMap is null, so the open button works again after every
                    // 20105 message.
                    canOpen = true;
                    break;
            }
        }
    };


    /**
     * Shows each loaded avatar as a bitmap from Utils.toRoundedBitmap; on load errors the image
     * view is left unchanged.
     */
    public class AvatarImageListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public AvatarImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
            Bitmap bitmap = imageContainer.getBitmap();
            imageView.setImageBitmap(Utils.toRoundedBitmap(bitmap, 0.0F));
        }

        @Override
        public void onErrorResponse(VolleyError arg0) {

        }

    }

    public void setType2(int type){
        this.type = type;
    }

    public void placeDialog( Dialog dialog, View view) {
        // If the activity is no longer alive, nothing is changed or shown.
        if(!com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;

        // The height is fixed at 353dp; the width wraps the content.
        params.height = DensityUtils.dp2px(activity, 353.0F);

        // shift the dialog according to its index among the packets
        params.x = (int) ((index - (count - 1) / 2.0) * horizontalFactor);
        // With BOTTOM gravity, y shifts the window up from the bottom edge. For count 3, index 0
        // gives x -12 and y 0, while index 2 gives x 12 and y 32. The stack spreads out from the
        // centre.
        params.y = index * verticalFactor;

        window.setAttributes(params);

        dialog.setContentView(view);

        if (!(activity instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        dialog.show();
    }

    /**
     * Each call builds a new ActivityDialog that does not close on outside touches, fills in the
     * sender name and avatar, and places it.
     */
    public void showPacketDialog() {

        dialog = new ActivityDialog(activity, 2131887258, activity);

        dialog.setCanceledOnTouchOutside(false);
        nicknameText.setText(senderName);
        ImageLoader.getInstance(activity).displayImage(senderAvatar, avatarImage, new AvatarImageListener(avatarImage));


        placeDialog(dialog,packetView);


    }

    /**
     * Uses the dialog made in the constructor; does nothing once the activity is no longer alive.
     */
    public void dismissDialog() {
        if(!com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        dialog.dismiss();
    }

    public void hideDialog() {
        if(!com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        dialog.hideDialog();
    }
    /**
     * Returns 0 until an open response with data has been handled, then 1.
     */
    public int getType(){
        return this.type;
    }
}
