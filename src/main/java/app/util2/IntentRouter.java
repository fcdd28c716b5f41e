/*
 * Turns protocol links into Android Intents and then acts on them. buildIntentFromUrl drops an
 * 11-character prefix from links that start with the protocol scheme, splits the rest on '/', and
 * matches the first segment against a chain of commands. Each command either targets an activity
 * class or tags a bare Intent with a "type" extra plus parameters stored under ExtraKey names.
 * startActivity(Context, Intent, boolean) reads the class or tag back through the is*Intent
 * checks, then enters a room, opens recharge, loads a URL into a TelraFenActivity, posts an
 * EventBus event, vibrates or starts an activity. openLink chains parsing and dispatch.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alsania.fragment.HotShowFragment;
import com.alsania.h5notice.H5NotificationDialog;
import com.alsania.hjgame.HJGameActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.FindActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.PKActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.RedPersonActivity;
import com.alsania.ui.StoreHtmlDisplayActivity;
import com.alsania.ui.TaskAwardActivity;
import com.alsania.ui.activity.ActvyPersonActivity;
import com.alsania.ui.fragments.NearByFragment;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.alsania.view.VibrationUtil;

import java.net.URLDecoder;


import app.config.RechargeHelper;
import app.config.ResourceConfig;
import app.show.overlay.InviteDialogHelper;

import event.CodeArgsEvent;
import event.CodeArgsPayload;
import event.CustomerServiceEvent;
import event.RoomUiEvent;
import event.ShowDialogEvent;

import game.GameEvent;

import game.cocos.GameViewManager;

import org.json.JSONArray;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

/**
 * 协议路由：将 showself 协议 URL 解析为 Intent，并据此启动页面或分发事件。
 */
public class IntentRouter {

    /** Intent 扩展参数键 */
    public enum ExtraKey {
        /** 礼物标签名称 (pullupgift) */
        GiftTabName,
        /** 游戏代码 (startGame) */
        GameCode,
        /** 协议字符串 (liveshow) */
        Protocol,
        /** URL 字符串 (pullupposter/fullScreenH5Dialog) */
        Url,
        /** 振动模式 (vibrate) */
        Pattern,
        /** 重复次数 (vibrate) */
        Repeat,
        /** 视图类型 (showViewDialog) */
        ViewType,
        /** JSON 字符串 (showViewDialog) */
        JSONString;

        /** 获取所有键 */
        public static ExtraKey[] getAll() {
            // Builds a new array on every call, listing the constants in declaration order, so it
            // has to be extended by hand whenever a key is added.
            return new ExtraKey[]{GiftTabName, GameCode, Protocol, Url, Pattern, Repeat, ViewType, JSONString};
        }
    }

    /**
     * Passes finish=false; like the three-argument form it returns false only after handling a
     * vibrate intent, and true otherwise, even for a null intent.
     */
    public static boolean startActivity(Context context, Intent intent) {
        return startActivity(context, intent, false);
    }

    /**
     * 安全启动 Activity，忽略启动时抛出的异常。
     */
    public static void startActivitySafely(Context context, Intent intent) {
        // Any launch failure, such as no activity resolving a target-less Intent, is printed and
        // dropped, so callers get no signal that nothing opened.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统一打开协议/路由。根据 url 解析出 Intent 并复用 {@link #startActivity(Context, Intent)} 逻辑完成跳转。
     * 若需获取 Intent 对象，请使用 {@link #resolveIntent(String, Context)}。
     *
     * @param context 当前 Context（建议 Activity），用于解析和启动
     * @param url     协议或活动 URL，为空时不处理
     */
    public static void openLink(@NonNull Context context, String url) {
        // Without this guard an empty link would fall through to the non-protocol branch and
        // become an ACTION_VIEW intent for an empty Uri.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A null result means parsing failed, no command matched, or the command acted on its own
        // and left nothing to launch.
        Intent intent = resolveIntent(url, context);
        if (intent != null) {
            startActivity(context, intent);
        }
    }

    /**
     * 仅根据 url 解析出 Intent，不执行跳转。
     *
     * @param url     协议或活动 URL，可为 null
     * @param context 当前 Context，复用 buildIntentFromUrl 解析逻辑
     * @return 解析得到的 Intent，解析失败返回 null
     */
    public static Intent resolveIntent(String url, Context context) {
        // No default entry source is passed, so a liveshow link's userRoute is never replaced
        // here; parsing still dismisses a showing H5 notification dialog.
        return buildIntentFromUrl(url, context, null);
    }

    /**
     * state 为 1 时 webview 协议打开可分享的页面；非 showself 协议返回启动主页的 Intent。
     */
    public static Intent buildIntentFromUrlOrDefault(String resourceUrl, Context context, int state) throws Exception {
        // Unlike buildIntentFromUrl, nothing is caught here: a protocol link shorter than 11
        // characters throws StringIndexOutOfBoundsException to the caller.
        Intent intent;
        if (!TextUtils.isEmpty(resourceUrl) && resourceUrl.startsWith("showself")) {
            String jump = resourceUrl.substring(11);
            String[] jumps = jump.split("/");
            // The shareable webview page is chosen only for state 1 with at least three segments;
            // every other protocol link goes through buildIntentFromUrl.
            if (jumps != null && jumps.length > 2 && "webview".equals(jumps[0]) && state == 1) {
                intent = new Intent();
                intent.setClass(context, HtmlDisplayActivity.class);
                intent.putExtra("title", jumps[1]);
                String url = resourceUrl.substring(resourceUrl.indexOf(jumps[2]));
                intent.putExtra("url", url);
                intent.putExtra("showShare", true);
            } else {
                intent = buildIntentFromUrl(resourceUrl, context, null);
            }
        } else {
            // Anything without the protocol prefix, including null or empty, yields a generic
            // launcher MAIN intent with NEW_TASK and RESET_TASK_IF_NEEDED rather than a view
            // intent for the link.
            intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        return intent;
    }

    /**
     * Never throws: any parse, index or JSON error inside the try returns null. jumps[0] picks the
     * branch and later segments are parameters; defaultSource only matters for liveshow, where it
     * replaces an unknown userRoute.
     */
    public static Intent buildIntentFromUrl(String link, Context context, RoomEntry.EntrySource defaultSource) {
        // The dialog is closed before parsing, so even links that later fail or only post events
        // dismiss it.
        H5NotificationDialog dialog = H5NotificationDialog.getInstance();
        boolean dialogIsShowing = dialog.dialogIsShowing();
        if (dialogIsShowing) {
            H5NotificationDialog.getInstance().dismiss();
        }
        Intent intent = null;
        String resourceUrl = link;
        String showId = null;
        try {
            if (!TextUtils.isEmpty(resourceUrl) && resourceUrl.startsWith("showself")) {
                // Example: a link whose text after the first 11 characters is usercard/123/2 gives
                // jumps usercard, 123, 2.
                String arguments = resourceUrl.substring(11);
                String[] jumps = arguments.split("/");
                // Both ids must be integers; a non-numeric segment throws NumberFormatException,
                // which the outer catch turns into null.
                if (jumps != null && jumps.length > 2 && "usercard".equals(jumps[0])) {
                    showId = jumps[1];
                    String tab = jumps[2];
                    int id = Integer.parseInt(showId);
                    int tabInt = Integer.parseInt(tab);
                    intent = new Intent(context, CardActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("tab", tabInt);
                } else if (jumps != null && "getgold".equals(jumps[0])) {
                    intent = new Intent();
                    // With no second segment the products page opens, unless the context is a
                    // BaseActivity and the invite helper shows its dialog; then the intent has no
                    // target. A second segment other than free also leaves an empty Intent.
                    if (jumps.length == 1) {
                        boolean showedDialog = context instanceof BaseActivity && InviteDialogHelper.showDialogIfNeeded((BaseActivity) context);
                        if (!showedDialog) {
                            intent.setClass(context, ProductsActivity.class);
                        }
                    } else if ("free".equals(jumps[1])) {
                        intent.setClass(context, TaskAwardActivity.class);
                    }
                } else if (jumps != null && jumps.length > 2 && "actperson".equals(jumps[0])) {
                    String aid = jumps[1];
                    String fuid = jumps[2];
                    intent = new Intent(context, ActvyPersonActivity.class);
                    intent.putExtra("aid", aid);
                    intent.putExtra("fuid", fuid);
                } else if (jumps != null && jumps.length > 2 && "webview".equals(jumps[0])) {
                    intent = new Intent(context, HtmlDisplayActivity.class);
                    intent.putExtra("title", jumps[1]);
                    // Slices the argument string from the first occurrence of the third segment,
                    // keeping the URL's slashes, then decodeUrl makes it absolute if it lacks an
                    // http or https prefix.
                    String url1 = arguments.substring(arguments.indexOf(jumps[2]));
                    url1 = decodeUrl(url1);
                    intent.putExtra("url", url1);
                } else if (jumps != null && jumps.length > 1 && "browser".equals(jumps[0])) {
                    // Only the second segment is used, so any unencoded slash in the target cuts
                    // it short; decodeUrl resolves it but does not percent-decode it.
                    String url2 = jumps[1];
                    url2 = decodeUrl(url2);
                    Uri uri = Uri.parse(url2);
                    // Returns at once as an implicit ACTION_VIEW intent, skipping the rest of the
                    // chain.
                    return new Intent(Intent.ACTION_VIEW, uri);
                } else if (jumps != null && jumps.length > 1 && "webviewnotitle".equals(jumps[0])) {
                    intent = new Intent(context, StoreHtmlDisplayActivity.class);
                    // Same first-occurrence slicing as webview but from the second segment, since
                    // this form has no title segment.
                    String url1 = arguments.substring(arguments.indexOf(jumps[1]));
                    url1 = decodeUrl(url1);
                    intent.putExtra("url", url1);
                    intent.putExtra("displayTitle", false);
                } else if (jumps != null && jumps.length > 1 && "liveshow".equals(jumps[0])) {
                    showId = jumps[1];
                    // A room id of zero or less returns null; a non-numeric one throws and also
                    // yields null through the catch.
                    if (Integer.parseInt(showId) <= 0) {
                        return null;
                    }
                    int roomId = Integer.parseInt(showId);
                    intent = new Intent(context, PullStreamActivity.class);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("isToTelraFenActivity", true);
                    // userRoute starts as the UNKNOWN source code and is only overwritten when the
                    // optional third segment supplies JSON.
                    RoomEntry.EntrySource source = RoomEntry.EntrySource.UNKNOWN;
                    int userRoute = source.getCode();
                    if (jumps.length > 2) {
                        String protocol = jumps[2];
                        // The third segment is URL-encoded JSON; its protocol string goes under
                        // ExtraKey.Protocol, and its userRoute, which optInt turns into 0 when
                        // absent, is written to the intent.
                        protocol = URLDecoder.decode(protocol, "UTF-8");
                        JSONObject object = new JSONObject(protocol);
                        intent.putExtra(ExtraKey.Protocol.name(), object.optString("protocol"));
                        userRoute = object.optInt("userRoute");
                        intent.putExtra("userRoute", userRoute);
                    }
                    // defaultSource wins only while userRoute still equals the UNKNOWN code: with
                    // no third segment and a defaultSource, userRoute becomes
                    // defaultSource.getCode(); an explicit JSON userRoute is kept.
                    if (defaultSource != null && userRoute == source.getCode()) {
                        intent.putExtra("userRoute", defaultSource.getCode());
                    }
                } else if (jumps != null && jumps.length > 1 && "hotshow".equals(jumps[0])) {
                    intent = new Intent(context, FragmentContainerActivity.class);
                    intent.putExtra("className", HotShowFragment.class.getName());
                } else if (jumps != null && "nearby".equals(jumps[0])) {
                    intent = new Intent(context, FindActivity.class);
                    intent.putExtra("className", NearByFragment.class.getName());
                    intent.putExtra("title", "附近");
                } else if (jumps != null && "roadshow".equals(jumps[0])) {
                    intent = new Intent(context, RedPersonActivity.class);
                    intent.putExtra("title", "红人馆");
                } else if (jumps != null && "pk".equals(jumps[0])) {
                    intent = new Intent(context, PKActivity.class);
                } else if (jumps != null && "recharge".equals(jumps[0])) {
                    // With no second segment jumps[1] throws and the catch returns null; otherwise
                    // the intent carries only an action extra and no target.
                    intent = new Intent();
                    intent.putExtra("action", jumps[1]);
                } else if (jumps != null && "halfwebview".equals(jumps[0])) {
                    // Same slicing as webview, from the third segment; fewer than three segments
                    // throws and yields null. isHalfWebViewIntent later detects the halfwebview
                    // extra.
                    String url = arguments.substring(arguments.indexOf(jumps[2]));
                    url = decodeUrl(url);
                    intent = new Intent();
                    intent.putExtra("halfwebview", url);
                } else if (jumps != null && jumps.length > 1 && "upgrade".equals(jumps[0])) {
                    String url = jumps[1];
                    url = decodeUrl(url);
                    intent = new Intent();
                    intent.putExtra("type", "upgrade");
                    intent.putExtra("upgradeUrl", url);
                } else if (jumps != null && jumps.length > 0 && "closedialog".equals(jumps[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "closedialog");
                } else if (jumps != null && jumps.length > 1 && "pullupposter".equals(jumps[0])) {
                    // Slicing from the second segment keeps the poster URL's slashes;
                    // startActivity loads it into a TelraFenActivity context.
                    String url = arguments.substring(arguments.indexOf(jumps[1]));
                    url = decodeUrl(url);
                    intent = new Intent();
                    intent.putExtra("type", "pullupposter");
                    intent.putExtra(ExtraKey.Url.name(), url);
                } else if (jumps != null && jumps.length > 0 && "pullupgift".equals(jumps[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "pullupgift");
                    if (jumps.length > 1 && !TextUtils.isEmpty(jumps[1])) {
                        // Every '%' is stripped before the segment is Base64-decoded as UTF-8; a
                        // decode failure is printed and leaves a null GiftTabName extra rather
                        // than failing the link.
                        jumps[1] = jumps[1].replace("%", "");
                        String gifttab = null;
                        try {
                            byte[] gifttabbuff = android.util.Base64.decode(jumps[1], android.util.Base64.DEFAULT);
                            gifttab = new String(gifttabbuff, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        intent.putExtra(ExtraKey.GiftTabName.name(), gifttab);
                    }
                } else if (jumps.length == 2 && "pullupgiftType".equals(jumps[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "pullupgiftType");
                    intent.putExtra("giftTab", jumps[1]);
                } else if (!TextUtils.isEmpty(jumps[0]) && "pullupgiftSelectGift".equals(jumps[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "pullupgiftSelectGift");
                    if (jumps.length > 1)
                        intent.putExtra("giftTab", jumps[1]);
                    if (jumps.length > 2)
                        intent.putExtra("giftId", jumps[2]);
                } else if (jumps.length == 1 && "refreshRoomLive".equals(jumps[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "refreshRoomLive");
                } else if (jumps.length == 1 && "exitRoomLive".equals(jumps[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "exitRoomLive");
                } else if (jumps.length > 1 && "startGame".equals(jumps[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "startGame");
                    // The game code must be an integer; otherwise the link yields null.
                    intent.putExtra(ExtraKey.GameCode.name(), Integer.parseInt(jumps[1]));
                } else if (jumps.length > 0 && "modifyProfile".equals(jumps[0])) {
                    intent = new Intent(context, HomeActivity.class);
                    intent.putExtra("to", "me");
                } else if (jumps.length > 0 && "toBindPhone".equals(jumps[0])) {
                    intent = new Intent(context, BindPhoneActivity.class);
                } else if (jumps.length > 0 && "roomShareDialog".equals(jumps[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "roomShareDialog");
                } else if (jumps.length > 0 && "newbieChestDialog".equals(jumps[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "newbieChestDialog");
                } else if (jumps.length > 0 && "startChat".equals(jumps[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "startChat");
                } else if (jumps.length == 1 && "pullCustomerService".equals(jumps[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "pullCustomerService");
                } else if (jumps.length > 0 && "vibrate".equals(jumps[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "vibrate");
                    if (jumps.length > 1) {
                        String vibrateStr = jumps[1];
                        vibrateStr = URLDecoder.decode(vibrateStr, "UTF-8");
                        JSONObject object = new JSONObject(vibrateStr);
                        JSONArray patternArray = object.optJSONArray("pattern");
                        if (patternArray != null) {
                            // Each pattern entry becomes a long in JSON order; optLong gives 0 for
                            // entries that are not numbers.
                            long[] longPattern = new long[patternArray.length()];
                            for (int i = 0; i < patternArray.length(); i++) {
                                longPattern[i] = patternArray.optLong(i);
                            }
                            intent.putExtra(ExtraKey.Pattern.name(), longPattern);
                        }
                        // repeat defaults to 0 when absent; without a second segment neither
                        // Pattern nor Repeat is set.
                        intent.putExtra(ExtraKey.Repeat.name(), object.optInt("repeat"));
                    }
                } else if (jumps.length > 0 && "showViewDialog".equals(jumps[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "showViewDialog");
                    if (jumps.length > 1) {
                        String json = jumps[1];
                        // The decoded JSON is kept whole under JSONString so receivers can read
                        // fields beyond type; a missing type becomes 0.
                        json = URLDecoder.decode(json);
                        JSONObject object = new JSONObject(json);
                        int type = object.optInt("type");
                        intent.putExtra(ExtraKey.ViewType.name(), type);
                        intent.putExtra(ExtraKey.JSONString.name(), json);
                    }
                } else if (jumps.length > 0 && "fullScreenH5Dialog".equals(jumps[0])) {
                    intent = new Intent();
                    intent.putExtra("type", "fullScreenH5Dialog");
                    if (jumps.length > 1) {
                        String url = jumps[1];
                        // Only the second segment is used, percent-decoded, unlike the webview
                        // forms that slice and use decodeUrl.
                        url = URLDecoder.decode(url);
                        intent.putExtra(ExtraKey.Url.name(), url);
                    }
                } else if (jumps.length >= 2 && "largeConsumer".equals(jumps[0])) {
                    String uid = jumps[1];
                    String h5Url = ResourceConfig.getConstant("large.user.customer.h5");
                    if (!TextUtils.isEmpty(h5Url)) {
                        String params = "showId=" + uid;
                        // Uses '&' when the configured page already has a query and '?' otherwise;
                        // a base without '?' and uid 42 gives base?showId=42. An empty config
                        // value leaves intent null.
                        String url = h5Url.contains("?") ? h5Url + "&" + params : h5Url + "?" + params;
                        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }
                } else if ("startHJGame".equals(jumps[0])) {
                    intent = new Intent(context, HJGameActivity.class);
                    if (jumps.length >= 2) {
                        // route must be numeric when present; the anchor uid is added only when
                        // parsing from a TelraFenActivity.
                        intent.putExtra("route", Integer.parseInt(jumps[1]));
                    }
                    if (context instanceof TelraFenActivity) {
                        TelraFenActivity a = (TelraFenActivity) context;
                        intent.putExtra("anchorUid", a.anchor.getAnchor_uid());
                    }
                    // This tag makes startActivity launch the intent through startActivitySafely
                    // without adding FLAG_ACTIVITY_NEW_TASK.
                    intent.putExtra("type", "startHJGame");
                } else if ("quwan".equals(jumps[0])) {
                    // Acts immediately instead of building an Intent: opens a game view on the
                    // current top activity and joins a game, so the method returns null.
                    GameViewManager viewManager = new GameViewManager();
                    viewManager.open(0, com.blankj.utilcode.util.ActivityUtils.getTopActivity());
                    viewManager.joinGame(9000, 0, "", 0, 3, () -> {
                    });
                }
            } else {
                if (resourceUrl != null) {

                    // Non-protocol text, including an empty string, becomes an implicit
                    // ACTION_VIEW intent for that Uri.
                    Uri uri = Uri.parse(resourceUrl);
                    return new Intent(Intent.ACTION_VIEW, uri);
                } else {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                }
            }

        } catch (Exception e) {
            // Errors collapse to null, so callers cannot tell a malformed link from an unknown
            // command.
            return null;
        }
        return intent;
    }


    /**
     * Checks run in this order and the first match wins; the TelraFenActivity-only branches fall
     * through to later checks for other contexts. finish is passed on only for room entry. Returns
     * false only for vibrate; a null intent reaches the final branch, starts nothing and still
     * returns true.
     */
    public static boolean startActivity(Context context, Intent intent, boolean finish) {
        if (isPullStreamIntent(intent)) {
            // Falls back to PROTOCOL_SOURCE_UNKNOWN's code when the liveshow link carried no route
            // and no default source was given.
            int userRoute = intent.getIntExtra("userRoute", RoomEntry.EntrySource.PROTOCOL_SOURCE_UNKNOWN.getCode());
            RoomEntry.enterRoomFromIntent(context, intent, finish, userRoute);
        } else if (isProductsIntent(intent)) {
            // With H5 recharge on, a running pull or push stream activity gets an in-room recharge
            // event instead of a new screen, otherwise the default recharge flow starts; with it
            // off ProductsActivity opens directly.
            if (ResourceConfig.isRechargeUseH5()) {
                if (Utils.isActivityRunning(PullStreamActivity.class.getCanonicalName()) || Utils.isActivityRunning(PushStreamActivity.class.getCanonicalName())) {
                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE));
                } else {
                    RechargeHelper.startRechargeDefault(context);
                }
            } else {
                startActivitySafely(context, intent);
            }

        } else if (isHalfWebViewIntent(intent) && context instanceof TelraFenActivity) {
            // Loads the half-screen page inside the current live activity; from any other context
            // the intent continues down the checks.
            TelraFenActivity a = (TelraFenActivity) context;
            a.loadUrl(intent.getStringExtra("halfwebview"));
        } else if (isPullUpPosterIntent(intent) && context instanceof TelraFenActivity) {
            TelraFenActivity a = (TelraFenActivity) context;
            a.loadUrl(intent.getStringExtra(ExtraKey.Url.name()));
        } else if (isFullScreenH5DialogIntent(intent) && context instanceof TelraFenActivity) {
            // Posts the URL in a CodeArgsPayload for subscribers; outside a TelraFenActivity no
            // event is posted.
            EventBus.getDefault().post(new CodeArgsPayload(1, intent.getStringExtra(ExtraKey.Url.name())));
        } else if (isShowViewDialogIntent(intent) && context instanceof TelraFenActivity) {
            // ViewType reads as 0 when missing and is posted together with the raw JSON.
            int type = intent.getIntExtra(ExtraKey.ViewType.name(), 0);
            String value1 = intent.getStringExtra(ExtraKey.JSONString.name());
            EventBus.getDefault().post(new CodeArgsEvent(1, type, value1));
        } else if (isPullUpGiftIntent(intent)) {
            // Posted whatever the context, like the other gift and game events below.
            EventBus.getDefault().post(new GameEvent(GameEvent.GameEventType.PULL_UP_GIFT));
        } else if (isPullUpGiftSelectGiftIntent(intent)) {
            String extra1 = intent.getStringExtra("giftTab");
            String extra2 = intent.getStringExtra("giftId");
            EventBus.getDefault().post(new GameEvent(GameEvent.GameEventType.PULL_UP_GIFT_BY_TAB_GIFT_ID, extra1, extra2));
        } else if (isPullUpGiftTypeIntent(intent)) {
            String extra = intent.getStringExtra("giftTab");
            EventBus.getDefault().post(new GameEvent(GameEvent.GameEventType.PULL_UP_GIFT_BY_TAB_ID, extra));
        } else if (isStartGameIntent(intent)) {
            // A missing GameCode reads as -1; buildIntentFromUrl always sets it for startGame
            // links.
            int gameType = intent.getIntExtra(ExtraKey.GameCode.name(), -1);
            EventBus.getDefault().post(new GameEvent(GameEvent.GameEventType.PULL_UP_GAME, Integer.valueOf(gameType)));
        } else if (isStartHJGameIntent(intent)) {
            startActivitySafely(context, intent);
        } else if (isRoomShareDialogIntent(intent) && context instanceof TelraFenActivity) {
            // Binds the share buttons on the live activity directly; other contexts fall through.
            TelraFenActivity a = (TelraFenActivity) context;
            a.bindShareButtons();
        } else if (isNewbieChestDialogIntent(intent)) {
            EventBus.getDefault().post(new ShowDialogEvent(ShowDialogEvent.ShowDialogOperation.SHOW_DIALOG));
        } else if (isStartChatIntent(intent)) {
            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.START_CHAT));
        } else if (isCustomerServiceIntent(intent)) {
            EventBus.getDefault().post(new CustomerServiceEvent(CustomerServiceEvent.ServiceOperation.PULL_UP_CUSTOMER_SERVICE));
        } else if (isVibrateIntent(intent)) {
            // Vibration reads Pattern and Repeat from the intent; nothing is launched.
            VibrationUtil.vibrateFromIntent(intent);
            return false;
        } else {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so it
            // is added here; a null intent is skipped without error.
            if (!(context instanceof Activity) && intent != null)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent != null) {
                startActivitySafely(context, intent);
            }
        }
        return true;
    }

    /**
     * Like the other tag checks below, matches the type extra written by buildIntentFromUrl and is
     * false for a null intent.
     */
    public static boolean isCustomerServiceIntent(Intent intent) {
        return intent != null && "pullCustomerService".equals(intent.getStringExtra("type"));
    }

    /**
     * Matches a non-empty halfwebview extra instead of a type tag.
     */
    public static boolean isHalfWebViewIntent(Intent intent) {
        return intent != null && !TextUtils.isEmpty(intent.getStringExtra("halfwebview"));
    }

    /**
     * Matches on the explicit target class, so any intent aimed at ProductsActivity, not only
     * getgold links, takes the recharge branch.
     */
    public static boolean isProductsIntent(Intent intent) {
        return intent != null && intent.getComponent() != null && ProductsActivity.class.getName().equals(intent.getComponent().getClassName());
    }

    /**
     * Class-based like isProductsIntent; any PullStreamActivity intent is routed through
     * RoomEntry.
     */
    public static boolean isPullStreamIntent(Intent intent) {
        return intent != null && intent.getComponent() != null && PullStreamActivity.class.getName().equals(intent.getComponent().getClassName());
    }

    public static boolean isPullUpGiftIntent(Intent intent) {
        return intent != null && "pullupgift".equals(intent.getStringExtra("type"));
    }

    public static boolean isPullUpGiftTypeIntent(Intent intent) {
        return intent != null && "pullupgiftType".equals(intent.getStringExtra("type"));
    }

    public static boolean isPullUpPosterIntent(Intent intent) {
        return intent != null && "pullupposter".equals(intent.getStringExtra("type"));
    }

    public static boolean isPullUpGiftSelectGiftIntent(Intent intent) {
        return intent != null && "pullupgiftSelectGift".equals(intent.getStringExtra("type"));
    }

    public static boolean isFullScreenH5DialogIntent(Intent intent) {
        return intent != null && "fullScreenH5Dialog".equals(intent.getStringExtra("type"));
    }

    public static boolean isNewbieChestDialogIntent(Intent intent) {
        return intent != null && "newbieChestDialog".equals(intent.getStringExtra("type"));
    }

    public static boolean isRoomShareDialogIntent(Intent intent) {
        return intent != null && "roomShareDialog".equals(intent.getStringExtra("type"));
    }

    public static boolean isShowViewDialogIntent(Intent intent) {
        return intent != null && "showViewDialog".equals(intent.getStringExtra("type"));
    }

    public static boolean isStartChatIntent(Intent intent) {
        return intent != null && "startChat".equals(intent.getStringExtra("type"));
    }

    public static boolean isStartGameIntent(Intent intent) {
        return intent != null && "startGame".equals(intent.getStringExtra("type"));
    }

    public static boolean isStartHJGameIntent(Intent intent) {
        return intent != null && "startHJGame".equals(intent.getStringExtra("type"));
    }

    public static boolean isVibrateIntent(Intent intent) {
        return intent != null && "vibrate".equals(intent.getStringExtra("type"));
    }

    /**
     * No percent-decoding happens: null stays null, values starting with http: or https: are
     * returned as is, others go through Utils.toAbsoluteUrl, and a failure there gives an empty
     * string.
     */
    public static String decodeUrl(String value) {
        String resourceURL = null;
        if (value != null) {
            if (!value.startsWith("http:") && !value.startsWith("https:")) {
                try {
                    resourceURL = Utils.toAbsoluteUrl(value);
                } catch (Exception e) {
                    resourceURL = "";
                }
            } else {
                resourceURL = value;
            }
        }
        return resourceURL;
    }
}
