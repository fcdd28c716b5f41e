/*
 * Shows ordinary flying text messages on five horizontal lines, called channels, over the whole
 * parent area. show optionally downloads a ".9.png" background first. postFlyingMessage builds the
 * text on a HandlerThread, and mainHandler passes the FlyingInfo to showOrQueue, which either
 * claims a channel or files the info in one of five weight lists. Each FlyingTextView reports
 * near-end, which marks its channel reusable and pulls the next queued message by weight, and
 * finish, which frees the channel once its view count reaches zero. clearAll resets queues,
 * channels and views, and a SET_VISIBILITY event hides the container and calls clearAll when
 * activity.specialUser is false.
 */
package alsavan;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.common.AppPreferences;
import app.util2.DensityUtils;
import app.common.FileDownloader;
import app.common.LoginStore;
import app.config.ResourceConfigHelper;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.alsania.domain.flying.FlyingChannelInfo;
import com.alsania.domain.flying.FlyingInfo;
import com.alsania.show.view.FlyingTextView;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.jalmeza.TalkManager;

import event.SetVisibilityEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description : Fly screen supporting traditional message and super fly message
 */
public class VeldeVex {

    /**
     * Messages in various weight
     */
    private ArrayList<FlyingInfo> weight1List = new ArrayList<>(), weight2List =
            new ArrayList<>(), weight3List = new ArrayList<>(), weight4List =
            new ArrayList<>(), weight5List = new ArrayList<>();

    /**
     * Activity reference
     */
    private TelraFenActivity activity;
    /**
     * Container view
     */
    private FrameLayout container;
    /**
     * The height of fly text
     */
    private int flyTextHeight = -1;
    /**
     * Current available channel
     */
    private ArrayList<FlyingChannelInfo> currentChannel = new ArrayList<>();

    /**
     * The instance of start working thread
     */
    private HandlerThread handlerThread;

    /**
     * The loop working for preparing messages
     */
    private Handler workHandler;

    /**
     * System screen width
     */
    private int screenWidth;

    /**
     * Margin between fly scrren and his right of left side
     */
    private int screenMargin;

    /**
     * The maximum distance can be displayed up
     */
    private int fineTop;

    /**
     * The maximum distance can be displayed down
     */
    private int fineBottom;

    /**
     * Judging whether their is room for displaying 3 rows
     */
    private boolean fineFlyThree;

    /**
     * The channels shutdown by configuration files
     */
    private String[] shutdownChannel;

    /**
     * The distance between each line
     */
    private int space;

    /**
     * The distance between fly screen and the top
     */
    private int offsetY;

    /**
     * The expired time / second
     */
    private int expiredTime;

    /**
     * Handle the messages from workHandler, showing via UI thread
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        // Only what 111, sent by postFlyingMessage, is handled.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                FlyingInfo info = (FlyingInfo) msg.obj;
                showOrQueue(info);
            }

        }
    };

    /**
     * Insert message into their weight sequences
     */
    private void enqueueByWeight(FlyingInfo info) {
        // Weights 1 to 4 get their own lists. Any other value, including 0, negatives and numbers
        // above 5, goes to weight5List. showNextQueued serves the lower numbers first.
        if (info.weight == 1) {
            weight1List.add(info);
        } else if (info.weight == 2) {
            weight2List.add(info);
        } else if (info.weight == 3) {
            weight3List.add(info);
        } else if (info.weight == 4) {
            weight4List.add(info);
        } else {
            weight5List.add(info);
        }
    }

    /**
     * fineTop is Utils.getCachedScaledSize() plus Utils.getDefaultBarWidth() plus 37 dp plus one
     * dimension resource; fineBottom is the same first two values minus another dimension
     * resource. loadConfig builds the channels before the EventBus registration, and destroy must
     * be called to undo that registration.
     */
    public VeldeVex(TelraFenActivity activity, RelativeLayout rlContainer) {
        this.activity = activity;
        addContainer(rlContainer);
        handlerThread = new HandlerThread("VeldeVexThread");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        screenMargin = DensityUtils.dp2px(40);
        int showselfBarWidth = Utils.getCachedScaledSize();
        fineTop = showselfBarWidth + Utils.getDefaultBarWidth() + DensityUtils.dp2px(37)
                + (int) (activity.getResources().getDimension(2131165946));
        fineBottom = showselfBarWidth + Utils.getDefaultBarWidth() - (int)
                (this.activity.getResources().getDimension(2131165354));
        space = DensityUtils.dp2px(5);
        loadConfig();
        EventBus.getDefault().register(this);
    }

    /**
     * The container matches the parent in both directions, so the top values from placeItem are
     * offsets from the parent's top edge.
     */
    private void addContainer(RelativeLayout parentView) {
        container = new FrameLayout(activity);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setBackgroundResource(2131100639);
        parentView.addView(container, params2);
    }


    /**
     * Spans are built on the work thread. The result goes back through mainHandler, because queues, channels
     * and views are only touched on the main thread.
     */
    private void postFlyingMessage(final List<ResolvedMessage.Fragment> fragments, final String
            bgUrl, final long modmsgtime, final int weight) {
        if (workHandler == null || mainHandler == null) {
            return;
        }
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // activity.specialUser is read when the task runs, not when it is posted; if it is
                // false, the message is dropped.
                if (!activity.specialUser) {
                    return;
                }
                if (fragments == null) {
                    return;
                }
                // Checked again on the work thread so that a later-cleared handler is not used.
                if (mainHandler == null) {
                    return;
                }
                ArrayList<SpannableStringBuilder> list = TalkManager
                        .buildSpannableLines(false, fragments, null, scheme -> handleUri(scheme));

                SpannableStringBuilder spanBuilder = null;
                // Only the first built line is shown. An empty list leaves spannableString null,
                // and the info is still sent.
                if (list.size() > 0) {
                    spanBuilder = list.get(0);

                }
                Message msg = Message.obtain();
                msg.what = 111;
                FlyingInfo info = new FlyingInfo();
                info.spannableString = spanBuilder;
                info.playUrl = bgUrl;
                info.time = modmsgtime;
                info.weight = weight;

                msg.obj = info;
                mainHandler.sendMessage(msg);
            }

            private void handleUri(String mCyFetchResult) {
                Utils.handleShowselfUri(mCyFetchResult, activity);
            }
        });
    }

    /**
     * Looking for the availabe channel
     */
    private synchronized int findFreeChannel() {
        // freeState -1 means idle, 0 means the previous view is near its end, and 1 means busy or
        // closed by config. The first pass prefers idle channels and the second takes near-end
        // ones; -1 is returned when every channel is 1. Example: states [1,0,-1,1,1] give 2;
        // [1,0,1,1,1] give 1, and that channel's count rises to 2.
        int freeIndex = -1;
        for (int i = 0; i < currentChannel.size(); i++) {
            FlyingChannelInfo channel = currentChannel.get(i);
            if (channel.freeState == -1) {
                channel.freeState = 1;
                channel.count++;
                freeIndex = i;
                break;
            }

        }
        if (freeIndex == -1) {
            for (int i = 0; i < currentChannel.size(); i++) {
                FlyingChannelInfo channel = currentChannel.get(i);
                if (channel.freeState == 0) {
                    channel.freeState = 1;
                    channel.count++;
                    freeIndex = i;
                    break;
                }
            }
        }
        return freeIndex;
    }

    /**
     * Create single fly view
     */
    private FlyingTextView createItemView(FlyingInfo info) {
        final FlyingTextView result = new FlyingTextView(activity, container, info, screenWidth,
                screenMargin);
        result.setFlyListener(new FlyingTextView.FlyListener() {
            @Override
            public void onFlyFinished(int index) {
                // Decrements the view count, and marks the channel idle only when no view remains.
                // A channel taken again at state 0 therefore stays busy until both views finish.
                // Indexes beyond the list are ignored.
                if (index < currentChannel.size()) {
                    FlyingChannelInfo channel = currentChannel.get(index);
                    channel.count--;
                    if (channel.count <= 0) {
                        channel.count = 0;
                        channel.freeState = -1;
                    }
                }
            }

            @Override
            public void onFlyNearEnd(int index) {
                if (index < currentChannel.size()) {
                    FlyingChannelInfo channel = currentChannel.get(index);
                    // Lets findFreeChannel give this line to a queued message before the current
                    // view has fully left.
                    channel.freeState = 0;
                }
                showNextQueued();
            }
        });
        return result;
    }

    /**
     * Load screen configuration
     */
    private void loadConfig() {
        // closedChannels lists 1-based line numbers separated by commas, for example "2,5" closes
        // indexes 1 and 4. Each entry must be a plain integer, because Integer.parseInt throws on
        // others such as " 3".
        expiredTime = ResourceConfigHelper.getFlyMessageExpireSeconds();
        String closedChannels = ResourceConfigHelper.getFlyMessageClosedChannels();

        if (!TextUtils.isEmpty(closedChannels)) {
            shutdownChannel = closedChannels.split(",");
        }
        resetChannels();
    }

    /**
     * Reset channels
     */
    private void resetChannels() {
        // There are always five fresh channels. A closed channel is set to 1 and never receives a
        // view, so it stays closed until the next reset. Numbers out of range, such as 0 or 7, are
        // skipped.
        currentChannel.clear();
        for (int i = 0; i < 5; i++) {
            currentChannel.add(new FlyingChannelInfo());
        }
        if (shutdownChannel != null) {
            for (int j = 0; j < shutdownChannel.length; j++) {
                int index = Integer.parseInt(shutdownChannel[j]) - 1;
                if (currentChannel.size() > index && index >= 0) {
                    currentChannel.get(index).freeState = 1;
                }
            }
        }
    }

    /**
     * Popup queued message
     */
    private void showNextQueued() {
        // Takes the head of the lowest-numbered non-empty list.
        if (weight1List.size() == 0 && weight2List.size() == 0 && weight3List.size() == 0 &&
                weight4List.size() == 0 && weight5List.size() == 0) {
            return;
        }
        FlyingInfo result;
        if (weight1List.size() != 0) {
            result = weight1List.remove(0);
        } else if (weight2List.size() != 0) {
            result = weight2List.remove(0);
        } else if (weight3List.size() != 0) {
            result = weight3List.remove(0);
        } else if (weight4List.size() != 0) {
            result = weight4List.remove(0);
        } else {
            result = weight5List.remove(0);
        }
        long currTime = System.currentTimeMillis();

        // time is compared with System.currentTimeMillis, so modmsgtime must be in epoch
        // milliseconds. Example: with expiredTime 10, a weight 3 message queued 12 s ago is
        // discarded and the call recurses to the next one. Weight 1 messages never expire. A
        // message that is still live goes back through showOrQueue and is requeued if no channel
        // is free.
        if (currTime - result.time >= (expiredTime * 1000) && result.weight > 1) {
            showNextQueued();
        } else {
            showOrQueue(result);
        }
    }

    /**
     * Place message into single line.
     * Lines 0 and 1 count down from fineTop, lines 2 and 3 count up from fineBottom.
     */
    private void placeItem(FlyingInfo info, int freeLine) {

        FlyingTextView itemView = createItemView(info);
        // The height measured from the first view is reused for every later line.
        if (flyTextHeight == -1) {
            measureItem(itemView);
        }
        int top;
        if (freeLine == 0) {
            top = fineTop;
        } else if (freeLine == 1) {
            top = fineTop + flyTextHeight + space;
        } else if (freeLine == 2) {
            top = fineBottom - flyTextHeight - space;
        } else if (freeLine == 3) {
            top = fineBottom - flyTextHeight - flyTextHeight - space - space;
        } else {
            if (fineFlyThree) {
                top = fineTop + (flyTextHeight + space) * (freeLine - 2);
            } else {
                top = fineBottom + flyTextHeight * (1 - freeLine) + space * (1 - freeLine);
            }
        }
        // freeLine is passed to the view along with top, and the channel callbacks use it as the
        // channel index.
        itemView.show(top, freeLine);

    }

    /**
     * Show message or fly later
     */
    private void showOrQueue(FlyingInfo info) {
        int freeLine = findFreeChannel();
        if (freeLine == -1) {
            enqueueByWeight(info);
        } else {
            placeItem(info, freeLine);
        }
    }

    /**
     * Measure single line's height
     */
    private void measureItem(FlyingTextView itemView) {
        // Zero specs are MeasureSpec.UNSPECIFIED, so the view reports its natural height.
        itemView.measure(0, 0);
        flyTextHeight = itemView.getMeasuredHeight();
        int totalLineGap = flyTextHeight + space;
        // The height left below three lines under fineTop: screen height minus status bar, minus
        // fineTop, minus three line gaps, plus one space. fineFlyThree is true when this is at
        // least 93 dp.
        int height = Utils.getScreenHeight() - Utils.getStatusBarHeight() - fineTop -
                totalLineGap * 3 + space;
        fineFlyThree = height >= DensityUtils.dp2px(93);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        handlerThread.quit();
        handlerThread = null;
    }

    public void clearAll() {
        weight1List.clear();
        weight2List.clear();
        weight3List.clear();
        weight4List.clear();
        weight5List.clear();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        // Resetting before the views are removed returns every channel to idle or closed, whatever
        // callbacks the removed views still make.
        resetChannels();
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).clearAnimation();
            View child = container.getChildAt(i);
            if (child instanceof FlyingTextView) {
                FlyingTextView view = (FlyingTextView) child;
                view.cancelAnimation();
            }

        }
        container.removeAllViews();
        LoginStore store = LoginStore.getInstance();
        int uid = AppPreferences.loadLoginInfo(activity).getUserId();
        // Reloads the flag for the logged-in user, which decides whether later work-thread tasks
        // show or drop their messages.
        this.activity.specialUser = store.isAlsavanShown(uid);

    }

    /**
     * The handlers are not nulled here, so show's null check still passes after destroy. Tasks
     * posted to the quit looper are not run.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
        if(mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
        container.removeAllViews();
    }

    public void show(final List<ResolvedMessage.Fragment> fragments, String playUrl, final long
            modmsgtime, final int weight) {
        if (workHandler == null || mainHandler == null) {
            return;
        }

        if (!TextUtils.isEmpty(playUrl)) {
            // The key is mapped to a download URL, and the downloaded file's local path becomes
            // info.playUrl. The message is posted only from onDownloaded, so no message appears if
            // the download never completes.
            String url = Utils.getConstantByKey(playUrl);
            FileDownloader downloader = new FileDownloader(url, ".9.png", new FileDownloader
                    .ViewDownloadCallback() {
                @Override
                public void onProgress(int progress, int length) {

                }

                @Override
                public void onDownloaded(String filePath) {
                    postFlyingMessage(fragments, filePath, modmsgtime, weight);
                }

                @Override
                public void onDownloadedToView(String filePath, View view) {

                }
            });
            downloader.start();
        } else {
            postFlyingMessage(fragments, null, modmsgtime, weight);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlsaVanEvent(SetVisibilityEvent msg) {
        // Delivered on the main thread; only SET_VISIBILITY has any effect.
        switch (msg.type) {
            case SET_VISIBILITY:
                container.setVisibility(activity.specialUser ? View.VISIBLE : View.GONE);
                if (!activity.specialUser) {
                    clearAll();
                }
                break;
            default:
        }
    }

    public void setOffset(int buttonHeight) {
        // A start and end of the same value make the 100 ms animation jump straight there.
        // Example: 120 shifts the container up by 120 px. offsetY is stored and not read anywhere
        // else.
        offsetY = -buttonHeight;
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, offsetY,
                offsetY);
        animator.setDuration(100);
        animator.start();
    }
}
