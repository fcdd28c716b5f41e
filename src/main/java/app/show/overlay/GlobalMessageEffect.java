/*
 * Shows global broadcast messages in a container one at a time, each as a GlobalMsgView with an
 * enter and a stay duration. postHtmlMessage parses HTML on a worker HandlerThread, loading inline
 * images through a cache directory and swapping each ImageSpan for a BitmapImageSpan, then sends
 * the result as message 111 to a handler on the constructing thread's looper. That handler calls
 * enqueueOrShow, which shows the item when fewer than maxVisible views are up and queues it
 * otherwise; each view's exit callback lowers visibleCount and pulls the next queued item. Queue
 * length also sets stayDuration, read when each view is created. clearAll empties the queue and
 * views, and release stops both threads' work.
 */
package app.show.overlay;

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

import com.alsania.show.view.GlobalMsgView;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;

import statistics.GiftStatistics;

import java.io.File;
import java.util.LinkedList;

import chat.badge.BitmapImageSpan;

import app.util2.DensityUtils;
import app.util2.IntentRouter;

/**
 * 全局消息播放效果类
 */
public class GlobalMessageEffect {
    private Context context;
    /////////////// 容器
    private RelativeLayout container;
    /////////////// 队列
    private int maxVisible = 1; // 最多同时显示
    /**
     * Counts views shown but not yet exited; compared with maxVisible, so with the default of 1 a
     * second message waits in the queue.
     */
    private int visibleCount = 0; //已显示数量

    /**
     * 消息进入时间，单位毫秒
     */
    private int enterDuration;

    /**
     * 消息停留时间，单位毫秒
     */
    private int stayDuration;
    /**
     * 队列
     */
    private LinkedList<MessageItem> pendingMessages;

    /**
     * 辅助线程
     */
    private HandlerThread workerThread;

    /**
     * 辅助线程Handler
     */
    private Handler workerHandler;

    /**
     * Created lazily by the image getter, on the worker thread.
     */
    private File cacheFile;

    public GlobalMessageEffect(Context context, RelativeLayout container) {
        this.container = container;
        this.context = context;
        this.enterDuration = 800;
        this.stayDuration = 5 * 1000;

        pendingMessages = new LinkedList<>();
        workerThread = new HandlerThread("GlobalMsgEffectThread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        workerThread.quit();
        workerThread = null;
    }

    private class MessageItem {
        Spanned text;
        String url;
        String extra;
        String statId;
        String avatarUrl;
    }

    /**
     * 发送消息，在辅助线程中解析html（含图片加载），完成后交给主线程显示
     */
    public void postHtmlMessage(final String htmlMessage, final String url, final String extra, final String statId, final String avatarUrl) {
        if (workerHandler != null) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the worker thread because the image getter loads bitmaps for each
                    // img tag while parsing.
                    final Spanned message = Html.fromHtml(htmlMessage, imageGetter, null);
                    if (message instanceof SpannableStringBuilder) {
                        int len = message.length();
                        ImageSpan[] spans = message.getSpans(0, len, ImageSpan.class);
                        for (ImageSpan span : spans) {
                            int start = message.getSpanStart(span);
                            int end = message.getSpanEnd(span);
                            Drawable drawable = span.getDrawable();
                            // Each ImageSpan is replaced over the same range by a BitmapImageSpan
                            // wrapping the same drawable; the casts need fromHtml to have returned
                            // a SpannableStringBuilder, hence the instanceof check.
                            BitmapImageSpan bitImageSpan = new BitmapImageSpan(drawable);
                            ((SpannableStringBuilder) message).setSpan(bitImageSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            ((SpannableStringBuilder) message).removeSpan(span);
                        }
                    }

                    Message msg = Message.obtain();
                    msg.what = 111;
                    MessageItem messageItem = new MessageItem();
                    messageItem.text = message;
                    messageItem.extra = extra;
                    messageItem.url = url;
                    messageItem.statId = statId;
                    messageItem.avatarUrl = avatarUrl;
                    msg.obj = messageItem;
                    // release sets handler to null, so a parse that finishes after release drops
                    // its result.
                    if (handler != null)
                        handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * A no-arg Handler binds to the looper of the thread building this object, so enqueueOrShow
     * and view creation run on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    MessageItem item = (MessageItem) msg.obj;
                    enqueueOrShow(item);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 文字图片混排中的图片获取器
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        // Target icon height in dp, converted to pixels when bounds are set.
        int iconSize = 30;
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            try {
                if (cacheFile == null) {
                    cacheFile = new File(context.getCacheDir(), "globalMsgPic");
                    if (!cacheFile.exists()) {
                        cacheFile.mkdir();
                    }
                }
                Bitmap bitmap = Utils.loadCachedBitmap(cacheFile, source);
                drawable = new BitmapDrawable(bitmap);
                int height = drawable.getIntrinsicHeight();
                int width = drawable.getIntrinsicWidth();
                // Keeps the aspect ratio at a 30 dp height: a 60x20 bitmap gives w = 60*30/20 =
                // 90, so bounds become 90x30 dp in pixels. A zero height throws here and the catch
                // returns the drawable without these bounds.
                int w = width * iconSize / height;
                int h = iconSize;
                drawable.setBounds(0, 0, DensityUtils.dipToPx(context, w), DensityUtils.dipToPx(context, h));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return drawable;
        }
    };

    /**
     * 立即清空所有播放和队列中未播放（如果有的话）
     */
    public void clearAll() {
        pendingMessages.clear();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        /** 清除可能存在的所有消息视图*/
        for (int i = 0; i < container.getChildCount(); i++) {
            GlobalMsgView msgView = (GlobalMsgView) container.getChildAt(i);
            msgView.resetViews(); // 注意：需要把所有View的动画都停下来
        }
        container.removeAllViews(); // 需要把所有view从容器哪里干掉，不然它们会永远不被消灭（）
        container.setVisibility(View.GONE);
        // Reset so the next message shows immediately instead of waiting for exit callbacks from
        // views just removed.
        visibleCount = 0;
    }

    /**
     * 停止辅助线程等
     */
    public void release() {
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
            workerHandler = null;
            workerThread.quit();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Nulled before clearAll, which then skips its own removeCallbacks call; pending
            // messages were already removed here.
            handler = null;
        }

        clearAll();
    }

    /**
     * 创建视图
     */
    private GlobalMsgView createPopupView() {
        GlobalMsgView msgView = new GlobalMsgView(context);
        msgView.attachTo(container, new GlobalMsgView.OnExitListener() {
            @Override
            public void onExit(GlobalMsgView view) {
                visibleCount--;
                // 查看队列，把下一个放出来
                showNextMessage();
            }
        });
        // stayDuration is read at creation, so a change made by enqueueOrShow only affects views
        // created afterwards.
        msgView.setDurations(enterDuration, stayDuration);

        return msgView;
    }

    private void showNextMessage() {
        // 队列为空时隐藏容器
        int size = pendingMessages.size();
        if (size == 0) {
            container.setVisibility(View.GONE);
            return;
        }

        MessageItem item = pendingMessages.removeFirst();

        // Checked after removal: with 7 queued, taking one leaves 6 and restores the 5 s stay for
        // this message; with 8 queued the 3 s stay remains.
        if (pendingMessages.size() <= 6){
            // 当消息队列数量不超过6条的时候，用新的停留时间
            stayDuration = 5*1000;
        }
        showMessage(item);
    }

    private void showMessage(MessageItem item) {
        GlobalMsgView msgView = createPopupView();
        visibleCount++;
        msgView.setOnTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.url)) {
                    try {
                        String url = item.url;
                        if (url != null) {
                            String[] arr = url.split("/");
                            // The context is cast to PullStreamActivity; any other context throws
                            // ClassCastException, caught below, and the tap does nothing.
                            String roomId = String.valueOf(((PullStreamActivity) context).getRoomId());
                            // A message pointing at the room already open only shows a notice; any
                            // other room is opened through IntentRouter.
                            if (roomId.equals(arr[3])) {
                                Utils.showConfirmDialog(context, null, context.getString(R.string.global_msg_tip), null, 0, context.getString(R.string.i_know), context.getResources().getColor(R.color.color_2f89ff), null, true);
                            } else {
                                Intent intent = IntentRouter.buildIntentFromUrl(url, context, RoomEntry.EntrySource.ROOM_GLOBAL_TRACK);
                                IntentRouter.startActivity(context, intent);
                            }
                            // Reported in both branches, with the current and the target room ids.
                            GiftStatistics.reportGlobalMsgClick(roomId, arr[3], item.statId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // An avatar whose full URL is empty is passed on as null.
        if (!TextUtils.isEmpty(Utils.toFullUrl(item.avatarUrl))) {
            msgView.showMessage(Utils.toFullUrl(item.avatarUrl), item.text);
        } else {
            msgView.showMessage(null, item.text);
        }
    }

    private void enqueueOrShow(MessageItem item) {
        if (visibleCount >= maxVisible) {
            // 入队
            pendingMessages.add(item);
            /** 超过12个排队，直接把最前边的清空*/
            if (pendingMessages.size() > 12) {
                pendingMessages.removeFirst();
            }
            // While more than 6 wait, views created from now on stay 3 s instead of 5 s.
            if (pendingMessages.size() > 6){
                // 当消息队列数量大于6的时候,缩短停留时间
                stayDuration = 3*1000;
            }
        } else {
            // 直接显示
            showMessage(item);
        }
    }
}
