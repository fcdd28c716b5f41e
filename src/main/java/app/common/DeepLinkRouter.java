package app.common;

import event.RoomUiEvent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.ProductPages;
import app.config.ResourceConfigHelper;

import app.telrafen.BoxDialogHelper;
import app.login2.NearbyUserFragment;
import game.GameEvent;

import bus.EventDispatcher;


import com.alsania.h5notice.H5NotificationDialog;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.FindActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PKActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.RedPersonActivity;
import com.alsania.ui.StoreHtmlDisplayActivity;
import com.alsania.ui.activity.ActvyPersonActivity;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.VibrationUtil;

import event.CustomerServiceEvent;
import event.DialogShowEvent;
import event.FullScreenH5DialogEvent;
import event.ShowViewDialogEvent;
import event.ViewEvent;

import fragment.HotShowFragment;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Deep link and internal navigation utilities.
 */
public class DeepLinkRouter {

    /**
     * Each constant is used as an Intent extra key through name(), so the writer in parseUrlIntent
     * and the reader in startActivity must use the same constant; renaming a constant changes the
     * key string on both sides.
     */
    public enum ExtraKey {
        GiftTabName, GameCode, Protocol, Url, Pattern, Repeat, ViewType, JSONString
    }

    // ── URL resolution ──────────────────────────────────────────────────────

    /**
     * Returns http/https URLs unchanged; any other non-null string is decoded with
     * {@link Utils#decodeBase64}, or becomes empty if decoding fails.
     */
    public static String resolveUrl(String url) {
        // Null passes straight through. An empty string has no scheme prefix, so it goes to
        // decodeBase64.
        if (url == null) return url;
        // The prefix test is case-sensitive, so "HTTP:" or "Https:" text is treated as encoded and
        // handed to the decoder.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return url;
        }
        // Any exception from decoding yields "" instead of propagating, so every non-null input
        // gives a non-null result.
        try {
            return Utils.decodeBase64(url);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Each type predicate reads the "type" extra and compares it exactly with a literal, so a null
     * intent or a missing extra gives false and the match is case-sensitive.
     */
    private static boolean isPullCustomerService(Intent intent) {
        String type = intent != null ? intent.getStringExtra("type") : null;
        return "pullCustomerService".equals(type);
    }

    /**
     * This test ignores the "type" extra and is true whenever "halfwebview" holds a non-empty
     * string, which the halfwebview branch of parseUrlIntent sets to the resolved address.
     */
    private static boolean isHalfWebview(Intent intent){
        return intent != null && !TextUtils.isEmpty(intent.getStringExtra("halfwebview"));
    }

    /**
     * Matches on the explicit component's class name, so implicit Intents, which have no
     * component, always return false.
     */
    private static boolean isProductsIntent(Intent intent){
        if(intent == null || intent.getComponent() == null){
            return false;
        }
        String className = intent.getComponent().getClassName();
        return ProductsActivity.class.getName().equals(className);
    }

    /**
     * Same component-name test for PullStreamActivity, whose Intents come from the liveshow branch
     * of parseUrlIntent.
     */
    private static boolean isPullStreamIntent(Intent intent){
        if(intent == null || intent.getComponent() == null){
            return false;
        }
        String className = intent.getComponent().getClassName();
        return PullStreamActivity.class.getName().equals(className);
    }

    private static boolean isPullUpGift(Intent intent){
        String type = intent != null ? intent.getStringExtra("type") : null;
        return "pullupgift".equals(type);
    }

    /**
     * 上拉到指定礼物Tab页
     */
    private static boolean isPullUpGiftType(Intent intent){
        String type = intent != null ? intent.getStringExtra("type") : null;
        return "pullupgiftType".equals(type);
    }
    
    private static boolean isPullUpPoster(Intent intent){
        String type = intent != null ? intent.getStringExtra("type") : null;
        return "pullupposter".equals(type);
        
    }

    /** 上拉到礼物弹窗，并选中礼物 */
    private static boolean isPullUpGiftSelectGift(Intent intent){
        String type = intent != null ? intent.getStringExtra("type") : null;
        return "pullupgiftSelectGift".equals(type);
    }

    public static boolean isFullScreenH5Dialog(Intent intent) {
        String type = intent != null ? intent.getStringExtra("type") : null;
        return "fullScreenH5Dialog".equals(type);
    }

    private static boolean isNewbieChestDialog(Intent intent) {
        String type = intent != null ? intent.getStringExtra("type") : null;
        return "newbieChestDialog".equals(type);
    }

    private static boolean isRoomShareDialog(Intent intent) {
        String type = intent != null ? intent.getStringExtra("type") : null;
        return "roomShareDialog".equals(type);
    }

    public static boolean isShowViewDialog(Intent intent) {
        String type = intent != null ? intent.getStringExtra("type") : null;
        return "showViewDialog".equals(type);
    }
    
    private static boolean isStartChat(Intent intent){
        String type = intent != null ? intent.getStringExtra("type") : null;
        return "startChat".equals(type);
    }

    private static boolean isStartGame(Intent intent){
        String type = intent != null ? intent.getStringExtra("type") : null;
        return "startGame".equals(type);
    }
    
    public static boolean isVibrate(Intent intent) {
        String type = intent != null ? intent.getStringExtra("type") : null;
        return "vibrate".equals(type);
    }
    
    /** Start activity; swallow exceptions. */
    private static void launchSafely(Context context, Intent intent) {
        // Any exception from startActivity, for example ActivityNotFoundException when no app
        // handles an ACTION_VIEW Uri, is printed and dropped, so callers get no signal that the
        // launch failed.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ── Public entry points ─────────────────────────────────────────────────

    /**
     * Convenience entry: parse {@code url} into an {@link Intent} and start navigation.
     * Calls silently no-op if the url is empty or no handler handles it.
     */
    public static void openUrl(@NonNull Context context, String url) {
        // This guard matters: parseUrlIntent turns null into a LoadingActivity launcher Intent and
        // "" into an ACTION_VIEW Intent, and neither is opened from here.
        if (TextUtils.isEmpty(url)) return;
        Intent intent = createIntent(url, context);
        // A null Intent means parsing threw or no branch matched, so nothing is dispatched.
        if (intent != null) startActivity(context, intent);
    }

    /**
     * Given a URL, create an Intent pointing at the target Activity.
     */
    public static Intent createIntent(String url, Context context){
        // With no entry source, a liveshow Intent carries only the userRoute given in the link
        // itself.
        return parseUrlIntent(url, context, null);
    }

    /**
     * Launch the given Intent. Handles special extra-type intents
     * (pull-up gift, pull-up game, dialogs, etc.) internally.
     */
    public static boolean startActivity(Context context, Intent intent) {
        return startActivity(context, intent, false);
    }

    /**
     * Like {@link #startActivity(Context, Intent)} but delegates pull-stream
     * navigation to {@link RoomEnterHelper#enterRoomWithIntent} when applicable.
     */
    public static boolean startActivity(Context context, Intent intent, boolean checkOrientation){
        // The first matching branch wins: the two component checks run before the type checks, and
        // the final else launches whatever is left.
        if(isPullStreamIntent(intent)){
            // The route falls back to PROTOCOL_SOURCE_UNKNOWN's code when the Intent has no
            // "userRoute" extra, as with a liveshow link that has no JSON segment and no enter
            // source.
            RoomEnterHelper.enterRoomWithIntent(context, intent, checkOrientation,
                    intent.getIntExtra("userRoute", RoomEnterHelper.RoomEntrySource.PROTOCOL_SOURCE_UNKNOWN.getCode()));
        }else if(isProductsIntent(intent)){
            // When H5 recharge is configured, the ProductsActivity Intent itself is never started.
            if(ResourceConfigHelper.isRechargeUseH5()){
                // If a live-room screen is on top, recharge is requested inside that room through
                // a RoomUiEvent rather than by opening a new page over it.
                if(Utils.isTopActivity(PullStreamActivity.class.getCanonicalName()) ||
                        Utils.isTopActivity(PushStreamActivity.class.getCanonicalName())){
                    RoomUiEvent event = new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE);
                    EventDispatcher.getDefault().post(event);
                }else{
                    ProductPages.openProductPageDefault(context);
                }
            }else{
                launchSafely(context, intent);
            }
        }else if(isHalfWebview(intent) &&
        		context instanceof TelraFenActivity){
        	((TelraFenActivity)context).loadUrl(intent.getStringExtra("halfwebview"));

        } else if (isPullUpPoster(intent) && context instanceof TelraFenActivity) {
            ((TelraFenActivity) context).loadUrl(intent.getStringExtra(ExtraKey.Url.name()));
        } else if (isFullScreenH5Dialog(intent) && context instanceof TelraFenActivity) {
            // The Url extra is the address parseUrlIntent stored after URL-decoding, without
            // resolveUrl; this and the other TelraFenActivity-only types reach the final else when
            // the context is any other class.
            FullScreenH5DialogEvent event = new FullScreenH5DialogEvent(1, intent.getStringExtra(ExtraKey.Url.name()));
            EventDispatcher.getDefault().post(event);
        } else if (isShowViewDialog(intent) && context instanceof TelraFenActivity) {
            // ViewType defaults to 0 and jsonString is null when the showViewDialog link had no
            // second segment.
            int type = intent.getIntExtra(ExtraKey.ViewType.name(), 0);
            String jsonString = intent.getStringExtra(ExtraKey.JSONString.name());

            ShowViewDialogEvent event = new ShowViewDialogEvent(1, type, jsonString);
            EventDispatcher.getDefault().post(event);
        } else if (isPullUpGift(intent)) {
            // Only the event type is posted; the GiftTabName extra that parseUrlIntent stores for
            // pullupgift is not read here.
            GameEvent message = new GameEvent(GameEvent.GameEventType.PULL_UP_GIFT);
            EventDispatcher.getDefault().post(message);
        } else if (isPullUpGiftSelectGift(intent)) {
            // Either extra may be null when the link omitted those segments, and both are
            // forwarded unchanged.
            String tabId = intent.getStringExtra("giftTab");
            String giftId = intent.getStringExtra("giftId");
            GameEvent message = new GameEvent(GameEvent.GameEventType.PULL_UP_GIFT_BY_TAB_GIFT_ID, tabId, giftId);
            EventDispatcher.getDefault().post(message);
        }
        else if (isPullUpGiftType(intent)){
            // parseUrlIntent matches pullupgiftType only with exactly two segments, so its Intents
            // always carry giftTab.
            String tabId = intent.getStringExtra("giftTab");
            GameEvent message = new GameEvent(GameEvent.GameEventType.PULL_UP_GIFT_BY_TAB_ID, tabId);
            EventDispatcher.getDefault().post(message);
        }else if (isStartGame(intent)) {
            // -1 is the fallback when GameCode is missing; the startGame branch of parseUrlIntent
            // always stores a parsed integer.
            int gameCode = intent.getIntExtra(ExtraKey.GameCode.name(), -1);
            GameEvent message = new GameEvent(GameEvent.GameEventType.PULL_UP_GAME, Integer.valueOf(gameCode));
            EventDispatcher.getDefault().post(message);
        } else if (isRoomShareDialog(intent) && context instanceof TelraFenActivity) {
            // Room sharing needs the room Activity itself, so it is a direct call instead of an
            // event.
            TelraFenActivity telraFenActivity = (TelraFenActivity) context;
            telraFenActivity.bindShareButtons();
        } else if (isNewbieChestDialog(intent)) {
            DialogShowEvent dialogShowEvent = new DialogShowEvent(DialogShowEvent.DialogShowEventType.SHOW_DIALOG);
            EventDispatcher.getDefault().post(dialogShowEvent);
        } else if (isStartChat(intent)) {
            RoomUiEvent event = new RoomUiEvent(RoomUiEvent.RoomOperation.START_CHAT);
            EventDispatcher.getDefault().post(event);
        } else if(isPullCustomerService(intent)){
            CustomerServiceEvent customerServiceEvent = new CustomerServiceEvent(CustomerServiceEvent.ServiceOperation.PULL_UP_CUSTOMER_SERVICE);
            EventDispatcher.getDefault().post(customerServiceEvent);
        } else if (isVibrate(intent)) {
            // This is the only branch that returns false; every other path, including a null
            // intent, returns true.
            VibrationUtil.vibrateFromIntent(intent);
            return false;
        }
        else{
            // Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK or
            // Android throws, so this lets openUrl work with an application context.
            // Component-less Intents such as "upgrade", "closedialog", "recharge" or
            // "refreshRoomLive" also reach this branch and go to launchSafely.
            if(!(context instanceof Activity) && intent != null){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // A null intent launches nothing but still returns true.
            if(intent != null){
                launchSafely(context, intent);
            }
        }
        return true;
    }
    /**
     * Create a launch intent for the given deep-link URL.
     *
     * <p>Delegates to {@link #createIntent(String, Context)} for full
     * protocol support, with special handling for {@code webview} with
     * {@code openShowSelf == 1} that adds a share button.
     *
     * @param url          the deep-link URL
     * @param context      the Context to create the Intent against
     * @param openShowSelf 1 = open webview links with the share button shown
     */
    public static Intent createLaunchIntent(String url, Context context, int openShowSelf) throws Exception{
        // Null, empty or non-showself input becomes a launcher Intent for LoadingActivity, with a
        // new task and task reset so it can be started from outside an Activity.
        if(TextUtils.isEmpty(url) || !url.startsWith("showself")){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setClass(context, LoadingActivity.class);
            return intent;
        }
        String cmd = url.substring("showself://".length());
        String[] param = cmd.split("/");

        // Only a webview link with at least three segments and openShowSelf equal to 1 is handled
        // here; every other case is parsed by createIntent.
        if(param != null && param.length > 2 && "webview".equals(param[0]) && openShowSelf == 1){
            //打开H5页面并显示分享按钮
            Intent intent = new Intent();
            intent.setClass(context, HtmlDisplayActivity.class);
            intent.putExtra("title", param[1]);
            // Unlike parseUrlIntent, the text is cut from the whole url and not passed through
            // resolveUrl, so HtmlDisplayActivity gets the raw payload, "abc/def" in the example
            // above.
            String htmlBase64 = url.substring(url.indexOf(param[2]));
            intent.putExtra("url", htmlBase64);
            intent.putExtra("showShare", true);
            return intent;
        }else{
            return createIntent(url, context);
        }
    }

    /**
     * Parse URL into Intent.
     */
    public static Intent parseUrlIntent(String url, Context context, RoomEnterHelper.RoomEntrySource enterSource) {

        //有未处理的弹窗时移除弹窗
        if(H5NotificationDialog.getInstance().dialogIsShowing()){
            // Every call, even one that ends up returning null, dismisses a showing dialog on this
            // shared singleton before parsing starts.
            H5NotificationDialog.getInstance().dismiss();
        }

        // Any exception inside, such as NumberFormatException from parseInt, an index past the end
        // of param, or a JSON error, makes the method return null.
        try {
            // Only the "showself" prefix is tested; the substring below assumes "://" follows it.
            if (!TextUtils.isEmpty(url) && url.startsWith("showself")) {
                String cmd = url.substring("showself://".length());
                String[] param = cmd.split("/");
                if (param != null && param.length > 2 && "usercard".equals(param[0])) {
                    int id = Integer.parseInt(param[1]);
                    int tab = Integer.parseInt(param[2]);
                    Intent intent = new Intent(context, CardActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("tab", tab);
                    return intent;

                } else if (param != null && "getgold".equals(param[0])) {
                    //充值跳转
                    Intent intent = new Intent();
                    // Plain "getgold" targets ProductsActivity unless the context is a
                    // BaseBindingActivity for which BoxDialogHelper shows its dialog; in that
                    // case, and for any second segment such as "free", an Intent with no component
                    // is returned.
                    if (param.length == 1) {
                        if(context instanceof BaseBindingActivity
                            && BoxDialogHelper.showUnfinishedDialog((BaseBindingActivity) context)){
                            //开宝箱逻辑...
                        }else{
                            intent.setClass(context, ProductsActivity.class);
                        }

                    } else if("free".equals(param[1])) {
                    }
                    return intent;

                } else if (param != null && param.length > 2 && "actperson".equals(param[0])) {
                    // Both ids are stored as strings, not parsed.
                    Intent intent = new Intent(context, ActvyPersonActivity.class);
                    intent.putExtra("aid", param[1]);
                    intent.putExtra("fuid", param[2]);
                    return intent;

                } else if (param != null && param.length > 2 && "webview".equals(param[0])) {
                    Intent intent = new Intent(context, HtmlDisplayActivity.class);
                    intent.putExtra("title", param[1]);
                    // The payload runs from the first occurrence of the third segment to the end,
                    // so slashes inside it survive; resolveUrl then keeps http(s) addresses and
                    // Base64-decodes anything else.
                    String htmlBase64 = cmd.substring(cmd.indexOf(param[2]));
                    htmlBase64 = resolveUrl(htmlBase64);
                    intent.putExtra("url", htmlBase64);
                    return intent;

                } else if (param != null && param.length > 1 && "browser".equals(param[0])) {
                    //使用系统默认浏览器打开
                    String htmlBase64 = param[1];
                    // Only the second segment is used, so text after a further "/" is dropped
                    // before the Uri is built for any app that handles ACTION_VIEW.
                    htmlBase64 = resolveUrl(htmlBase64);
                    Uri uri = Uri.parse(htmlBase64);
                    return new Intent(Intent.ACTION_VIEW, uri);

                } else if (param != null && param.length > 1 && "webviewnotitle".equals(param[0])) {
                    //跳转无标题页面
                    Intent intent = new Intent(context, StoreHtmlDisplayActivity.class);
                    // Same first-occurrence cut as webview, but starting at the second segment
                    // because this form has no title.
                    String htmlBase64 = cmd.substring(cmd.indexOf(param[1]));
                    htmlBase64 = resolveUrl(htmlBase64);
                    intent.putExtra("url", htmlBase64);
                    intent.putExtra("displayTitle", false);
                    return intent;
                } else if (param != null && param.length > 1 && "liveshow".equals(param[0])) {
                    //直播间跳转
                    int id = Integer.parseInt(param[1]);
                    // A room id of zero or below gives null, so openUrl dispatches nothing.
                    if(id <= 0){
                        return null;
                    }
                    Intent intent = new Intent(context, PullStreamActivity.class);
                    intent.putExtra("roomid", id );
                    intent.putExtra("isToTelraFenActivity", true);
                    // The route starts as UNKNOWN's code and changes only when a third segment is
                    // present.
                    int protocolSource = RoomEnterHelper.RoomEntrySource.UNKNOWN.getCode();

                    if (param.length > 2) {
                        // The third segment is URL-encoded JSON, e.g.
                        // "%7B%22protocol%22%3A%22x%22%7D" decodes to {"protocol":"x"}. optString
                        // gives "" for a missing protocol and optInt gives 0 for a missing
                        // userRoute, and that value is stored as userRoute.
                        String decoded = URLDecoder.decode(param[2], "UTF-8");
                        JSONObject jsonObject = new JSONObject(decoded);

                        intent.putExtra(ExtraKey.Protocol.name(), jsonObject.optString("protocol"));

                        protocolSource = jsonObject.optInt("userRoute");
                        intent.putExtra("userRoute",protocolSource);
                    }
                    // The caller's source is used only while the route still equals UNKNOWN's
                    // code, so a route given in the link takes precedence.
                    if (enterSource != null && protocolSource == RoomEnterHelper.RoomEntrySource.UNKNOWN.getCode()) {
                        intent.putExtra("userRoute", enterSource.getCode());
                    }
                    return intent;
                } else if (param != null && param.length > 1 && "hotshow".equals(param[0])) {
                    //热门直播列表
                    Intent intent = new Intent(context, FragmentContainerActivity.class);
                    // A second segment is required, but only the fragment class name is passed on.
                    intent.putExtra("className", HotShowFragment.class.getName());
                    return intent;
                } else if (param != null && "nearby".equals(param[0])) {
                    //附近
                    Intent intent = new Intent(context, FindActivity.class);
                    // The nearby and roadshow branches accept any extra segments and set a fixed
                    // title extra.
                    String title = "附近";
                    intent.putExtra("className", NearbyUserFragment.class.getName());
                    intent.putExtra("title", title);
                    return intent;
                } else if (param != null && "roadshow".equals(param[0])) {
                    //红人馆
                    Intent intent = new Intent(context, RedPersonActivity.class);
                    String title = "红人馆";
                    intent.putExtra("title", title);
                    return intent;
                } else if (param != null && "pk".equals(param[0])) {
                    //PK
                    return new Intent(context, PKActivity.class);
                } else if (param != null && "recharge".equals(param[0])) {
                    // The Intent has no component or "type", only an "action" extra from the
                    // second segment, so startActivity sends it to its final launch branch.
                    Intent intent = new Intent();
                    intent.putExtra("action", param[1]);
                    return intent;
                } else if (param != null && "halfwebview".equals(param[0])) {
                    //半屏网页弹窗
                    String htmlBase64 = cmd.substring(cmd.indexOf(param[2]));
                    htmlBase64 = resolveUrl(htmlBase64);
                    Intent intent = new Intent();
                    intent.putExtra("halfwebview", htmlBase64);
                    return intent;
                } else if (param != null && param.length > 1 && "upgrade".equals(param[0])) {
                    //弹出升级界面
                    Intent intent = new Intent();
                    // No predicate in startActivity tests "upgrade" or "closedialog", so those
                    // Intents fall to its final launch branch.
                    intent.putExtra("type", "upgrade");
                    intent.putExtra("upgradeUrl", resolveUrl(param[1]));
                    return intent;
                } else if (param != null && param.length > 0 && "closedialog".equals(param[0])) {
                    //关闭弹窗
                    Intent intent = new Intent();
                    intent.putExtra("type", "closedialog");
                    return intent;
                } else if (param != null && param.length > 1 && "pullupposter".equals(param[0])) {
                    //拉上海报activity，传递h5的地址
                    Intent intent = new Intent();
                    intent.putExtra("type", "pullupposter");
                    // The resolved payload from the second segment onward is what startActivity
                    // loads into TelraFenActivity.
                    String htmlBase64 = cmd.substring(cmd.indexOf(param[1]));
                    intent.putExtra(ExtraKey.Url.name(), resolveUrl(htmlBase64));
                    return intent;
                } else if (param != null && param.length > 0 && "pullupgift".equals(param[0])) {
                    //拉上礼物界面
                    Intent intent = new Intent();
                    intent.putExtra("type", "pullupgift");
                    // The tab name is decoded only when a non-empty second segment exists.
                    if(param.length > 1 && !TextUtils.isEmpty(param[1])){
                        String giftId = null;
                        //去除%号
                        param[1] = param[1].replace("%","");
                        try {
                            byte[] giftIdBytes = null;
                            // A decode failure is printed and leaves giftId null, which is still
                            // stored; the outer catch is not reached.
                            giftIdBytes = android.util.Base64.decode(param[1], android.util.Base64.DEFAULT);
                            giftId = new String(giftIdBytes, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        intent.putExtra(ExtraKey.GiftTabName.name(), giftId);
                    }
                    return intent;
                }else if(param.length ==2 && "pullupgiftType".equals(param[0])){

                    // This branch matches only with exactly two segments; other lengths fall
                    // through to later branches.
                    Intent intent = new Intent();
                    intent.putExtra("type", "pullupgiftType");
                    intent.putExtra("giftTab", param[1]);

                    return intent;
                }else if(!TextUtils.isEmpty(param[0]) && "pullupgiftSelectGift".equals(param[0])){
                    // 上拉到礼物弹窗，并选中礼物
                    Intent intent = new Intent();
                    // Each extra is set only when its segment exists, so startActivity may post
                    // null tab or gift ids.
                    intent.putExtra("type", "pullupgiftSelectGift");
                    if(param.length > 1){
                        intent.putExtra("giftTab", param[1]);
                    }
                    if(param.length > 2){
                        intent.putExtra("giftId", param[2]);
                    }
                    return intent;
                } else if (param.length == 1 && "refreshRoomLive".equals(param[0])) {
                    // 房间刷新处理
                    Intent intent = new Intent();
                    // refreshRoomLive and exitRoomLive match only with a single segment, and no
                    // predicate in startActivity tests these types.
                    intent.putExtra("type", "refreshRoomLive");
                    return intent;
                } else if(param.length == 1 && "exitRoomLive".equals(param[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "exitRoomLive");
                    return intent;
                } else if(param.length > 1 && "startGame".equals(param[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "startGame");
                    // A non-numeric code makes parseInt throw, and the outer catch returns null.
                    intent.putExtra(ExtraKey.GameCode.name(), Integer.parseInt(param[1]));
                    return intent;
                } else if(param.length > 0 && "modifyProfile".equals(param[0])) {
                    // modifyProfile ignores extra segments and opens HomeActivity with "to" set to
                    // "me".
                    Intent intent = new Intent(context, HomeActivity.class);
                    intent.putExtra("to", "me");
                    return intent;
                } else if(param.length > 0 && "toBindPhone".equals(param[0])) {
                    return new Intent(context, BindPhoneActivity.class);
                } else if(param.length > 0 && "roomShareDialog".equals(param[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "roomShareDialog");
                    return intent;
                } else if(param.length > 0 && "newbieChestDialog".equals(param[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "newbieChestDialog");
                    return intent;
                } else if(param.length > 0 && "startChat".equals(param[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "startChat");
                    return intent;
                } else if(param.length == 1 && "pullCustomerService".equals(param[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "pullCustomerService");
                    return intent;
                } else if (param.length > 0 && "vibrate".equals(param[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "vibrate");
                    if (param.length > 1) {
                        // The segment is URL-decoded as UTF-8 JSON. For
                        // {"pattern":[0,200,100,200],"repeat":2} the Intent gets
                        // long[]{0,200,100,200} under Pattern and 2 under Repeat; a missing repeat
                        // stores 0.
                        String decoded = URLDecoder.decode(param[1], "UTF-8");
                        JSONObject jsonObject = new JSONObject(decoded);
                        JSONArray patternJsonArray = jsonObject.optJSONArray("pattern");
                        if (patternJsonArray != null) {
                            // The array is sized from the JSON length and filled with optLong,
                            // which gives 0 for entries that aren't numbers.
                            long[] pattern = new long[patternJsonArray.length()];
                            for (int i = 0; i < patternJsonArray.length(); ++i) {
                                pattern[i] = patternJsonArray.optLong(i);
                            }
                            intent.putExtra(ExtraKey.Pattern.name(), pattern);
                        }
                        int repeat = jsonObject.optInt("repeat");
                        intent.putExtra(ExtraKey.Repeat.name(), repeat);
                    }
                    return intent;
                } else if (param.length > 0 && "showViewDialog".equals(param[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "showViewDialog");
                    if (param.length > 1) {
                        // The one-argument URLDecoder.decode uses the platform default charset,
                        // unlike the explicit UTF-8 in the branches above.
                        String decoded = URLDecoder.decode(param[1]);
                        JSONObject jsonObject = new JSONObject(decoded);
                        int type = jsonObject.optInt("type");

                        intent.putExtra(ExtraKey.ViewType.name(), type);
                        // The whole decoded JSON is forwarded alongside the type, so the receiver
                        // can read fields beyond "type"; type defaults to 0 when absent.
                        intent.putExtra(ExtraKey.JSONString.name(), decoded);

                    }
                    return intent;
                } else if (param.length > 0 && "fullScreenH5Dialog".equals(param[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "fullScreenH5Dialog");
                    if (param.length > 1) {
                        //showself://fullScreenH5Dialog/被urlencode的地址
                        String decoded = URLDecoder.decode(param[1]);
                        // The decoded address is stored as is, without resolveUrl, unlike the
                        // webview-style branches.
                        intent.putExtra(ExtraKey.Url.name(), decoded);
                    }
                    return intent;
                } else if (param.length >= 2 && "largeConsumer".equals(param[0])) {
                    //showself://largeConsumer/uid
                    String uid = param[1];
                    // The configured address gets showId appended with the right separator: "base"
                    // becomes "base?showId=7" and "base?a=1" becomes "base?a=1&showId=7" for uid
                    // 7.
                    String customerLargeUrl = ResourceConfigHelper.getConstant("large.user.customer.h5");
                    String query = "showId=" + uid;

                    if (!TextUtils.isEmpty(customerLargeUrl)) {
                        String urlWithCustomer;

                        if (customerLargeUrl.contains("?")) {
                            urlWithCustomer = customerLargeUrl + "&" + query;
                        } else {
                            urlWithCustomer = customerLargeUrl + "?" + query;
                        }
                        // When the configured constant is empty this branch returns nothing, and
                        // the method reaches the final return null.
                        return new Intent(Intent.ACTION_VIEW, Uri.parse(urlWithCustomer));
                    }
                }
            } else {
                // Any non-null non-showself string, including "", becomes an ACTION_VIEW Intent;
                // null becomes the same LoadingActivity launcher Intent that createLaunchIntent
                // builds.
                if (url != null) {
                    Uri uri = Uri.parse(url);
                    return new Intent(Intent.ACTION_VIEW, uri);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setClass(context, LoadingActivity.class);
                    return intent;
                }
            }
        } catch (Exception e) {
            return null;
        }
        // Reached when a showself link matches no branch, such as an unknown first segment or a
        // known one whose segment count fails its condition.
        return null;
    }
}
