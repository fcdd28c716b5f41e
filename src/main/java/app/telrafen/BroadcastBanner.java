/*
 * Shows one-line broadcast banners in a container, one at a time while maxConcurrent stays 1, and
 * queues the rest. push() builds each message on a background HandlerThread and forwards it as a
 * what=111 message to the main handler, where enqueueOrShow either shows it or queues it. Showing
 * a message builds an AnimatedMessageLayout, counts it in activeCount, points the container's
 * click at the message URL and parses emoji on an AsyncTask before display. When a banner removes
 * itself, activeCount drops and showNext takes the next queued message. release() stops the thread
 * and drops later pushes.
 */
package app.telrafen;

import com.alsania.ui.R;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsania.show.view.AnimatedMessageLayout;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomEnterHelper.RoomEntrySource;
import com.alsania.utils.Utils;

import app.common.DeepLinkRouter;
import app.room.track.RoomTrack;

import emoji.EmojiSpanHelper;

import java.util.LinkedList;

//播放跑马灯
public class BroadcastBanner {
    private Context context;
    private RelativeLayout container;
    private boolean isGlobal;
    /**
     * Messages waiting for a free slot, oldest first, capped at 12 by enqueueOrShow.
     */
    private LinkedList<BroadcastMessage> queue;
    /**
     * activeCount counts banners created and not yet removed; new messages are queued while it is
     * at or above maxConcurrent.
     */
    private int maxConcurrent = 1;
    private int activeCount = 0;
    private HandlerThread handlerThread;
    private Handler workHandler;
    /**
     * Read when each banner is created, so a change only affects later banners: 5000 ms once more
     * than 6 messages wait, back to 7000 ms when 6 or fewer remain.
     */
    private int displayDurationMs;
    private int showDelayMs;

    public BroadcastBanner(Context context, RelativeLayout container, boolean isGlobal) {
        this.context = context;
        this.container = container;
        this.isGlobal = isGlobal;
        queue = new LinkedList<>();

        handlerThread = new HandlerThread("BroadEffectThread");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());

        showDelayMs = 500;
        displayDurationMs = 7000;
    }

    private AnimatedMessageLayout createBannerView() {
        AnimatedMessageLayout view = new AnimatedMessageLayout(context, isGlobal);
        // Removal frees the slot and starts the next queued message, so the queue drains without a
        // timer.
        view.attach(container, new AnimatedMessageLayout.RemoveListener() {
            @Override
            public void onRemoved(AnimatedMessageLayout banner) {
                activeCount--;
                showNext();
            }
        });
        view.setGapAndDuration(showDelayMs, displayDurationMs);
        return view;
    }

    private void showNext() {
        if (queue.size() == 0) {
            container.setVisibility(View.GONE);
            return;
        }
        // e.g. after a burst cut the time to 5000, draining the queue down to 6 restores 7000 ms
        // for the rest.
        if (queue.size() <= 6) {
            displayDurationMs = 7000;
        }
        show(queue.removeFirst());
    }

    private void show(final BroadcastMessage message) {
        AnimatedMessageLayout banner = createBannerView();
        activeCount++;

        // The container has one listener, replaced for each shown message, so a tap always opens
        // the newest message's URL.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!TextUtils.isEmpty(message.url)) {
                    try {
                        //屏蔽跳转到本房间的情况
                        String intentUrl = message.url;
                        if (intentUrl != null) {
                            String[] slipts = intentUrl.split("/");
                            String roomID = context instanceof PullStreamActivity ? ((PullStreamActivity) context).getRoomId() + "" : null;
                            if (roomID != null && slipts.length > 3 && roomID.equals(slipts[3])) {
                                Utils.startTask(context, null, context.getString(R.string.room_already_in_tip), null, 0, context.getString(R.string.ok), context.getResources().getColor(R.color.main_color), null, true);

                            } else {
                                RoomEntrySource source = isGlobal ? RoomEntrySource.ROOM_GLOBAL_BROADCAST : RoomEntrySource.ROOM_SECONDARY_TRACK;
                                Intent intent = DeepLinkRouter.parseUrlIntent(intentUrl, context, source);

                                //埋点，房间内小窗点击
                                if (!isGlobal) {
                                    if (intent != null && roomID != null) {
                                        RoomTrack.reportSmallTrackJump(roomID, intent.getIntExtra("roomid", 0));
                                    }
                                }

                                DeepLinkRouter.startActivity(context, intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Emoji parsing runs off the main thread; the banner gets its text in onPostExecute.
        new TextLoadTask(message, banner).execute();
    }

    private void enqueueOrShow(BroadcastMessage message) {
        if (activeCount >= maxConcurrent) {
            queue.add(message);
            // Drops the oldest once more than 12 wait, so a long burst keeps the newest messages.
            if (queue.size() > 12) {
                queue.removeFirst();
            }
            if (queue.size() > 6) {
                displayDurationMs = 5000;
            }
        } else {
            show(message);
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this object; release() sets it to null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 111) {
                BroadcastMessage message = (BroadcastMessage) msg.obj;

                enqueueOrShow(message);
            }
        }
    };

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        // Stops the background thread if release() was never called.
        handlerThread.quit();
        handlerThread = null;
    }

    public void push(final String text, final String label, final String url) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                android.os.Message msg = android.os.Message.obtain();
                msg.what = 111;
                BroadcastMessage message = new BroadcastMessage();
                message.text = text;
                message.label = label;
                message.url = url;
                msg.obj = message;
                //release()之后handler为空
                Handler mainHandler = handler;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
            }
        });
    }

    public void clear() {
        queue.clear();
        if (handler != null) {
            // Drops messages already forwarded from the worker thread but not yet handled.
            handler.removeCallbacksAndMessages(null);
        }
        //清除子视图动画
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).clearAnimation();
        }
        container.removeAllViews();

        container.setVisibility(View.GONE);
        // Reset so the next message shows at once instead of being queued.
        activeCount = 0;
    }

    //清除所有跑马灯动画效果
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // After quit, work posted by push() is not run; clear() then removes queued and on-screen
        // banners.
        handlerThread.quit();
        clear();
    }

    /**
     * The String result is unused; the parsed text reaches onPostExecute through the text field.
     */
    private class TextLoadTask extends AsyncTask<String, Void, String> {
        private AnimatedMessageLayout bannerView;
        private BroadcastMessage message;
        private SpannableStringBuilder text;

        public TextLoadTask(BroadcastMessage message, AnimatedMessageLayout banner) {
            this.message = message;
            this.bannerView = banner;
        }

        @Override
        protected String doInBackground(String... strings) {
            //表情解析
            if (EmojiSpanHelper.containsEmoji(message.text)) {
                text = EmojiSpanHelper.toEmojiSpannable(message.text);
            } else {
                text = new SpannableStringBuilder(message.text);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            bannerView.showMessage(text, message.label);
        }
    }

    /**
     * Inner class tied to a BroadcastBanner instance; a null or empty url makes taps do nothing.
     */
    public class BroadcastMessage {
        public String text;
        public String label;
        public String url;
    }
}
