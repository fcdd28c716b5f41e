/*
 * Queues broadcast banners and shows them in a container, with at most maxConcurrent banners at
 * once. post sends the text to a worker thread, which wraps it in a BroadcastItem and sends
 * message 111 to a handler. enqueue then either shows the item or queues it. show builds a
 * FlyTextLayout, parses emoji in an AsyncTask and points the container's click at the item's link.
 * When a banner finishes, shownCount drops and showNext pulls the next item. release stops the
 * handler and the worker thread.
 */
package app.show.overlay;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsania.show.view.FlyTextLayout;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;

import emoji.EmojiParser;

import statistics.GiftStatistics;

import app.util2.IntentRouter;

import java.util.LinkedList;

public class BroadEffectManager {
    public RelativeLayout container;
    public Handler handler;
    public HandlerThread thread;
    public Handler workerHandler;
    public boolean global;
    public Context context;
    public LinkedList<BroadcastItem> queue;
    public int shownCount;
    /**
     * enqueue queues items once shownCount reaches this value.
     */
    public int maxConcurrent = 1;
    /**
     * Both are in milliseconds and are handed to each new popup through setOffsets.
     * displayDuration is cut to 5000 while more than 6 items wait and goes back to 7000 at 6 or
     * fewer.
     */
    public int animDuration;
    public int displayDuration;

    public BroadEffectManager(Context context, RelativeLayout container, boolean global) {
        shownCount = 0;
        this.context = context;
        this.container = container;
        this.global = global;
        this.queue = new LinkedList<>();
        // The worker looper only builds items, and each one is handed back through handler.
        this.thread = new HandlerThread("BroadEffectThread");
        this.thread.start();
        workerHandler = new Handler(this.thread.getLooper());
        // The no-argument Handler binds to the looper of the constructing thread, so enqueue and
        // every view change run there, and that thread needs a looper.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 111 is the only message kind, and post is what sends it.
                if (msg.what == 111) {
                    BroadcastItem item = (BroadcastItem) msg.obj;
                    enqueue(item);
                }
            }
        };
        animDuration = 500;
        displayDuration = 7000;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // The background thread is also quit here.
        thread.quit();
        thread = null;
    }

    /**
     * 发送跑车清单
     *
     * @param text  文本
     * @param extra 额外信息
     * @param link  点击跳转的链接
     */
    public void post(final String text, final String extra, final String link) {
        // handler is read into a local and checked because release sets it to null.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                Message m = Message.obtain();
                m.what = 111;
                BroadcastItem item = new BroadcastItem();
                item.text = text;
                item.extra = extra;
                item.link = link;
                m.obj = item;
                Handler h = handler;
                if (h != null) {
                    h.sendMessage(m);
                }
            }
        });
    }

    public void clear() {
        // Unlike release, clear keeps the handler and the thread, so later posts still show.
        queue.clear();
        // 清空消息队列
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // 停止所有跑车
        for (int i = 0; i < container.getChildCount(); ++i) {
            container.getChildAt(i).clearAnimation();
        }
        container.removeAllViews();
        container.setVisibility(View.GONE);
        // Resetting shownCount lets the next enqueue show at once instead of queuing.
        shownCount = 0;
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // After the looper quits, runnables posted to workerHandler are not run.
        thread.quit();
        clear();
    }

    /**
     * 生成跑车视图
     */
    public final FlyTextLayout createPopup() {
        FlyTextLayout view = new FlyTextLayout(context, global);
        // Each finished banner frees a slot and pulls the next waiting item, so the queue drains
        // one by one.
        view.bindContainer(container, new FlyTextLayout.FlyTextListener() {
            @Override
            public void onFlyTextFinished(FlyTextLayout view) {
                // 结束时减数
                --shownCount;
                showNext();
            }
        });
        view.setOffsets(animDuration, displayDuration);
        return view;
    }

    /**
     * 显示等候的跑车
     */
    public final void showNext() {
        // When nothing waits, the container is hidden. The else branch is reached for any non-zero
        // size.
        int size = queue.size();
        if (size == 0) {
            // 没有等候项，隐藏当前容器
            container.setVisibility(View.GONE);
        } else if (size > 0) {
            // createPopup reads displayDuration, so this reset only affects popups built
            // afterwards.
            if (queue.size() <= 6) {
                displayDuration = 7000;
            }
            // Items are shown in arrival order.
            BroadcastItem item = queue.removeFirst();
            show(item);
        }
    }


    public class BroadcastItem {
        public String text;
        public String extra;
        public String link;
    }

    /**
     * Emoji parsing runs off the main thread, and onPostExecute hands the result to the popup on
     * the main thread. The returned string is unused.
     */
    public class SpannableLoadTask extends AsyncTask<String, Void, String> {

        public SpannableStringBuilder spanned;
        public BroadcastItem item;
        public FlyTextLayout popup;

        public SpannableLoadTask(BroadcastItem item, FlyTextLayout popup) {
            this.item = item;
            this.popup = popup;
        }

        @Override
        public String doInBackground(String... params) {
            if (EmojiParser.containsEmoji(item.text)) {
                spanned = EmojiParser.parse(item.text);
            } else {
                spanned = new SpannableStringBuilder(item.text);
            }
            return "";
        }

        @Override
        public void onPostExecute(String s) {
            popup.showText(spanned, item.extra);
        }
    }

    /**
     * 显示一条跑车并设置点击跳转
     */
    public final void show(final BroadcastItem item) {
        final FlyTextLayout popup = createPopup();
        ++shownCount;
        // The listener sits on the container, not the popup, so each show replaces it and a click
        // follows the latest item's link.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(item.link))
                    return;
                // Any exception while routing is printed, so a bad link does not crash the click.
                try {
                    if (item.link != null) {
                        // 按 / 分割链接，第 4 段为房间号
                        String[] parts = item.link.split("/");
                        // The current room is known only inside a PullStreamActivity. Splitting on
                        // slash, a scheme with a double slash gives an empty part at index 1, the
                        // host at 2 and the first path segment at 3.
                        String roomId = context instanceof PullStreamActivity ? String.valueOf(((PullStreamActivity) context).getRoomId()) : null;
                        // A link to the room already open shows a dialog instead of jumping.
                        if (roomId != null && parts.length > 3 && roomId.equals(parts[3])) {
                            Utils.showDialog(context, null, context.getString(2131820962), null, 0,
                                    context.getString(2131822365),
                                    context.getResources().getColor(2131099802), null, true);
                        } else {
                            RoomEntry.EntrySource entrySource;
                            if (global) {
                                entrySource = RoomEntry.EntrySource.ROOM_GLOBAL_BROADCAST;
                            } else {
                                entrySource = RoomEntry.EntrySource.ROOM_SECONDARY_TRACK;
                            }
                            Intent in = IntentRouter.buildIntentFromUrl(item.link, context, entrySource);
                            // A jump is recorded only for non-global banners while a current room
                            // is known.
                            if (!global && in != null && roomId != null) {
                                GiftStatistics.recordRoomJump(roomId, in.getIntExtra("roomid", 0));
                            }
                            IntentRouter.startActivity(context, in);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        new SpannableLoadTask(item, popup).execute();
    }


    // 入队
    public final void enqueue(BroadcastItem item) {
        // While one banner shows, later items wait. A 13th waiting item drops the oldest, so at
        // most 12 wait, and more than 6 shortens the display time.
        if (shownCount >= maxConcurrent) {
            queue.add(item);
            if (queue.size() > 12) {
                // 删除前面的
                queue.removeFirst();
            }
            if (queue.size() > 6) {
                displayDuration = 5000;
            }
        } else {
            show(item);
        }
    }

}
