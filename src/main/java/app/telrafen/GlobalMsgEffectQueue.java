/*
 * Turns HTML global-message strings into banners shown one at a time inside a container.
 * addMessage parses the HTML on a background HandlerThread, where imageGetter downloads inline
 * images, and swaps image spans for centered ones. It then passes a GlobalMessage to uiHandler
 * with what 111, and enqueueMessage either shows it at once or queues it. Each banner's dismiss
 * callback frees its slot and pulls the next queued message, hiding the container once the queue
 * is empty. release stops both handlers and the worker thread, then clearAll drops queued messages
 * and live banners.
 */
package app.telrafen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.RelativeLayout;

import app.common.DeepLinkRouter;
import app.util2.DensityUtils;
import app.room.track.RoomTrack;
import chat.badge.CenteredImageSpan2;

import com.alsania.show.view.MessageBannerView;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;

import java.io.File;
import java.util.LinkedList;

public class GlobalMsgEffectQueue {

    private Context context;
    private LinkedList<GlobalMessage> pendingQueue;
    private HandlerThread workerThread;
    private Handler workerHandler;
    private Handler uiHandler;
    /**
     * At most maxConcurrent banners show at once; activeCount counts banners shown but not yet
     * dismissed.
     */
    private int maxConcurrent = 1;
    private int activeCount = 0;

    /**
     * Both values go to each new banner through setDurations. currentDelay drops to 3000 while
     * more than six messages wait and returns to 5000 once six or fewer remain.
     */
    private int displayDuration;
    private int currentDelay;
    private RelativeLayout container;
    private File cacheDir;

    public GlobalMsgEffectQueue(Context context,RelativeLayout container) {
        super();
        this.context = context;
        // A Handler built with no Looper binds to the constructing thread's looper, so the queue,
        // counters and views are handled on that thread.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 111:
                        // release nulls uiHandler; this skips a message that is delivered after
                        // that.
                        if (uiHandler == null) {
                            break;
                        }
                        GlobalMessage message = (GlobalMessage) msg.obj;
                        enqueueMessage(message);
                        break;
                }
            }
        };
        this.container = container;
        displayDuration = 800;
        currentDelay = 5000;
        pendingQueue = new LinkedList<>();
        // The worker thread only parses HTML and downloads images, keeping that work off the
        // thread that owns the views.
        workerThread = new HandlerThread("GlobalMsgEffectThread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    private MessageBannerView createView() {
        MessageBannerView messageBannerView = new MessageBannerView(context);
        // This callback is the only place that drains pendingQueue, so each dismissal frees one
        // slot and starts the next message.
        messageBannerView.setContainer(container, new MessageBannerView.DismissListener() {
            @Override
            public void onDismiss(MessageBannerView view) {
                activeCount--;
                showNext();
            }
        });
        // Durations are read when the banner is created, so a later change to currentDelay only
        // affects banners created afterwards.
        messageBannerView.setDurations(displayDuration,currentDelay);
        return messageBannerView;
    }

    private void showNext(){
        if(pendingQueue.size()==0){
            container.setVisibility(View.GONE);
        }else {
            GlobalMessage globalMessage = pendingQueue.removeFirst();
            // The check runs after removal. For example, with seven queued, one is taken, six
            // remain, and the delay returns to 5000.
            if (pendingQueue.size() <=6){
                currentDelay = 5000;
            }
            showMessage(globalMessage);
        }
    }

    private void showMessage(GlobalMessage message){
        MessageBannerView messageBannerView = createView();
        // The count rises before the banner shows and falls in its dismiss callback.
        activeCount++;
        messageBannerView.setOnTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(message.url)) {
                    try {
                        String urlString = message.url;
                        if (urlString != null) {
                            String[] urls = urlString.split("/");
                            String old_roomID = String.valueOf(((PullStreamActivity) context).getRoomId());
                           // If the link points at the current room, a dialog appears instead of
                           // navigating; otherwise the URL is routed as a deep link.
                           if (old_roomID.equals(urls[3])){
                                Utils.startTask(context, null, context.getString(R.string.show_global_show_msg_gotoroom), null, 0, context.getString(R.string.dialog_sure_button), context.getResources().getColor(R.color.bg_blue), null, true);
                            } else {
                                Intent intent = DeepLinkRouter.parseUrlIntent(message.url,
                                        context, RoomEnterHelper.RoomEntrySource.ROOM_GLOBAL_TRACK);
                                DeepLinkRouter.startActivity(context, intent);
                           }
                            //全局消息跳转打点
                            RoomTrack.reportTrackJump(old_roomID,urls[3],message.trackParam);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // A blank resolved icon URL shows the banner without an icon.
        if (!TextUtils.isEmpty(Utils.resolveUrl(message.iconUrl))){
            messageBannerView.showMessage(Utils.resolveUrl(message.iconUrl),message.text);
        }else {
            messageBannerView.showMessage(null,message.text);
        }
    }

    private void enqueueMessage(GlobalMessage message){
        // If the slot is taken, the message waits; otherwise it shows immediately.
        if(activeCount>=this.maxConcurrent){
            pendingQueue.add(message);
            // The backlog is capped at twelve: adding a thirteenth discards the oldest.
            if (pendingQueue.size()>12){
                pendingQueue.removeFirst();
            }
            // A backlog over six shortens the delay for banners created from now on.
            if (pendingQueue.size()>6){
                currentDelay = 3000;
            }
        }else {
            showMessage(message);
        }
    }

    /**
     * Html.fromHtml calls this on the worker thread for each img tag. The cache folder
     * "globalMsgPic" is created on first use. Height is fixed at 30dp and width follows the aspect
     * ratio: a 60x20 bitmap gives 60*30/20 = 90, so bounds are 90dp by 30dp. realHeight holds that
     * width.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        int baseHeight = 30;

        @Override
        public Drawable getDrawable(String source) {
            BitmapDrawable bitmapDrawable = null;
            try {
                if (cacheDir == null) {
                    cacheDir = new File(context.getCacheDir(), "globalMsgPic");
                    if (!cacheDir.exists()) {
                        cacheDir.mkdir();
                    }
                }
                Bitmap bitmap = Utils.downloadBitmap(cacheDir, source);
                bitmapDrawable = new BitmapDrawable(bitmap);
                int height = bitmapDrawable.getIntrinsicHeight();
                int width = bitmapDrawable.getIntrinsicWidth();
                int realHeight = width * baseHeight / height;
                //设置图片的宽高
                bitmapDrawable.setBounds(0, 0, DensityUtils.dip2px(context, realHeight), DensityUtils.dip2px(context, baseHeight));
            } catch (Exception e) {
                // On any exception the drawable built so far is returned, which may be null or
                // have no bounds.
                e.printStackTrace();
            }
            return bitmapDrawable;
        }
    };

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        workerThread.quit();
        workerThread = null;
    }

    /**
     * Safe to call from any thread, since work is posted to the worker. After release,
     * workerHandler is null and the message is dropped.
     */
    public void addMessage(final String html,final String url,final String extra,final String trackParam,final String iconUrl) {
        if (workerHandler != null) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {

                    Spanned spanned = Html.fromHtml(html,imageGetter,null);
                    // Image spans are replaced only when the parsed text is a mutable
                    // SpannableStringBuilder.
                    if (spanned instanceof SpannableStringBuilder){
                        int length = spanned.length();
                        ImageSpan[] imageSpans = spanned.getSpans(0, length, ImageSpan.class);
                        for (ImageSpan span:imageSpans){
                            int start = spanned.getSpanStart(span);
                            int end = spanned.getSpanEnd(span);
                            Drawable drawable = span.getDrawable();
                            CenteredImageSpan2 centeredImageSpan2 = new CenteredImageSpan2(drawable);
                            ((SpannableStringBuilder) spanned).setSpan(centeredImageSpan2,start,end,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            ((SpannableStringBuilder) spanned).removeSpan(span);
                        }
                    }

                    Message msg = Message.obtain();
                    msg.what = 111;
                    GlobalMessage message = new GlobalMessage();
                    message.text = spanned;
                    message.url = url;
                    message.extra = extra;
                    message.trackParam = trackParam;
                    message.iconUrl = iconUrl;
                    msg.obj = message;
                    // A local copy is used because release may null the field between the check
                    // and the send.
                    Handler handler = uiHandler;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Touches views, so it must run on the view thread. Every child is cast to MessageBannerView,
     * and activeCount is reset so the next message shows at once.
     */
    public void clearAll(){
        pendingQueue.clear();
        if(uiHandler != null){
            uiHandler.removeCallbacksAndMessages(null);
        }
        for (int i=0;i<container.getChildCount();i++){
            MessageBannerView child = (MessageBannerView) container.getChildAt(i);
            child.release();
        }
        container.removeAllViews();
        container.setVisibility(View.GONE);
        activeCount = 0;
    }

    /**
     * Both handlers are nulled so later work is dropped. The worker thread is quit here.
     */
    public void release(){
        if(workerHandler != null){
            workerHandler.removeCallbacksAndMessages(null);
            workerHandler = null;
        }
        if (workerThread != null) {
            workerThread.quit();
        }
        if (uiHandler != null){
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler=null;
        }
        // clearAll runs after the handlers are nulled, so no queued banner can reappear.
        clearAll();
    }

    /**
     * Holds one parsed message from the worker thread until it is displayed.
     */
    private class GlobalMessage{
        public Spanned text;
        public String url;
        public String extra;
        public String trackParam;
        public String iconUrl;
    }
}
