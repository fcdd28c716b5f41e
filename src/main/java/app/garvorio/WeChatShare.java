/*
 * Sends WeChat login requests and shares text, image or webpage messages through the WeChat SDK.
 * The channel type set by setType chooses the target scene (chat, timeline or favorites) in
 * showStatus, and the content code passed there chooses the message kind in sendByType. When the
 * article has a cover URL the message is built on a new thread, and the scene read at that moment
 * is copied into a thread-local so a later showStatus cannot change it mid-send. A static field
 * keeps the last created instance for code that reaches it through getInstance.
 */
package app.garvorio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util2.AppConfig;
import media.ArticleInfo;
import media.BitmapLoader;
import media.ImageCompressor;

public class WeChatShare implements OneKeyLoginView { 
    public Context context;
    public final IWXAPI api;
    public int type;
    /**
     * Scene of the most recent showStatus; send methods read it directly on the calling thread.
     */
    public int scene;
    /**
     * Per-thread scene override, set only on the send threads started by sendByType.
     */
    private final ThreadLocal<Integer> threadScene = new ThreadLocal<Integer>();
    public static WeChatShare instance;
    public LoginListener loginListener;
    public ShareListener shareListener;

    public WeChatShare(Context context) {
        // The application context is kept so the channel does not hold the caller's shorter-lived
        // context.
        this.context = context.getApplicationContext();
        this.api = WXAPIFactory.createWXAPI(
                context.getApplicationContext(), AppConfig.wxAppId, true);
    }

    /**
     * Each call replaces the static instance; getInstance returns null until the first call.
     */
    public static WeChatShare create(Context context) {
        instance = new WeChatShare(context);
        return instance;
    }

    public static WeChatShare getInstance() {
        return instance;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Prefix plus current millis: "img" at 42 ms gives "img42", and a null prefix gives only the
     * digits.
     */
    public final String createTransaction(String type) {
        return (type == null)
                ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    public final Bitmap loadBitmap(String url) {
        return BitmapLoader.loadBitmap(context, url);
    }

    private int sceneForThread() {
        Integer s = threadScene.get();
        return s != null ? s : scene;
    }

    @Override
    public boolean checkEnvironment(Context context) {
        boolean installed = isWeChatInstalled();
        // When the client is missing, the pending progress dialog is closed and a hint is shown,
        // so callers only need the boolean.
        if (!installed) {
            Utils.dismissProgressDialog(context);
            Utils.showToastText(context.getResources().getString(R.string.no_have_wechat_tip));
        }
        return installed;
    }

    @Override
    public void setCallback(ShareListener listener) {
        this.shareListener = listener;
    }

    public ShareListener getShareListener() {
        return shareListener;
    }

    @Override
    public void login() {
        if (!isWeChatInstalled()) {
            Utils.dismissProgressDialog(context);
            Utils.showToast(R.string.no_have_wechat_tip);
            return;
        }
        // Auth requests need the installed client's supported API level above this fixed
        // threshold; older clients get an unsupported toast.
        if (api.getWXAppSupportAPI() > 553779201) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "123";
            api.sendReq(req);
        } else {
            Utils.showToast(R.string.wechat_unSupport);
        }
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public final boolean isWeChatInstalled() {
        // Any SDK exception counts as not installed.
        try {
            return api.isWXAppInstalled();
        } catch (Exception e) {
            return false;
        }
    }

    public final void sendImage(ArticleInfo file) {
        WXImageObject imgObj;
        String path = file.getDescription();
        String coverUrl = file.getCoverUrl();
        Bitmap bmp = null;
        // Without a local path the image comes from the cover bitmap, which stays null if the
        // cover URL is empty. With a path, the compressed file is shared by path instead.
        if (TextUtils.isEmpty(path)) {
            if (!TextUtils.isEmpty(coverUrl)) {
                bmp = loadBitmap(coverUrl);
            }
            imgObj = new WXImageObject(bmp);
        } else {
            imgObj = new WXImageObject();
            imgObj.setImagePath(ImageCompressor.compressImageToPath(path));
        }

        final WXMediaMessage msg = new WXMediaMessage(imgObj);

        // The thumbnail follows the same source: the compressed local file, else the cover bitmap
        // when one was loaded.
        if (!TextUtils.isEmpty(path)) {
            Bitmap imgThumb = BitmapFactory.decodeFile (ImageCompressor.compressImageToFile(path).getPath());
            msg.setThumbImage(imgThumb);
        } else if (bmp != null) {
            msg.setThumbImage(bmp);
        }

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("img");
        req.message = msg;
        // scene must already be set by showStatus; on the background thread started in
        // sendByType, the scene captured there is used.
        req.scene = sceneForThread();
        api.sendReq(req);
    }

    public final void sendText(ArticleInfo file) {
        final WXTextObject textObj = new WXTextObject();
        // The avatar URL field supplies the text body and the description; the nickname is the
        // title.
        textObj.text = file.getAvatarUrl();

        final WXMediaMessage msg = new WXMediaMessage(textObj);

        msg.title = file.getNickname();
        msg.description = file.getAvatarUrl();

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("text");
        req.message = msg;
        req.scene = sceneForThread();
        api.sendReq(req);
    }

    public final void sendByType(final ArticleInfo file, final int type) {
        if (!isWeChatInstalled()) {
            Utils.showToast(R.string.no_have_wechat_tip);
            return;
        }
        // Content codes: 100001 text, 100002 image, 100003 webpage; any other code sends nothing.
        String coverUrl = file.getCoverUrl();
        if (TextUtils.isEmpty(coverUrl)) {
            if (type == 100001) {
                sendText(file);
            } else if (type == 100002) {
                sendImage(file);
            } else if (type == 100003){
                sendWebpage(file);
            }
        } else {
            // the cover image has to be loaded, so send from a background thread
            final int sendScene = scene;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Makes sendImage, sendText and sendWebpage use the copied scene on this
                    // thread.
                    threadScene.set(sendScene);
                    if (type == 100001) {
                        sendText(file);
                    } else if (type == 100002) {
                        sendImage(file);
                    } else if (type == 100003){
                        sendWebpage(file);
                    }
                }
            }.start();
        }
    }

    public final void sendWebpage(ArticleInfo file) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = file.getLocation();
        final WXMediaMessage msg = new WXMediaMessage(webpage);

        // 添加缩略图
        String path = file.getDescription();
        String coverUrl = file.getCoverUrl();
        // A local path wins over the cover URL; a cover that does not load leaves the message
        // without a thumbnail.
        if (!TextUtils.isEmpty(path)) {
            Bitmap thumbBmp = BitmapFactory .decodeFile (ImageCompressor.compressImageToFile(path).getPath());
            msg.setThumbImage(thumbBmp);
        } else if (!TextUtils.isEmpty(coverUrl)) {
            Bitmap bmp = loadBitmap(coverUrl);
            if (bmp != null) {
                msg.setThumbImage(bmp);
            }
        }

        // 添加文字描述
        msg.title = file.getNickname();
        msg.description = file.getAvatarUrl();

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("webpage");
        req.message = msg;
        req.scene = sceneForThread();
        api.sendReq(req);
    }

    @Override
    public void showLoginPage(LoginListener listener) {
        this.loginListener = listener;
    }

    @Override
    public void showStatus(ArticleInfo file, int success) {
        // The channel type picks the scene: 2 is chat session, 22 timeline and 222 favorites; any
        // other type sends nothing. The second argument is the content code for sendByType.
        if (type == 2 ) {
            scene = SendMessageToWX.Req.WXSceneSession;
            sendByType(file,  success);
        } else if (type == 22 ) {
            scene = SendMessageToWX.Req.WXSceneTimeline;
            sendByType(file,  success);
        } else if (type == 222) {
            scene = SendMessageToWX.Req.WXSceneFavorite;
            sendByType(file,  success);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    }

    @Override
    public void onDestroy() {

    }
}
