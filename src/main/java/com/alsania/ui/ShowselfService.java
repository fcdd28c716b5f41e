/*
 * Runs the app's long-lived background work. Incoming XMPP packets go through XmppPacketListener,
 * which stores chat and group messages, acknowledges them to the sender, and passes them on as
 * intents or EventBus events. While the app is on top, a Timer polls for notifications and a
 * repeating alarm restarts the service. All dialogs (text, push, guide, reward) are built on the
 * main thread from messageHandler. Guide actions run as a chain: executeGuideAction submits a
 * request, and onResponse advances guideActionIndex on success and dispatches the next entry of
 * guideActionInfos. AppStateReceiver starts or stops polling and the XMPP connection as foreground
 * and background broadcasts arrive.
 */
package com.alsania.ui;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alsania.domain.GuideActionInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageDataInfo;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.PushMessageInfo;
import com.alsania.domain.Reward;
import com.alsania.domain.RoomMessageInfo;
import com.alsania.fragment.ActivitytFragment;
import com.alsania.fragment.SettingFragment;
import com.alsania.fragment.StartsFragment;
import com.alsania.h5notice.H5NoticeManager;
import com.alsania.ui.activity.ActivityDiscussActivity;
import com.alsania.ui.activity.ActvyPersonActivity;
import com.alsania.ui.activity.AskForVoteActivity;
import com.alsania.ui.fragments.NearByFragment;
import com.alsania.ui.fragments.SearchFragment;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.notificationbox.ChatServiceCenterActivity;
import com.alsania.ui.photo.PhotoCommentsActivity;
import com.alsania.utils.Utils;
import com.alsania.view.DialogManager;
import com.alsania.view.RewardDialog;
import com.sobot.chat.R;

import message.MessageEvent;

import common.NetworkChangeReceiver;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.api.ApiConfig;
import app.api.ApiUrls;
import app.chat3.MessageResendManager;
import app.config2.ConfigManager;
import app.db.MessageStore;
import app.db.RoomMessageStore;
import app.requests.DialogHelper;
import app.requests.ResponseListener;
import app.requests.TaskRequest;
import app.util2.AppConstants;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;
import app.util2.Logger;

import event.AccountEvent;
import event.CodeArgsAction;
import event.EmptyEvent;
import event.JsonResult;
import event.UpdateEvent;
import event.ViewEvent;

import model.InteractionMsgEvent;
import ui.model.Title;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A started service (onBind returns null) that is also the ResponseListener for every TaskRequest
 * it submits. All server replies arrive in onResponse and are told apart by the command number in
 * params[0].
 */
@SuppressWarnings({"FieldCanBeLocal", "unchecked"})
public class ShowselfService extends Service implements ResponseListener {

    // When true, chat packets of type 1010 and 1003 are dropped by returning early, before their
    // receipt acknowledgement is sent. All other packet types are handled as usual.
    public static boolean skipSystemPush = false;
    /**
     * 消息包监听器
     */
    public PacketListener packetListener;
    // Fetched from ConfigManager.getInstance() the first time a chat packet needs the permission
    // check. It stays null until then.
    private ConfigManager chatDatabase;
    /** The sign-in reward dialog last shown; the app closes it when it goes to the background. */
    public RewardDialog dialog;
    // Set in onCreate and again on every start request, and cleared in onDestroy, so getInstance
    // returns null whenever the service has been destroyed.
    public static ShowselfService instance = null;
    // Registered as not exported in onCreate and unregistered in onDestroy. It reacts to the
    // enter_background, enter_foreground and finish_launch broadcasts.
    public AppStateReceiver appStateReceiver;
    // Receives the system connectivity broadcast. It is registered as exported, because that
    // broadcast comes from the system and not from this app.
    public NetworkChangeReceiver networkReceiver;
    // Non-null only while polling runs. stopNotificationTimer cancels it and sets it to null, and
    // startNotificationTimer stops any existing timer before creating a new one, so two polling
    // timers never run side by side.
    public Timer notificationTimer;
    // Loaded in onCreate. It is reloaded from AppPrefs wherever it is found null: the alarm start,
    // each timer tick, the XMPP login thread, and each incoming packet.
    private LoginResultInfo loginInfo;
    // Created lazily by the packet listener on the first one-to-one chat packet. It stores
    // messages and users and marks them read.
    private MessageStore messageStore;
    // Created lazily by the packet listener on the first group packet, that is, a body containing
    // "familyid".
    private RoomMessageStore roomMessageStore;
    // Index into guideActionInfos of the step now in progress. It starts at -100 until
    // setGuideIndexValue sets it. onResponse adds a FoxId for pageTag only when it is 0, which
    // means the first step of a chain has just succeeded.
    private int guideActionIndex = -100;
    // The current guide chain, walked one entry at a time by onResponse and by the confirm button
    // of showGuideDialog.
    private List<GuideActionInfo> guideActionInfos;
    // One system-window dialog shared by buildTextDialog, buildPushDialog and showGuideDialog.
    // Each of them dismisses and drops the one showing before building its own, so at most one is
    // visible.
    public Dialog guideDialog;
    // Key passed to ConfigManager.addFoxId together with the user id, when the first guide step
    // succeeds or a sub type 35 link is opened.
    public String pageTag;
    public int pageIndex;
    // Dismissed in onResponse after a guide request succeeds, so the popup that started the chain
    // closes before the next step shows.
    public DialogManager popupWindowManager;

    // Returns the running service, or null before onCreate and after onDestroy. Callers must check
    // for null.
    public static ShowselfService getInstance() {
        return instance;
    }

    // Binding is not supported. The service only runs through startService, and its work is
    // reached through the static instance.
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 发送消息回执
     */
    private void sendReceiptAck(Packet packet, MessageDataInfo message) {
        // The sender's JID looks like user@host/resource, so the part before the first '@' is the
        // user id. For example, "42@server/res" gives "42".
        String[] ids = packet.getFrom().trim().split("@");
        // The acknowledgement is a JSON object {"_res": id} sent back to the sender. Messages that
        // are null or have an empty id get no acknowledgement.
        if (message != null && !TextUtils.isEmpty(message.getId())) {
            JSONObject object = new JSONObject();
            try {
                object.put("_res", message.getId());
                AppConstants.getInstance().sendMessage(ids[0], object.toString(), getApplicationContext());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handler 操作
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Created while the service is constructed, which Android does on the main thread, so
            // every case here may touch views. This service posts codes 5 (reward icons loaded), 6
            // (refresh from the timer) and 8 (reply to 10121) itself. The handler is also given to
            // syncNotifications, and the other codes come from its holders.
            switch (msg.what) {
                case 1: {
                    // Code 1 carries a plain String and shows it in the text dialog, replacing any
                    // guide dialog already on screen.
                    buildTextDialog((String) msg.obj);
                    break;
                }
                case 2: {
                    // Shows the DialogManager popup only when none is shown yet, this app is on
                    // top, and the current activity's simple name is not in the excluded list. The
                    // list is one concatenated string and the test is a substring match, so a name
                    // such as "LoginActivity" or "RegisterActivity" counts as excluded.
                    if (!DialogManager.isShown()) {
                        if (isAppOnTop() && !"LoginListActivity_LoginActivity_FindPassGetIdentifyActivity_FindPassEnterNewPasswordActivity_RegisterActivity_TogetherActivity".contains(
                                ((ShowSelfApp) getApplication()).getCurrentActivity().getClass()
                                        .getSimpleName())) {
                            DialogManager.getInstance(ShowselfService.this).show();
                        }
                    }
                }
                break;
                case 3: {
                    // Code 3 carries a PushMessageInfo. Its first action decides whether to ask
                    // the server for a result dialog or to show the push dialog directly.
                    PushMessageInfo pushMessage = (PushMessageInfo) msg.obj;
                    final List<GuideActionInfo> actionInfos = pushMessage.getActionInfos();
                    final PushMessageInfo info = pushMessage;
                    // Action type 10 on the first action sends request 10121 with category 10, the
                    // sub type and the push id. A successful reply becomes code 8, which opens
                    // GloryDialogActivity. actionInfos must hold at least one entry, and its type
                    // fields must parse as integers.
                    if (Integer.parseInt(actionInfos.get(0).getAction_type()) == 10) {
                        HashMap<Object, Object> parms = new HashMap<Object, Object>();
                        parms.put("category", 10);
                        parms.put("sub_category", Integer.parseInt(actionInfos.get(0).getAction_sub_type()));
                        parms.put("pushid", Integer.parseInt(pushMessage.getPushid()));
                        TaskRequest request = new TaskRequest(10121, parms);
                        DialogHelper.register(ShowselfService.this);
                        DialogHelper.submit(request, ShowselfService.this);
                    } else {
                        // Any guide dialog and the current DialogManager popup are closed first,
                        // so the push dialog does not sit on top of an earlier one.
                        if (guideDialog != null && guideDialog.isShowing()) {
                            guideDialog.dismiss();
                        }
                        DialogManager dialogManager = DialogManager.current();
                        if (dialogManager != null) {
                            dialogManager.dismiss();
                        }
                        String nowClassStr = ((ShowSelfApp) getApplication()).getCurrentActivity().getClass().getSimpleName();
                        if (isAppOnTop() && !"LoginListActivity_LoginActivity_FindPassGetIdentifyActivity_FindPassEnterNewPasswordActivity_RegisterActivity_TogetherActivity".contains(
                                nowClassStr)) {
                            // Only when the popup still reports itself visible after dismiss is it
                            // refreshed, before the push dialog is built over it.
                            if (dialogManager != null && DialogManager.visible) {
                                dialogManager.refresh();
                            }
                            buildPushDialog(info);
                        }
                    }
                    break;
                }
                case 4: {
                    // Code 4 submits request 10089 with no parameters. onResponse downloads the
                    // reward icons on a worker thread and then posts code 5 with the same reply
                    // map.
                    HashMap<Object, Object> parms = new HashMap<Object, Object>();
                    TaskRequest request = new TaskRequest(10089, parms);
                    DialogHelper.register(ShowselfService.this);
                    DialogHelper.submit(request, ShowselfService.this);
                    break;
                }
                case 5: {
                    // Code 5 expects the 10089 reply map with "day" as an Integer and "rewards"
                    // and "extra_rewards" as lists of Reward whose bitmaps are already filled in.
                    final HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
                    if (guideDialog != null && guideDialog.isShowing()) {
                        guideDialog.dismiss();
                    }
                    String nowClassStr = ((ShowSelfApp) getApplication()).getCurrentActivity().getClass().getSimpleName();
                    if (isAppOnTop()
                            && !"LoginListActivity_LoginActivity_FindPassGetIdentifyActivity_FindPassEnterNewPasswordActivity_RegisterActivity_TogetherActivity".contains(
                            nowClassStr)) {
                        // The dialog is only built while this app is on top and outside the
                        // excluded screens. It is kept in the dialog field so it can be closed
                        // later.
                        dialog = RewardDialog
                                .getInstance(ShowselfService.this);
                        // Setup and show happen only when the dialog is not already on screen, so
                        // a repeated code 5 does not reset a dialog the user is looking at.
                        if (!dialog.isDialogShowing()) {
                            dialog.setupRewards(
                                    (Integer) data.get("day"),
                                    (ArrayList<Reward>) data.get("rewards"),
                                    (ArrayList<Reward>) data.get("extra_rewards"));
                            dialog.showDialog(false, false);
                        }
                    }
                    break;
                }
                case 6: {
                    // Code 6 comes from the polling timer thread. The popup refresh is moved here
                    // so it runs on the main thread.
                    DialogManager dialogManager = DialogManager.current();
                    if (dialogManager != null && DialogManager.visible) {
                        dialogManager.refresh();
                    }
                    break;
                }
                case 7: {
                    HashMap<Object, Object> parms = new HashMap<Object, Object>();
                    // Code 7 asks the server for the result dialog with category 1. The reply is
                    // handled like code 3's request and leads to code 8.
                    parms.put("category", 1);
                    TaskRequest request = new TaskRequest(10121, parms);
                    DialogHelper.register(ShowselfService.this);
                    DialogHelper.submit(request, ShowselfService.this);
                    break;
                }
                case 8: {
                    // Code 8 needs a current activity to be known and not in the excluded list.
                    // Otherwise the dialog activity is not started and the message is dropped.
                    Activity activityNow = ((ShowSelfApp) getApplication()).getCurrentActivity();
                    if (activityNow != null && !"LoginListActivity_LoginActivity_FindPassGetIdentifyActivity_FindPassEnterNewPasswordActivity_RegisterActivity_TogetherActivity".contains(
                            activityNow.getClass()
                                    .getSimpleName())) {
                        HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
                        Intent intent = new Intent(getApplicationContext(),
                                GloryDialogActivity.class);
                        intent.putExtra("data", data);
                        // The activity is started from the service context, not from an activity,
                        // so FLAG_ACTIVITY_NEW_TASK is required by Android.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // arg1 was set from show_type in onResponse: show_type 1 gives "what" 1,
                        // and any other value gives "what" 2.
                        if (msg.arg1 == 1) {
                            intent.putExtra("what", 1);
                        } else {
                            intent.putExtra("what", 2);
                        }
                        startActivity(intent);
                    }
                    break;
                }
            }
        }
    };

    // Installs the chain walked by onResponse and showGuideDialog. buildPushDialog sets it
    // together with index 0 before running the first action.
    public void setGuideActionInfos(List<GuideActionInfo> guideActionInfos) {
        this.guideActionInfos = guideActionInfos;
    }

    // Sets the chain position directly. The value 0 also makes the next successful guide request
    // record pageTag with addFoxId.
    public void setGuideIndexValue(int index) {
        guideActionIndex = index;
    }

    public void setPopupWindowManager(DialogManager popupWindowManager) {
        this.popupWindowManager = popupWindowManager;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    // Shows one guide step. The confirm button either performs this step, if its action type is 1,
    // or skips to the next entry of guideActionInfos. The close button only cancels, and the home
    // icon opens HomeActivity. Any exception while building is printed and nothing is shown.
    private void showGuideDialog(final GuideActionInfo info) {
        try {
            // The old dialog is dismissed and set to null before a new one is made, so the
            // listeners below always refer to the dialog just built.
            if (guideDialog != null && guideDialog.isShowing()) {
                guideDialog.dismiss();
                guideDialog = null;
            }

            // Built on the service context with a fixed theme and layout. Because a service has no
            // activity window, the window type is set below so the dialog can show over whatever
            // is in front.
            guideDialog = new Dialog(ShowselfService.this,
                    2131887249);
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater
                    .inflate(2131494154, null);

            Button sureBtn = dialogView
                    .findViewById(R.id.btn_cancel);
            final RelativeLayout layoutContent = dialogView.findViewById(2131298996);
            final TextView content = dialogView.findViewById(2131300289);
            ImageView dialog_close = (ImageView) dialogView
                    .findViewById(2131297614);
            ImageView iv_home = (ImageView) dialogView.findViewById(2131297461);

            content.setText(info.getContent());
            sureBtn.setText(info.getFirst_button());
            // Runs 100 ms later so the TextView has been laid out and getLineCount reflects the
            // wrapped text. The content box is then 90 dp plus 15 dp per extra line. For example,
            // 4 lines give 90 + 3 × 15 = 135 dp.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    int lineNum = content.getLineCount();
                    ViewGroup.LayoutParams params1 = layoutContent.getLayoutParams();
                    params1.height = DensityUtils.dip2px(getApplicationContext(), 90 + (lineNum - 1) * 15);
                    layoutContent.setLayoutParams(params1);
                }
            }, 100);

            guideDialog.setContentView(dialogView);
            guideDialog.setCancelable(true);
            // The window is given a system window type so it can appear over other activities. The
            // second setType call replaces the first, so TYPE_SYSTEM_ALERT is the type that takes
            // effect.
            guideDialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            guideDialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            guideDialog.show();
            WindowManager.LayoutParams params = guideDialog.getWindow()
                    .getAttributes();
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            // Portrait screens get the full display width and landscape screens half of it. For
            // example, 1080 × 1920 gives 1080 px, and 1920 × 1080 gives 960 px.
            if (display.getHeight() > display.getWidth()) {
                params.width = (int) (display.getWidth() * 1.0);
            } else {
                params.width = (int) (display.getWidth() * 0.5);
            }
            guideDialog.getWindow().setAttributes(params);

            sureBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    guideDialog.cancel();
                    // A type 1 step is performed on confirm. Any other type advances the index and
                    // dispatches the next entry: types 1 and 3 show another guide dialog, type 2
                    // runs its action, and other types end the chain.
                    if (info != null
                            && Integer.parseInt(info.getAction_type()) == 1) {
                        executeGuideAction(info);
                    } else {
                        guideActionIndex++;
                        // size() >= index + 1 is the bounds check. With 3 entries, index 2 still
                        // selects the third entry, and index 3 ends the chain without doing
                        // anything.
                        if (guideActionInfos
                                .size() >= guideActionIndex + 1) {
                            GuideActionInfo actionInfo = guideActionInfos
                                    .get(guideActionIndex);
                            if (Integer.parseInt(actionInfo.getAction_type()) == 1) {
                                showGuideDialog(actionInfo);
                            } else if (Integer.parseInt(actionInfo.getAction_type()) == 2) {
                                executeGuideAction(actionInfo);
                            } else if (Integer.parseInt(actionInfo.getAction_type()) == 3) {
                                showGuideDialog(actionInfo);
                            }
                        }
                    }
                }
            });

            dialog_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    guideDialog.cancel();
                }
            });

            iv_home.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Starts HomeActivity from the current activity rather than from the service,
                    // so no new-task flag is needed, then closes the dialog.
                    Intent intent = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
                            HomeActivity.class);
                    ((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent);
                    guideDialog.cancel();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Uses the same layout and sizing as showGuideDialog but fills it from the push's first
    // action. Both buttons report the user's choice with request 10073, type 2 for confirm and
    // type 1 for close, with foxid 0. These requests are not registered, and onResponse does not
    // unregister for 10073.
    private void buildPushDialog(final PushMessageInfo info) {
        try {
            final List<GuideActionInfo> actionInfos = info.getActionInfos();
            if (guideDialog != null && guideDialog.isShowing()) {
                guideDialog.dismiss();
                guideDialog = null;
            }

            guideDialog = new Dialog(ShowselfService.this,
                    2131887249);
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater
                    .inflate(2131494154, null);

            Button sureBtn = dialogView
                    .findViewById(R.id.btn_cancel);
            final RelativeLayout layoutContent = dialogView.findViewById(2131298996);
            final TextView content = dialogView.findViewById(2131300289);
            ImageView dialog_close = (ImageView) dialogView
                    .findViewById(2131297614);
            ImageView iv_home = (ImageView) dialogView.findViewById(2131297461);

            // Text and button label come from the first action only. An empty actions list throws
            // here, and the catch below prints it, so no dialog appears.
            content.setText(actionInfos.get(0).getContent());
            sureBtn.setText(actionInfos.get(0).getFirst_button());
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    int lineNum = content.getLineCount();
                    ViewGroup.LayoutParams params1 = layoutContent.getLayoutParams();
                    params1.height = DensityUtils.dip2px(getApplicationContext(), 90 + (lineNum - 1) * 15);
                    layoutContent.setLayoutParams(params1);
                }
            }, 100);

            guideDialog.setContentView(dialogView);
            guideDialog.setCancelable(true);
            guideDialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            guideDialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            guideDialog.show();
            WindowManager.LayoutParams params = guideDialog.getWindow()
                    .getAttributes();
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            if (display.getHeight() > display.getWidth()) {
                params.width = (int) (display.getWidth() * 1.0);
            } else {
                params.width = (int) (display.getWidth() * 0.5);
            }
            guideDialog.getWindow().setAttributes(params);

            sureBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    HashMap<Object, Object> parms = new HashMap<Object, Object>();
                    parms.put("type", 2);
                    // pushid is parsed from the push's string field. A non-numeric id throws
                    // inside the click handler, and the dialog then stays open.
                    parms.put("pushid", Integer.parseInt(info.getPushid()));
                    parms.put("foxid", 0);
                    TaskRequest request = new TaskRequest(10073, parms);
                    DialogHelper.submit(request, ShowselfService.this);

                    // Confirm installs the push's actions as the guide chain at index 0 and runs
                    // the first one unless its type is 3. Later steps continue from onResponse
                    // once that step's request succeeds.
                    if (actionInfos != null && actionInfos.size() > 0) {
                        setGuideActionInfos(actionInfos);
                        setGuideIndexValue(0);
                        final GuideActionInfo info = actionInfos.get(0);
                        if (Integer.parseInt(info.getAction_type()) != 3) {
                            executeGuideAction(info);
                        }
                    }
                    guideDialog.cancel();
                }
            });

            dialog_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    HashMap<Object, Object> parms = new HashMap<Object, Object>();
                    parms.put("type", 1);
                    parms.put("pushid", Integer.parseInt(info.getPushid()));
                    parms.put("foxid", 0);
                    TaskRequest request = new TaskRequest(10073, parms);
                    DialogHelper.submit(request, ShowselfService.this);
                    guideDialog.cancel();
                }
            });

            iv_home.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
                            HomeActivity.class);
                    ((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent);
                    guideDialog.cancel();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The simplest variant. It shows the given text, both the confirm button and the close icon
    // only cancel, and no home icon listener is attached.
    private void buildTextDialog(String content) {
        try {
            if (guideDialog != null && guideDialog.isShowing()) {
                guideDialog.dismiss();
                guideDialog = null;
            }

            guideDialog = new Dialog(ShowselfService.this,
                    2131887249);
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater
                    .inflate(2131494154, null);

            Button sureBtn = dialogView.findViewById(R.id.btn_cancel);
            final RelativeLayout layoutContent = dialogView.findViewById(2131298996);
            final TextView tvContent = dialogView.findViewById(2131300289);
            ImageView dialog_close = (ImageView) dialogView.findViewById(2131297614);

            // The text is set before the delayed height pass so the line count measured 100 ms
            // later matches this content.
            tvContent.setText(content);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    int lineNum = tvContent.getLineCount();
                    ViewGroup.LayoutParams params1 = layoutContent.getLayoutParams();
                    params1.height = DensityUtils.dip2px(getApplicationContext(), 90 + (lineNum - 1) * 15);
                    layoutContent.setLayoutParams(params1);
                }
            }, 100);

            guideDialog.setContentView(dialogView);
            guideDialog.setCancelable(true);
            guideDialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            guideDialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            guideDialog.show();
            WindowManager.LayoutParams params = guideDialog.getWindow()
                    .getAttributes();
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            if (display.getHeight() > display.getWidth()) {
                params.width = (int) (display.getWidth() * 1.0);
            } else {
                params.width = (int) (display.getWidth() * 0.5);
            }
            guideDialog.getWindow().setAttributes(params);

            sureBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    guideDialog.cancel();
                }
            });

            dialog_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    guideDialog.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sets up everything the service runs. It loads login info, publishes instance, registers the
    // app-state and connectivity receivers, creates the packet listener, starts XMPP login off the
    // main thread, then starts polling and the alarm. Polling and the alarm only really start if
    // this app is on top at this moment; later foreground broadcasts start them otherwise.
    @Override
    public void onCreate() {
        super.onCreate();
        loginInfo = AppPrefs.loadLoginInfo(getApplicationContext());

        instance = this;
        appStateReceiver = new AppStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsatia.action_enter_background");
        intentFilter.addAction("com.valsatia.action_enter_foreground");
        intentFilter.addAction("com.valsatia.action_finish_launch");
        // RECEIVER_NOT_EXPORTED limits the app-state actions to broadcasts sent from within this
        // app.
        registerReceiver(appStateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, intentFilter2, Context.RECEIVER_EXPORTED);

        initPacketListener();

        // XMPP login is skipped when ChatServiceCenterActivity.isBanner is set or the user signed
        // in as a visitor.
        if (!ChatServiceCenterActivity.isBanner) {
            if (!LoginPrefs.isVisitorLogin()) {
                // Runs on its own thread because XMPP init and login may block. startXmppLogin
                // then starts yet another thread, but only if the app is on top and the user id is
                // non-zero.
                new Thread() {
                    public void run() {
                        AppConstants xmppUtils = AppConstants.getInstance();
                        if (xmppUtils != null) {
                            xmppUtils.init(loginInfo.getUserId());
                        }
                        startXmppLogin();
                    }
                }.start();
            }
        }

        startNotificationTimer();
        scheduleMidNotificationAlarm();
        // Also stored on the application object, so code holding ShowSelfApp can reach the service
        // without the static getter.
        ShowSelfApp.getInstance().showselfService = this;
    }

    // Undoes onCreate. It stops polling, cancels the alarm, unregisters both receivers and the
    // DialogHelper listener, disconnects XMPP on a worker thread, and clears instance so
    // getInstance returns null.
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopNotificationTimer();
        cancelMidNotificationAlarm();
        if (appStateReceiver != null) {
            unregisterReceiver(appStateReceiver);
        }

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

        DialogHelper.unregister(this);
        // The disconnect runs on a new thread so onDestroy, which runs on the main thread, returns
        // without waiting for the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppConstants.getInstance().disconnect();
            }
        }).start();

        instance = null;
    }

    // Re-publishes instance on every start request. This callback is deprecated, but the
    // framework's default onStartCommand, which is called below, still invokes it.
    @Override
    public void onStart(Intent intent, int startId) {
        instance = this;
        super.onStart(intent, startId);
    }

    // The repeating alarm restarts the service with the mid_notification action. The only effect
    // here is reloading loginInfo if it was lost. The superclass supplies the return value, by
    // default a sticky start mode.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts a sticky service after killing it, so the
        // action is read only when an intent exists.
        String action = intent != null ? intent.getAction() : null;

        if (action != null) {
            if (action.equals("com.valsatia.ui.mid_notification")) {
                if (loginInfo == null) {
                    loginInfo = AppPrefs.loadLoginInfo(getApplicationContext());
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 启动通知轮询定时器
     */
    private void startNotificationTimer() {
        // Polling starts only while this app is on top and a session id exists. Otherwise the
        // method returns without touching any existing timer.
        if (isAppOnTop()) {
            // app进入前台时
            if (loginInfo == null || loginInfo.getSessionId() == null) {
                return;
            }

            stopNotificationTimer();

            notificationTimer = new Timer();

            // Interval in seconds from login info, raised to at least 60. For example, 30 becomes
            // 60, so the task runs at once and then every 60,000 ms.
            int period = loginInfo.getNotificationInterval();
            if (period < 60) {
                period = 60;
            }

            // TimerTask runs on the Timer's own thread, not the main thread. Work that touches
            // views is therefore sent to messageHandler.
            notificationTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (loginInfo == null) {
                            loginInfo = AppPrefs.loadLoginInfo(getApplicationContext());
                        }
                        // Each tick checks the foreground state and session again, because the
                        // timer keeps firing until a background broadcast or onDestroy cancels it.
                        if (!isAppOnTop()) {
                            return;
                        } else if (loginInfo.getSessionId() == null) {
                            return;
                        }

                        // Popups are allowed at most once per 24 hours per user. A saved time of 0
                        // means never, so the popup is allowed and the time is saved. Otherwise it
                        // is allowed only after more than 86,400,000 ms. For example, 25 hours
                        // (90,000,000 ms) allows it, while 23 hours does not.
                        long time = AppPrefs.getNotifiTime(loginInfo.getUserId());
                        boolean isShowPop = true;
                        if (time == 0) {
                            // 二十四小时内最多只弹窗一次
                            isShowPop = true;
                            AppPrefs.saveNotifiTime(loginInfo.getUserId());
                        } else {
                            if (System.currentTimeMillis() - time > (1000 * 60 * 60 * 24)) {
                                isShowPop = true;
                                AppPrefs.saveNotifiTime(loginInfo.getUserId());
                            } else {
                                isShowPop = false;
                            }
                        }

                        // The popup flag and the handler go to the sync call. It runs on this
                        // timer thread, so a slow request delays the next fixed-rate tick.
                        app.response.RequestManager.getInstance().syncNotifications(null, null, getApplicationContext(), messageHandler, isShowPop);
                        // A refresh is asked for only when a popup is visible and reports
                        // needsRefresh. Message 6 makes it run on the main thread.
                        DialogManager dialogManager = DialogManager.current();
                        if (dialogManager != null && DialogManager.visible
                                && dialogManager.needsRefresh()) {
                            messageHandler.sendEmptyMessage(6);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, period * 1000);
        }
    }

    // Cancels the previous alarm first, then re-arms it only if the app is on top, so a call made
    // while in the background leaves no alarm. ELAPSED_REALTIME does not wake the device. The
    // alarm fires at once and repeats every getResourceNotifInterval() seconds; for example, 300
    // gives 300,000 ms.
    private void scheduleMidNotificationAlarm() {
        LoginPrefs loginPrefs = LoginPrefs.getInstance();
        cancelMidNotificationAlarm();
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if (isAppOnTop()) {
            // app进入前台时
            int secs = loginPrefs.getResourceNotifInterval();

            Intent intent = new Intent(getApplicationContext(), ShowselfService.class);
            intent.setAction("com.valsatia.ui.mid_notification");
            // Request code 0 plus the same component and action as in cancelMidNotificationAlarm
            // produce a matching PendingIntent, which is how cancel finds this alarm.
            // FLAG_UPDATE_CURRENT reuses a single PendingIntent instead of stacking new ones.
            PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), secs * 1000, pi);
        }
    }

    /**
     * 启动 XMPP 登录
     */
    private void startXmppLogin() {
        Log.d("ShowselfService", "startXmppTimer");
        // Login needs the app on top and a non-zero user id. The work runs on a new thread so that
        // callers such as AppStateReceiver, which run on the main thread, are not blocked.
        if (isAppOnTop()) {
            new Thread() {
                public void run() {
                    if (loginInfo == null) {
                        loginInfo = AppPrefs.loadLoginInfo(getApplicationContext());
                    }
                    if (loginInfo.getUserId() != 0) {
                        AppConstants xmppUtils = AppConstants.getInstance();
                        xmppUtils.login(0);
                    }
                }
            }.start();
        }
    }

    // Rebuilds the same PendingIntent as scheduleMidNotificationAlarm so AlarmManager can match
    // and cancel it. Failures are only printed.
    private void cancelMidNotificationAlarm() {
        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(getApplicationContext(), ShowselfService.class);
            intent.setAction("com.valsatia.ui.mid_notification");
            PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Safe to call repeatedly. Cancelling stops future ticks but does not interrupt a tick already
    // running.
    private void stopNotificationTimer() {
        if (notificationTimer != null) {
            notificationTimer.cancel();
            notificationTimer = null;
        }
    }

    /**
     * 停止XMPP连接
     */
    private void stopXmppConnect() {
        Log.d("ShowselfService", "stopXmppConnect");
        // The disconnect runs off the calling thread, which for the background broadcast is the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppConstants.getInstance().disconnect();
            }
        }).start();
    }

    /**
     * execute action
     *
     * @param actionInfo action information.
     */
    @SuppressWarnings("WeakerAccess")
    public void executeGuideAction(GuideActionInfo actionInfo) {
        // Dispatches on action_sub_type. Sub types 1, 2, 3, 4 and 6 submit a request, and its
        // success in onResponse advances the guide chain. Sub type 29 shows another guide dialog,
        // 35 opens a link, and the rest open a screen from the current activity. Unlisted sub
        // types do nothing. Any exception, such as a bad number or no current activity, is only
        // logged, and the chain then stops.
        try {
            switch (Integer.parseInt(actionInfo.getAction_sub_type())) {
                case 1:{
                    HashMap<Object, Object> parms = new HashMap<Object, Object>();
                    // Sub type 1 sends command 10021 with the photo id and type "praisephoto".
                    parms.put("pid", Integer.parseInt(actionInfo.getPid()));
                    parms.put("type", "praisephoto");
                    TaskRequest request = new TaskRequest(
                            10021, parms);
                    DialogHelper.register(this);
                    DialogHelper.submit(request, this);
                    break;
                }
                case 2:{
                    HashMap<Object, Object> parms = new HashMap<Object, Object>();
                    // Sub type 2 also uses command 10021 with type "love", but puts the fuid value
                    // in the "pid" field with an empty note.
                    parms.put("pid", Integer.parseInt(actionInfo.getFuid()));
                    parms.put("type", "love");
                    parms.put("note", "");
                    TaskRequest dataRequest = new TaskRequest(
                            10021, parms);
                    DialogHelper.register(this);
                    DialogHelper.submit(dataRequest, this);
                    break;
                }
                case 3:{
                    HashMap<Object, Object> parms = new HashMap<Object, Object>();
                    // Sub type 3 sends command 10052 for the user fuid with type 1.
                    parms.put("fuid", Integer.parseInt(actionInfo.getFuid()));
                    parms.put("type", 1);
                    TaskRequest request = new TaskRequest(
                            10052, parms);
                    DialogHelper.register(this);
                    DialogHelper.submit(request, this);
                    break;
                }
                case 4:{
                    HashMap<Object, Object> parms = new HashMap<Object, Object>();
                    // Sub type 4 sends the activity id and fuid as raw strings under 10021 with
                    // type "vote". These are the only ids here not parsed to int.
                    parms.put("pid", actionInfo.getAct_id());
                    parms.put("type", "vote");
                    parms.put("fuid", actionInfo.getFuid());
                    TaskRequest request = new TaskRequest(
                            10021, parms);
                    DialogHelper.register(this);
                    DialogHelper.submit(request, this);
                    break;
                }
                case 6:{
                    HashMap<Object, Object> parms = new HashMap<Object, Object>();
                    // Sub type 6 sends command 10074 with the photo id. Its reply shares the
                    // success handling of 10021 and 10052.
                    parms.put("pid", Integer.parseInt(actionInfo.getPid()));
                    TaskRequest request = new TaskRequest(10074, parms);
                    DialogHelper.register(this);
                    DialogHelper.submit(request, this);
                    break;
                }
                // Each screen-opening case starts its activity from the current activity. No
                // request is sent, so onResponse does not run and the chain does not advance.
                case 7:{
                    Intent intent = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
                            HomeActivity.class);
                    ((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                }
                case 8:{
                    Intent intent = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
                            CardActivity.class);
                    // Sub types 8 and 9 open the same card screen for fuid, differing only in the
                    // "tab" extra: 2 for sub type 8 and 1 for sub type 9.
                    intent.putExtra("id", Integer.parseInt(actionInfo.getFuid()));
                    intent.putExtra("tab", 2);
                    ((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                }
                case 9:{
                    Intent intent = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
                            CardActivity.class);
                    intent.putExtra("id", Integer.parseInt(actionInfo.getFuid()));
                    intent.putExtra("tab", 1);
                    ((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                }
                case 10:{
                    Intent intent = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
                            ProductsActivity.class);
                    ((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                }
                case 11:{
                    Intent intent = new Intent();
                    intent.setClass(((ShowSelfApp) getApplication()).getCurrentActivity(),
                            FragmentContainerActivity.class);
                    // FragmentContainerActivity receives the fragment class name to host. Sub
                    // types 11, 21 and 23 differ only in that name.
                    intent.putExtra("className", ActivitytFragment.class.getName());
                    ((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                }
                case 13:{
                    Intent intent = new Intent();
                    intent.setClass(((ShowSelfApp) getApplication()).getCurrentActivity(),
                            FindActivity.class);
                    intent.putExtra("className", NearByFragment.class.getName());
                    // FindActivity hosts NearByFragment here with the title "附近" (nearby). Sub
                    // type 25 hosts SearchFragment with "搜索" (search).
                    intent.putExtra("title", "附近");
                    ((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                }
                case 16: {
                    Intent intent = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
                            PhotoCommentsActivity.class);
                    // Sub type 16 opens the comments of one photo, passing its id, owner id, owner
                    // nickname and large image URL.
                    intent.putExtra("pid", Integer.parseInt(actionInfo.getPid()));
                    intent.putExtra("fuid", Integer.parseInt(actionInfo.getFuid()));
                    intent.putExtra("fnickname", actionInfo.getNickname());
                    intent.putExtra("imageurl", actionInfo.getBigurl());
                    ((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                }
                case 18: {
                    Intent intent = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
                            AskForVoteActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("fuid", Integer.parseInt(actionInfo.getFuid()));
                    // Sub type 18 opens the vote request screen for an activity, with the user,
                    // activity id and title, nickname and picture URL in a Bundle.
                    bundle.putInt("aid", Integer.parseInt(actionInfo.getAct_id()));
                    bundle.putString("aname", actionInfo.getAct_title());
                    bundle.putString("nickname", actionInfo.getNickname());
                    bundle.putString("picurl", actionInfo.getBigurl());
                    intent.putExtras(bundle);
                    ((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                }
                case 19: {
                    Intent intent = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
                            ChatActivity.class);
                    Bundle bundle = new Bundle();
                    // Sub type 19 opens a chat with fuid, passing the avatar and nickname so the
                    // screen can show them.
                    bundle.putInt("fuid", Integer.parseInt(actionInfo.getFuid()));
                    bundle.putString("favatar", actionInfo.getAvatar());
                    bundle.putString("fnickname", actionInfo.getNickname());
                    intent.putExtras(bundle);
                    ((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                }
                case 21:{
                    Intent intent = new Intent();
                    intent.setClass(((ShowSelfApp) getApplication()).getCurrentActivity(),
                            FragmentContainerActivity.class);
                    intent.putExtra("className", StartsFragment.class.getName());
                    ((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                }
                case 23:{
                    Intent intent = new Intent();
                    intent.setClass(((ShowSelfApp) getApplication()).getCurrentActivity(),
                            FragmentContainerActivity.class);
                    intent.putExtra("className", SettingFragment.class.getName());
                    ((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                }
                case 24: {
                    Intent intent = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
                            ActivityDiscussActivity.class);
                    // Sub type 24 opens the activity discussion screen with the activity id, title
                    // and rule URL.
                    intent.putExtra("aid", Integer.parseInt(actionInfo.getAct_id()));
                    intent.putExtra("aname", actionInfo.getAct_title());
                    intent.putExtra("ruleUrl", actionInfo.getAct_rule());
                    ((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                }
                case 25:{
                    Intent intent = new Intent();
                    intent.setClass(((ShowSelfApp) getApplication()).getCurrentActivity(),
                            FindActivity.class);
                    intent.putExtra("className", SearchFragment.class.getName());
                    intent.putExtra("title", "搜索");
                    ((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                }
                case 26:{
                    // Sub type 26 puts a one-photo list in PhotoListHolder and opens
                    // PhotoScrollActivity at index 0 with phototype 3. Every numeric field must
                    // parse, or nothing opens.
                    List<PhotoInfo> infos = new ArrayList<PhotoInfo>();
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setPid(Integer.parseInt(actionInfo.getPid()));
                    photoInfo.setBigUrl(actionInfo.getBigurl());
                    photoInfo.setCommentNum(Integer.parseInt(actionInfo.getComment_num()));
                    photoInfo.setPraiseNum(Integer.parseInt(actionInfo.getPraise_num()));
                    photoInfo.setUid(Integer.parseInt(actionInfo.getFuid()));
                    photoInfo.setGender(Integer.parseInt(actionInfo.getGender()));
                    photoInfo.setAvatar(actionInfo.getAvatar());
                    photoInfo.setNickName(actionInfo.getNickname());
                    photoInfo.setActionid(Integer.parseInt(actionInfo.getIs_prise()));
                    infos.add(photoInfo);
                    PhotoListHolder.setPhotos(infos);
                    Intent intent = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
                            PhotoScrollActivity.class);
                    intent.putExtra("index", 0);
                    intent.putExtra("phototype", 3);
                    ((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                }
                case 29:
                    // Sub type 29 shows the action as a guide dialog instead of performing it. The
                    // dialog's confirm button then decides what happens next.
                    showGuideDialog(actionInfo);
                    break;
                case 31: {
                    Intent intent = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
                            ActvyPersonActivity.class);
                    Bundle bundle = new Bundle();
                    // Sub type 31 opens one person's entry in an activity, given the activity id
                    // and that user's fuid.
                    bundle.putInt("aid", Integer.parseInt(actionInfo.getAct_id()));
                    bundle.putInt("fuid", Integer.parseInt(actionInfo.getFuid()));
                    intent.putExtras(bundle);
                    ((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                }
                case 35:{
                    // Opens bigurl in whatever app handles that URI, then marks the guide pageTag as
                    // answered by the signed-in user.
                    Uri uri = Uri.parse(actionInfo.getBigurl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    ((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent);
                    // This case records pageTag for the user directly after opening the link,
                    // because no request is sent and onResponse would never record it.
                    ConfigManager.getInstance().addFoxId(pageTag, loginInfo.getUserId());
                    break;
                }

            }
        } catch (Exception e) {
            Logger.infoWithTag("ShowselfService", "executeAction()-->error");
        }
    }

    /**
     * 加载包监听器
     */
    public void initPacketListener() {
        // Replaces packetListener with a new XmppPacketListener. onCreate calls it once.
        packetListener = new XmppPacketListener();
    }

    // params[0] is the command number and params[1] the reply map, holding the status code and
    // message under the ApiConfig keys. A null map is ignored.
    @Override
    public void onResponse(Object... params) {
        int cmd = (Integer) params[0];
        // Every command except 10073 unregisters this listener first. The 10073 requests from the
        // push dialog are submitted without registering.
        if (cmd != 10073)
            DialogHelper.unregister(this);

        HashMap<Object, Object> datas = (HashMap<Object, Object>) params[1];
        if (datas != null) {
            int errorCode = (Integer) datas.get(ApiConfig.statusCodeKey);
            String errorMessage = (String) datas.get(ApiConfig.messageKey);
            switch (cmd) {
                case 10021:
                case 10052:
                case 10074: {
                    // On success, the server message is shown as a toast and the guide chain moves
                    // on. On failure, only the message is shown, and the chain stays where it is.
                    if (errorCode == ApiConfig.successCode) {
                        Utils.showToast(
                                getApplicationContext(), errorMessage);
                        // Index 0 means the first step of a chain just succeeded, so pageTag is
                        // recorded for this user exactly once per chain.
                        if (guideActionIndex == 0) {
                            ConfigManager h = ConfigManager
                                    .getInstance();
                            h.addFoxId(pageTag, loginInfo.getUserId());
                        }
                        if (popupWindowManager != null) {
                            popupWindowManager.dismiss();
                        }
                        // Advances the chain the same way as the guide dialog's confirm button.
                        // Types 1 and 3 show a dialog, type 2 runs the next action, and other
                        // types or a finished list stop.
                        guideActionIndex++;
                        if (guideActionInfos.size() >= guideActionIndex + 1) {
                            GuideActionInfo actionInfo = guideActionInfos.get(guideActionIndex);
                            if (Integer.parseInt(actionInfo.getAction_type()) == 1) {
                                showGuideDialog(actionInfo);
                            } else if (Integer.parseInt(actionInfo.getAction_type()) == 2) {
                                executeGuideAction(actionInfo);
                            } else if (Integer.parseInt(actionInfo.getAction_type()) == 3) {
                                showGuideDialog(actionInfo);
                            }
                        }
                    } else {
                        Utils.showToast(
                                getApplicationContext(), errorMessage);
                    }
                    break;
                }
                // 10068 shows only errors. A successful reply does nothing here.
                case 10068: {
                    if (errorCode != ApiConfig.successCode) {
                        Utils.showToast(this, errorMessage);
                    }
                    break;
                }
                case 10089: {
                    // The message is taken from the handler now and filled in later on the worker
                    // thread.
                    final Message msg = messageHandler.obtainMessage();
                    final HashMap<Object, Object> data = datas;
                    final ArrayList<Reward> rewards = (ArrayList<Reward>) data.get("rewards");
                    final ArrayList<Reward> extra_rewards = (ArrayList<Reward>) data.get("extra_rewards");
                    // Icons are downloaded on a worker thread because Android forbids network
                    // access on the main thread. If any download or decode throws, the exception
                    // is swallowed and message 5 is never sent, so no reward dialog appears.
                    new Thread() {
                        public void run() {
                            try {
                                for (Reward reward : rewards) {
                                    // try-with-resources closes each stream after decoding. The
                                    // decoded bitmap is stored on the Reward object itself, so
                                    // code 5 reads it from the same map.
                                    try (InputStream in = new URL(reward.icon_url).openStream()) {
                                        reward.bitmap = BitmapFactory.decodeStream(in);
                                    }
                                }
                                for (Reward reward : extra_rewards) {
                                    try (InputStream in = new URL(reward.icon_url).openStream()) {
                                        reward.bitmap = BitmapFactory.decodeStream(in);
                                    }
                                }
                                msg.what = 5;
                                msg.obj = data;
                                messageHandler.sendMessage(msg);
                            } catch (Exception e) {
                            }
                        }
                    }.start();
                    break;
                }
                case 10121: {
                    // The reply's "allData" map is forwarded as the message object. Its show_type
                    // chooses arg1: 1 gives 1, and anything else gives 2.
                    if (errorCode == ApiConfig.successCode) {
                        Message msg = messageHandler.obtainMessage();
                        HashMap<Object, Object> dataAll = (HashMap<Object, Object>) datas
                                .get("allData");
                        if ((int) dataAll.get("show_type") == 1) {
                            msg.arg1 = 1;
                        } else {
                            msg.arg1 = 2;
                        }
                        msg.what = 8;
                        msg.obj = dataAll;
                        messageHandler.sendMessage(msg);
                    } else {
                        Utils.showToast(this, errorMessage);
                    }
                    break;
                }

            }
        }
    }

    // Reacts to the app's own foreground and background broadcasts. It runs on the main thread,
    // which is why the XMPP work it starts runs on separate threads.
    private class AppStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if ("com.valsatia.action_enter_background".equals(intent
                    .getAction())) {
                // Going to the background stops polling, cancels the alarm, and disconnects XMPP.
                // scheduleMidNotificationAlarm cancels first and re-arms only when the app is on
                // top, which it normally is not at this point.
                stopNotificationTimer();
                scheduleMidNotificationAlarm();
                // 关闭xmpp连接
                stopXmppConnect();

                // Other components learn of the state change through EventBus after the service
                // has done its own work.
                EventBus.getDefault().post(new AccountEvent(AccountEvent.AccountOperation.APP_BACKGROUND));
            } else if ("com.valsatia.action_enter_foreground".equals(intent
                    .getAction())) {
                // Coming to the foreground restarts polling, XMPP login and the alarm. Each of
                // them checks isAppOnTop again before doing anything.
                startNotificationTimer();
                // 启动xmpp定时登录
                startXmppLogin();

                scheduleMidNotificationAlarm();

                EventBus.getDefault().post(new AccountEvent(AccountEvent.AccountOperation.APP_FOREGROUND));
            } else if ("com.valsatia.action_finish_launch".equals(intent.getAction())) {
                // Finishing launch does the same as coming to the foreground but posts no EventBus
                // event.
                startNotificationTimer();
                // 启动xmpp定时登录
                startXmppLogin();

                scheduleMidNotificationAlarm();
            }
        }
    }

    // Compares this package with the package of the top activity in the most recent task. It
    // returns false when no task is reported or when reading it throws.
    private boolean isAppOnTop() {
        String name = getPackageName();

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
        try {
            if (rti.size() > 0) {
                return name.equals(rti.get(0).topActivity.getPackageName());
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 消息包监听器
     */
    public class XmppPacketListener implements PacketListener {
        @Override
        public void processPacket(Packet packet) {

            // Every packet is cast to a Smack Message. A packet of any other class throws, and the
            // outer catch prints it, so the packet is ignored.
            try {
                org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;
                // Arrival time in seconds since the epoch. It is attached to group message
                // broadcasts as "dateline".
                long dateline = System.currentTimeMillis() / 1000;
                String body = message.getBody();
                Logger.debug(
                        "ShowselfServicieOFPackageListener",
                        body);
                if (loginInfo == null) {
                    loginInfo = AppPrefs.loadLoginInfo(getApplicationContext());
                }
                // Any body containing "familyid" is handled as a group message. Other bodies are
                // handled below only when the packet type is chat.
                if (!TextUtils.isEmpty(body) && body.contains("familyid")) {
                    RoomMessageInfo familyMessageInfo = RoomMessageInfo.jsonToRoomMessageInfo(body);
                    familyMessageInfo.setLoginuserid(loginInfo.getUserId());
                    if (roomMessageStore == null) {
                        roomMessageStore = new RoomMessageStore();
                    }
                    switch (familyMessageInfo.getType()) {
                        // Group type 0 only updates the stored message with this id to state 3 and
                        // sends a broadcast without extras. No acknowledgement is sent.
                        case 0: {
                            roomMessageStore.updateMessageState(familyMessageInfo.getId(), 3);
                            Intent intent = new Intent("com.valsatia.receive_openfireroommsg_success");
                            sendBroadcast(intent);
                            break;
                        }
                        case 1:
                        case 2:
                        case 3: {
                            String[] ids = packet.getFrom().trim().split("@");
                            // Messages sent by the signed-in user are not stored again. Others are
                            // stored only when their sequence is not already saved, and each new
                            // one is broadcast with the body, time and type.
                            if (familyMessageInfo.getUid() != loginInfo.getUserId()) {
                                if (!roomMessageStore.hasMessageWithSeq(familyMessageInfo)) {
                                    roomMessageStore.insertMessage(familyMessageInfo);
                                    Intent intent = new Intent();
                                    intent.setAction("com.valsatia.receive_openfireroommsg_success");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("body", message.getBody());
                                    bundle.putLong("dateline", dateline);
                                    bundle.putInt("type", familyMessageInfo.getType());
                                    intent.putExtras(bundle);
                                    sendBroadcast(intent);
                                }
                            }
                            // The acknowledgement goes to the sender for types 1 to 3 whenever the
                            // message has an id, including the user's own and duplicate messages.
                            if (!TextUtils.isEmpty(familyMessageInfo.getId())) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("_res", familyMessageInfo.getId());
                                    AppConstants.getInstance().sendMessage(ids[0], object.toString(), getApplicationContext());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } else if (message.getType() == org.jivesoftware.smack.packet.Message.Type.chat) {
                    if (messageStore == null) {
                        messageStore = new MessageStore();
                    }

                    MessageDataInfo messageInfo = MessageDataInfo.jsonToMessageDataInfo(body);
                    switch (messageInfo.getType()) {
                        // Chat type 0 confirms delivery of a message this user sent. The resend
                        // task for that id is cancelled, and the stored state becomes 4 if a
                        // failure type is present or 3 if not.
                        case 0: {
                            MessageResendManager.getInstance(getApplicationContext())
                                    .cancelTask(Long.parseLong(messageInfo.getId()));
                            if (!TextUtils.isEmpty(messageInfo.getFailedType())) {
                                messageStore.updateMessageStateById(messageInfo.getId(), 4);
                            } else {
                                messageStore.updateMessageStateById(messageInfo.getId(), 3);
                            }
                            Intent intent = new Intent("com.valsatia.send_openfiremsg_success");
                            sendOrderedBroadcast(intent, null);
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        // Types 1, 2, 3 and 14 are stored as received messages with state 3. The
                        // sender id comes from the JID, and the receiver is the signed-in user.
                        case 14: {
                            String[] ids = packet.getFrom().trim().split("@");
                            int fromId = Integer.parseInt(ids[0]);
                            MessageInfo msgInfo = new MessageInfo(fromId,
                                    loginInfo.getUserId(),
                                    messageInfo.getMessage(),
                                    messageInfo.getType(), 3,
                                    messageInfo.getDateline(),
                                    loginInfo.getUserId(), messageInfo.getUrl(),
                                    messageInfo.getLatitudue(),
                                    messageInfo.getLongitude(),
                                    messageInfo.getAvatar(),
                                    messageInfo.getGender(),
                                    messageInfo.getDuration(),
                                    messageInfo.getThumburl(),
                                    messageInfo.getGiftNote(),
                                    messageInfo.getSysdateline(),
                                    messageInfo.getUsername());
                            msgInfo.setId(messageInfo.getId());
                            msgInfo.setMessageKey(messageInfo.getMessageKey());
                            msgInfo.setImgUrl(messageInfo.getImgUrl());
                            msgInfo.setRedirectUrl(messageInfo.getRedirectUrl());
                            msgInfo.setRef(messageInfo.getRef());
                            MessageUserInfo object = new MessageUserInfo(fromId,
                                    loginInfo.getUserId(),
                                    messageInfo.getMessage(),
                                    messageInfo.getType(), 3,
                                    messageInfo.getDateline(),
                                    loginInfo.getUserId(),
                                    messageInfo.getAvatar(),
                                    messageInfo.getGender(),
                                    messageInfo.getUsername(), messageInfo.getRelation(), fromId);
                            object.setIsOfficial(messageInfo.getIsOfficial());
                            object.setOfficialType(messageInfo.getOfficialType());
                            object.setMessageKey(messageInfo.getMessageKey());
                            if (chatDatabase == null) {
                                chatDatabase = ConfigManager.getInstance();
                            }
                            // When checkPermission("5", user, sender) is false, the message is
                            // stored with state 6. Otherwise markPendingAsRead runs for the user
                            // before saving.
                            if (!chatDatabase.checkPermission("5", loginInfo.getUserId(), fromId)) {
                                msgInfo.setState(6);
                            } else {
                                messageStore.markPendingAsRead(loginInfo.getUserId());
                            }
                            // Duplicates are skipped. A new message also saves the sender as a
                            // user, but only when both avatar and nickname are present. It is then
                            // marked read and announced with an ordered broadcast carrying "from"
                            // and "type".
                            if (!messageStore.hasMessage(msgInfo)) {
                                if (!TextUtils.isEmpty(object.getAvatar())
                                        && !TextUtils.isEmpty(object.getNickname())) {
                                    messageStore.saveNewUser(object, false);
                                }
                                messageStore.insertMessage(msgInfo);
                                messageStore.markIncomingRead(1, msgInfo.getFrom(), loginInfo.getUserId());
                                Intent intent = new Intent();
                                intent.setAction("com.valsatia.receive_openfiremsg");
                                Bundle bundle = new Bundle();
                                bundle.putString("from", ids[0]);
                                bundle.putInt("type", messageInfo.getType());
                                intent.putExtras(bundle);
                                sendOrderedBroadcast(intent, null);
                            }
                            // The receipt is sent whether or not the message was new, so a repeat
                            // delivery is acknowledged too.
                            sendReceiptAck(packet, messageInfo);
                            break;
                        }
                        case 4: {
                            String[] ids = packet.getFrom().trim().split("@");
                            // Type 4 stores nothing. It marks the conversation with the sender
                            // read, broadcasts it like a new message, and acknowledges it.
                            messageStore.markIncomingRead(1, Integer.parseInt(ids[0]), loginInfo.getUserId());

                            Intent intent = new Intent();
                            intent.setAction("com.valsatia.receive_openfiremsg");
                            Bundle bundle = new Bundle();
                            bundle.putString("from", ids[0]);
                            bundle.putInt("type", messageInfo.getType());
                            intent.putExtras(bundle);
                            sendOrderedBroadcast(intent, null);
                            sendReceiptAck(packet, messageInfo);
                            break;
                        }
                        case 9:
                            // Type 9 deletes the stored message with the given key and posts
                            // RECALLED_MESSAGE so open screens can reload.
                            messageStore.deleteMessageByKey(messageInfo.getMessageKey());
                            EventBus.getDefault()
                                    .post(new AccountEvent(
                                            AccountEvent.AccountOperation.RECALLED_MESSAGE));
                            sendReceiptAck(packet, messageInfo);
                            break;
                        case 8:
                        case 10:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        // Types 8, 10 and 20 to 25 follow the same storing path as types 1 to 3.
                        case 25: {
                            String[] ids = packet.getFrom().trim().split("@");
                            int fromId = Integer.parseInt(ids[0]);
                            MessageInfo msgInfo = new MessageInfo(fromId,
                                    loginInfo.getUserId(),
                                    messageInfo.getMessage(),
                                    messageInfo.getType(), 3,
                                    messageInfo.getDateline(),
                                    loginInfo.getUserId(), messageInfo.getUrl(),
                                    messageInfo.getLatitudue(),
                                    messageInfo.getLongitude(),
                                    messageInfo.getAvatar(),
                                    messageInfo.getGender(),
                                    messageInfo.getDuration(),
                                    messageInfo.getThumburl(),
                                    messageInfo.getGiftNote(),
                                    messageInfo.getSysdateline(),
                                    messageInfo.getUsername());
                            msgInfo.setId(messageInfo.getId());
                            msgInfo.setMessageKey(messageInfo.getMessageKey());
                            msgInfo.setImgUrl(messageInfo.getImgUrl());
                            msgInfo.setRedirectUrl(messageInfo.getRedirectUrl());
                            msgInfo.setRef(messageInfo.getRef());
                            MessageUserInfo object = new MessageUserInfo(
                                    fromId, loginInfo.getUserId(),
                                    messageInfo.getMessage(),
                                    messageInfo.getType(), 3,
                                    messageInfo.getDateline(),
                                    loginInfo.getUserId(),
                                    messageInfo.getAvatar(),
                                    messageInfo.getGender(),
                                    messageInfo.getUsername(), messageInfo.getRelation(), fromId);
                            object.setIsOfficial(messageInfo.getIsOfficial());
                            object.setOfficialType(messageInfo.getOfficialType());
                            object.setMessageKey(msgInfo.getMessageKey());
                            // 用户消息数据库
                            if (chatDatabase == null) {
                                chatDatabase = ConfigManager.getInstance();
                            }
                            if (!chatDatabase.checkPermission("5", loginInfo.getUserId(), fromId)) {
                                msgInfo.setState(6);
                            } else {
                                messageStore.markPendingAsRead(loginInfo.getUserId());
                            }
                            if (!messageStore.hasMessage(msgInfo)) {
                                if (!TextUtils.isEmpty(object.getAvatar())
                                        && !TextUtils.isEmpty(object.getNickname())) {
                                    messageStore.saveNewUser(object, false);
                                }
                                messageStore.insertMessage(msgInfo);
                                messageStore.markIncomingRead(1, msgInfo.getFrom(), loginInfo.getUserId());
                                Intent intent = new Intent();
                                intent.setAction("com.valsatia.receive_openfiremsg");
                                Bundle bundle = new Bundle();
                                bundle.putString("from", ids[0]);
                                bundle.putInt("type", messageInfo.getType());
                                intent.putExtras(bundle);
                                sendOrderedBroadcast(intent, null);
                            }
                            sendReceiptAck(packet, messageInfo);
                            break;
                        }
                        case 1010: {
                            // Type 1010 passes the inner "message" JSON to UpdateEvent after a 500
                            // ms delay on the main thread. With skipSystemPush set, it returns
                            // before the acknowledgement.
                            if (skipSystemPush) {
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(body);
                            final JSONObject message1 = new JSONObject(
                                    jsonObject.optString("message"));
                            messageHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault()
                                            .post(new UpdateEvent(
                                                    UpdateEvent.InstallOperation.UPDATE_APP,
                                                    message1));
                                }
                            }, 500);
                            sendReceiptAck(packet, messageInfo);
                            break;
                        }
                        case 1020: {
                            EventBus.getDefault().post(new ViewEvent(ViewEvent.ViewOperation.UPDATE_MALL_MSG));
                            sendReceiptAck(packet, messageInfo);
                            break;
                        }
                        case 1003: {
                            // Type 1003 with method "refresh" is posted as a JsonResult. Any other
                            // method saves the whole body with H5NoticeManager. It too is skipped,
                            // without acknowledgement, when skipSystemPush is set.
                            if (skipSystemPush) {
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(body);
                            String method = jsonObject.optString("method");
                            if ("refresh".equals(method)) {
                                EventBus.getDefault().post(new JsonResult(jsonObject));
                            } else {
                                H5NoticeManager.saveNotice(body);
                            }
                            sendReceiptAck(packet, messageInfo);
                            break;
                        }
                        case 1004: {
                            if (!TextUtils.isEmpty(body)) {
                                // Posted sticky, so a subscriber that registers later still
                                // receives the last body.
                                EventBus.getDefault().postSticky(new MessageEvent(body));
                            }
                            sendReceiptAck(packet, messageInfo);
                            break;
                        }
                        case 1030: {
                            if (!TextUtils.isEmpty(body)) {
                                // Types 1030 and 1031 wrap the raw body in an event object and
                                // post it. Empty bodies post nothing but are still acknowledged.
                                InteractionMsgEvent event = new InteractionMsgEvent(body);
                                EventBus.getDefault().post(event);
                            }
                            sendReceiptAck(packet, messageInfo);
                            break;
                        }
                        case 1031: {
                            if (!TextUtils.isEmpty(body)) {
                                Title event = new Title(body);
                                EventBus.getDefault().post(event);
                            }
                            sendReceiptAck(packet, messageInfo);
                            break;
                        }
                        case 1104: {
                            // The inner "message" string is forwarded unparsed with code 0.
                            JSONObject object = new JSONObject(body);
                            String json = object.optString("message");
                            CodeArgsAction event = new CodeArgsAction(0, json);
                            EventBus.getDefault().post(event);
                            sendReceiptAck(packet, messageInfo);
                            break;
                        }
                        case 1105: {
                            JSONObject object = new JSONObject(body);
                            String json = object.optString("message");
                            // The local loginInfo here is read from AppPrefs and hides the field.
                            // whiteListStatus 1 marks the user as white-listed, any other value or
                            // a missing one clears it, and the result is saved before EmptyEvent
                            // is posted.
                            JSONObject msg = new JSONObject(json);
                            LoginResultInfo loginInfo =
                                    AppPrefs.getLoginInfo();
                            loginInfo.setWhiteUser(msg.optInt("whiteListStatus") == 1);
                            AppPrefs.saveLoginInfo(ShowSelfApp.getInstance(), loginInfo);
                            EventBus.getDefault().post(new EmptyEvent());
                            sendReceiptAck(packet, messageInfo);
                            break;
                        }
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // Parse errors and missing fields end handling of this packet. The exception is
                // printed, and no acknowledgement is sent unless it had already gone out.
                e.printStackTrace();
            }
        }
    }
}
