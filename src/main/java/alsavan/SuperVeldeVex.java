/*
 * Shows super flying messages one at a time in a strip container placed under the top of the
 * parent layout. showWithResource optionally fetches background bitmaps through
 * ScreenResourceLoader. postMessage builds the first spannable line on a HandlerThread. The
 * main-thread handler then either starts a FlyingView or appends the info to waitingQueue, and
 * each view's end callback frees the slot and starts the next queued info. runningCount and
 * waitingQueue are changed from the main handler, from the fly-end listener and from clear.
 * destroy nulls both handlers, so later calls to showWithResource and postMessage return without
 * effect.
 */
package alsavan;

import android.graphics.Bitmap;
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

import app.util2.DensityUtils;
import app.config.ResourceConfigHelper;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.alsania.domain.flying.SuperFlyingInfo;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.jalmeza.TalkManager;

import flying.FlyingView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @description : Super fly message screen manager
 */
public class SuperVeldeVex {

    /**
     * Activity reference
     */
    private TelraFenActivity activity;

    /**
     * The max running views for super message in the one time count
     */
    private int maxConcurrent = 1;

    /**
     * Animation scale
     */
    private float scale;

    /**
     * Container view
     */
    private FrameLayout container;

    /**
     * Current views in progress
     */
    private int runningCount = 0;

    /**
     * Messages pending for screen
     */
    private LinkedList<SuperFlyingInfo> waitingQueue = new LinkedList<>();

    /**
     * Thread executor
     */
    private ExecutorService executor;

    /**
     * The instance of start working thread
     */
    private HandlerThread handlerThread;

    /**
     * The loop working for preparing messages
     */
    private Handler workHandler;

    /**
     * Handle the messages from workHandler, showing via UI thread
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Only what 111, sent by postMessage, is handled; anything else is ignored.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                SuperFlyingInfo info = (SuperFlyingInfo) msg.obj;
                showOrQueue(info);
            }

        }
    };

    /**
     * The HandlerThread builds spans off the main thread. The two-thread executor is handed to
     * each ScreenResourceLoader, which decodes bitmaps on it. scale is passed to every FlyingView.
     */
    public SuperVeldeVex(TelraFenActivity activity, RelativeLayout rlContainer) {
        this.activity = activity;
        addContainer(rlContainer);
        handlerThread = new HandlerThread("VeldeVexThread");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        scale = ResourceConfigHelper.getFlyMessageSuperRatio();
        executor = Executors.newFixedThreadPool(2);
    }

    private void addContainer(RelativeLayout parentView) {
        container = new FrameLayout(activity);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The strip fills the width, takes its children's height, and starts 6 dp below
        // Utils.getCachedScaledSize().
        params2.setMargins(0, Utils.getCachedScaledSize() + DensityUtils.dp2px(6), 0, 0);
        container.setBackgroundResource(2131100639);
        parentView.addView(container, params2);
    }

    private void showNextWaiting(){
        // Stops when nothing is waiting or the one slot is taken. removeFirst keeps arrival order.
        if(waitingQueue.size() == 0 || runningCount == maxConcurrent){
            return;
        }
        SuperFlyingInfo flyingInfo = waitingQueue.removeFirst();
        showItem(flyingInfo);
    }

    private void showItem(SuperFlyingInfo flyingInfo) {
        // Counted before the animation starts. onFlyEnd gives the slot back and pulls the next
        // queued info, so a queue of any length drains one view at a time.
        runningCount ++;
        FlyingView flyingView = new FlyingView(activity, container, flyingInfo, scale);
        flyingView.setFlyListener(new FlyingView.FlyListener() {
            @Override
            public void onFlyEnd(FlyingView flyingView) {
                runningCount --;
                showNextWaiting();
            }
        });
        flyingView.startAnimation();
    }

    private void showOrQueue(SuperFlyingInfo flyingInfo){
        //Currently only one is shown each time
        if(runningCount >= maxConcurrent){
            waitingQueue.add(flyingInfo);
        }else{
            showItem(flyingInfo);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        handlerThread.quit();
        handlerThread = null;
    }

    /**
     * Encapsulate fly messages
     * @param refer name
     */
    private void postMessage(final List<ResolvedMessage.Fragment> fragments, final ArrayList<Bitmap> bgList, final String refer,
                             final String jumpUrl, final Object sourceObj) {
        if (workHandler == null || handler == null) {
            return;
        }
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null fragment list drops the message entirely.
                if (fragments == null) {
                    return;
                }
                // Only the first built line is shown. When the list is empty, spannableString
                // stays null and the info is still sent. Link taps inside the text go to
                // handleUri.
                ArrayList<SpannableStringBuilder> list = TalkManager
                        .buildSpannableLines(false, fragments, null, scheme -> handleUri(scheme));

                SpannableStringBuilder spanBuilder = null;
                if (list.size() > 0) {
                    spanBuilder = list.get(0);
                }
                Message msg = Message.obtain();
                msg.what = 111;
                SuperFlyingInfo info = new SuperFlyingInfo();
                info.spannableString = spanBuilder;
                info.bgList = bgList;
                info.refer = refer;
                // jumpUrl is stored in the avatar field and sourceObj in templates.
                info.avatar = jumpUrl;
                info.templates = sourceObj;
                msg.obj = info;
                // handler is checked again because destroy() may have cleared it while this task
                // was waiting; it is read once, so destroy() cannot clear it between the check and
                // the send.
                Handler ui = handler;
                if(ui != null) {
                    ui.sendMessage(msg);
                }
            }

            private void handleUri(String mCyFetchResult) {
                Utils.handleShowselfUri(mCyFetchResult, activity);
            }
        });
    }

    /**
     * Removes 111 messages not yet handled, drops the queue, stops and removes every FlyingView
     * and resets runningCount, so the next info starts at once. Tasks still pending on workHandler
     * are not removed, so an info posted before clear can still appear afterwards.
     */
    public void clear(){
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        waitingQueue.clear();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof FlyingView) {
                FlyingView view = (FlyingView) child;
                view.stopAnimation();
            }

        }
        container.removeAllViews();
        runningCount = 0;
    }

    /**
     * Nulling the handlers makes later calls return early, and makes a running work task skip its
     * send. shutdownNow stops pending loader work, and loadBitmaps refuses a shut-down pool.
     * Running views are not stopped here: ScreenMessageManager.destroy calls clear first.
     */
    public void destroy() {
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
        container.removeAllViews();
        executor.shutdownNow();
    }

    /**
     * An empty playUrl posts at once with no background. Otherwise each call creates its own
     * loader, whose callback runs on the thread that called this method and then posts through
     * postMessage, which drops it if destroy has run in the meantime.
     */
    public void showWithResource(final List<ResolvedMessage.Fragment> fragments, String playUrl,
                                 final String refer, final String jumpUrl, final Object sourceObj) {
        if (workHandler == null || handler == null) {
            return;
        }
        if (!TextUtils.isEmpty(playUrl)) {
            //Load message resources
            ScreenResourceLoader resourceLoader = new ScreenResourceLoader(playUrl);
            resourceLoader.setResultCallback(new ScreenResourceLoader.ResultCallback() {
                @Override
                public void onResult(ArrayList<Bitmap> bitmaps) {
                    postMessage(fragments, bitmaps, refer,jumpUrl, sourceObj);
                }
            });
            resourceLoader.load(executor);
        } else {
            postMessage(fragments, null, refer,jumpUrl, sourceObj);
        }
    }
}
