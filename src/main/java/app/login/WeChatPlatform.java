/*
 * Implements login and sharing through the WeChat open SDK client wxApi. login asks the installed
 * app for an authorization code. Sharing goes through showPage, which maps the type set by setType
 * to a scene, and then sendMessage, which picks text, image or webpage by the share type. The
 * message is sent on the caller's thread, or on a new thread when an image URL must be loaded.
 * Listener and callback are only stored here and read back through getters, and create/getInstance
 * expose the most recently created object.
 */
package app.login;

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

import app.common.AppConstants;
import media.BitmapLoader;
import share.ShareContent;
import media.ImageCompressor;

/**
 * 类描述：微信功能的实现（登录只是其中的一种功能）
 */
public class WeChatPlatform implements LoginPlatform {
    /**
     * 平台的登录与分享的状态监听
     */
    private PlatformListener listener;
    /**
     * 授权或分享是否成功的监听之类
     */
    private ResultCallback callback;
    /**
     * IWXAPI 是第三方app和微信通信的openapi接口
     */
    private final IWXAPI wxApi;

    private Context appContext;

    /**
     * Set by create and null until create first runs; calling the constructor directly does not
     * update it.
     */
    private static WeChatPlatform instance;
    private int scene;//0 好友,1 朋友圈,2 收藏
    /**
     * Holds the scene captured for a worker thread, so a later showPage that changes scene cannot
     * alter a message already being sent. It is unset on the caller's thread.
     */
    private final ThreadLocal<Integer> threadScene = new ThreadLocal<Integer>();
    /**
     * Share target chosen by setType and read by showPage: 2, 22 or 222.
     */
    private int type;

    public WeChatPlatform(Context context) {
        appContext = context.getApplicationContext();
        /**通过WXAPIFactory工厂，获取IWXAPI的实例*/
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(),
                AppConstants.wxAppId, true);
    }

    public static WeChatPlatform create(Context context) {
        instance = new WeChatPlatform(context);
        return instance;
    }

    public static WeChatPlatform getInstance() {
        return instance;
    }

    /**
     * Any exception from the SDK check is treated as not installed.
     */
    private boolean isInstalled() {
        boolean available = true;
        try {
            available = wxApi.isWXAppInstalled();

        } catch (Exception e) {
            available = false;
        }
        return available;
    }

    /**
     * 请求自动登陆的code
     */
    @Override
    public void login() {
        if (isInstalled()) {
            int targetWxApiVersion;
            //判断当前微信是否支持登录
            targetWxApiVersion = wxApi.getWXAppSupportAPI();
            // The API level reported by the app must exceed this constant; otherwise only a toast
            // is shown and no request is sent.
            if (targetWxApiVersion > 553779201) {
                //向微信发送登陆请求
                SendAuth.Req request = new SendAuth.Req();
                request.scope = "snsapi_userinfo";
                request.state = "123";
                wxApi.sendReq(request);
            } else {
                Utils.showToastById(R.string.wechat_version_not_support);
            }
        } else {
            Utils.dismissLoading(appContext);
            Utils.showToastById(R.string.wechat_not_install);
        }
    }

    /**
     * Builds a per-request id from the tag and the current time in milliseconds, e.g. tag "img" at
     * 1234 ms gives "img1234". A null tag yields only the digits.
     */
    private String buildTransaction(String tag) {
        return tag == null ? String.valueOf(System.currentTimeMillis()) : tag
                + System.currentTimeMillis();
    }


    private Bitmap loadBitmap(String url) {
        return BitmapLoader.loadBitmap(appContext, url);
    }

    /**
     * With a local path, the image is sent by the path of a compressed copy and the thumbnail is
     * decoded from another compressed file. Without one, the bitmap loaded from the URL serves as
     * both image and thumbnail, and it stays null when the URL is empty too.
     */
    private void sendImage(ShareContent content) {
        String iconPath = content.getImagePath();
        String shareUrl = content.getImageUrl();
        WXMediaMessage msg = null;
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(iconPath)) {
            if (!TextUtils.isEmpty(shareUrl)) {
                bitmap = loadBitmap(shareUrl);
            }
            WXImageObject media = new WXImageObject(bitmap);
            msg = new WXMediaMessage(media);
        } else {
            WXImageObject media = new WXImageObject();
            media.setImagePath(ImageCompressor.compressImageToPath(iconPath));
            msg = new WXMediaMessage(media);
        }
        if (!TextUtils.isEmpty(iconPath)) {
            String filePath = ImageCompressor.compressImageToFile(iconPath).getPath();
            Bitmap thumb = BitmapFactory.decodeFile(filePath);
            msg.setThumbImage(thumb);
        } else if (bitmap != null) {
            msg.setThumbImage(bitmap);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // On the worker thread started in sendMessage(), the scene captured there is used.
        req.scene = sceneForThread();
        wxApi.sendReq(req);
    }

    /**
     * Returns the scene stored for this thread if there is one, otherwise the shared scene field.
     */
    private int sceneForThread() {
        Integer s = threadScene.get();
        return s != null ? s : scene;
    }

    private void sendText(ShareContent content) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = content.getText();
        WXMediaMessage msg = new WXMediaMessage(textObj);
        msg.title = content.getTitle();
        msg.description = content.getText();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = sceneForThread();
        wxApi.sendReq(req);
    }

    private void sendWebpage(ShareContent content) {
        WXWebpageObject messageObj = new WXWebpageObject();
        messageObj.webpageUrl = content.getWebpageUrl();
        WXMediaMessage msg = new WXMediaMessage(messageObj);
        String iconPath = content.getImagePath();
        String shareUrl = content.getImageUrl();
        // The thumbnail comes from the local image when one is given, else from the URL. If
        // loading from the URL yields null, the message goes without a thumbnail.
        if (!TextUtils.isEmpty(iconPath)) {
            String filePath = ImageCompressor.compressImageToFile(iconPath).getPath();
            Bitmap thumb = BitmapFactory.decodeFile(filePath);
            msg.setThumbImage(thumb);
        } else if (!TextUtils.isEmpty(shareUrl)) {
            Bitmap bm = loadBitmap(shareUrl);
            if (bm != null) {
                msg.setThumbImage(bm);
            }
        }
        msg.title = content.getTitle();
        msg.description = content.getText();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = sceneForThread();
        wxApi.sendReq(req);
    }

    private void sendMessage(final ShareContent content, final int type) {
        if (!isInstalled()) {
            Utils.showToastById(R.string.wechat_not_install);
            return;
        }
        // With no image URL nothing has to be loaded over the network, so the message is sent
        // synchronously. Share types other than 100001 text, 100002 image and 100003 webpage send
        // nothing.
        if (TextUtils.isEmpty(content.getImageUrl())) {
            if (type == 100001) {
                sendText(content);
            } else if (type == 100002) {
                sendImage(content);
            } else if (type == 100003) {
                sendWebpage(content);
            }
        } else {
            // 需要加载网络图片时在子线程中发送
            final int sendScene = scene;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Stored in the worker's ThreadLocal so the send methods read it through
                    // sceneForThread.
                    threadScene.set(sendScene);
                    if (type == 100001) {
                        sendText(content);
                    } else if (type == 100002) {
                        sendImage(content);
                    } else if (type == 100003) {
                        sendWebpage(content);
                    }
                }

            }.start();
        }
    }

    @Override
    public void setStateListener(PlatformListener listener) {
        this.listener = listener;
    }

    @Override
    public void setUiListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean checkEnv(Context context) {
        // Unlike login, this uses the passed context to dismiss the loading dialog and show the
        // toast.
        boolean installed = isInstalled();
        if (!installed) {
            Utils.dismissLoading(context);
            Utils.showToast(
                    context.getResources().getString(R.string.wechat_not_install));
        }
        return installed;
    }

    /**
     * 分享
     * type: 2 好友, 22 朋友圈, 222 收藏
     */
    @Override
    public void showPage(ShareContent content, int shareType) {
        // Type 2 maps to scene 0, 22 to 1 and 222 to 2. Any other type, including the default 0
        // before setType, shares nothing.
        if (type == 2) {
            scene = 0;
            sendMessage(content, shareType);
        } else if (type == 22) {
            scene = 1;
            sendMessage(content, shareType);
        } else if (type == 222) {
            scene = 2;
            sendMessage(content, shareType);
        }
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Does nothing, so activity results dispatched through ShareSession have no effect on this
     * platform.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }

    public ResultCallback getCallback() {
        return callback;
    }

    public PlatformListener getListener() {
        return listener;
    }

    public int getType() {
        return type;
    }
}
