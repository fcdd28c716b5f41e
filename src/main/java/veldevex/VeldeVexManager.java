/*
 * Shows incoming messages one at a time as FlyingView animations in a full-width frame placed
 * under the status bar. showWithResources can first fetch background images through
 * SuperScreenCache. prepareFlyingInfo then builds the styled text on a dedicated HandlerThread and
 * sends a SuperFlyingInfo to the main-looper uiHandler, which starts it or queues it in
 * flyingDeque. Each animation's end callback frees the slot and starts the next queued item. After
 * release, both handlers are null and the public show methods return without doing anything.
 */
package veldevex;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.alsania.domain.flying.SuperFlyingInfo;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.jalmeza.TalkManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.config.ResourceConfig;
import app.util2.DensityUtils;

import flying.FlyingView;

public class VeldeVexManager {

  private FrameLayout container;
  /**
   * Maximum number of FlyingViews animating at once; currentConcurrent counts those started and
   * not yet ended, raised in startFlying and lowered in onFlyEnd.
   */
  private int maxConncurrent = 1;
  private int currentConcurrent = 0;
  private float spacingRatio;
  private LinkedList<SuperFlyingInfo> flyingDeque = new LinkedList<>();
  private TelraFenActivity activity;
  private HandlerThread thread;
  private Handler handler;
  private Handler uiHandler = new Handler(Looper.getMainLooper()){
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 111){
        SuperFlyingInfo info = (SuperFlyingInfo) msg.obj;
        submitFlying(info);
      }
    }
  };
  private ExecutorService executor;

  public VeldeVexManager(TelraFenActivity activity, RelativeLayout container) {
    this.activity = activity;
    setupContainer(container);

    //专门用于准备文字资源
    thread = new HandlerThread("VeldeVexThread");
    thread.start();
    handler = new Handler(thread.getLooper());

    spacingRatio = ResourceConfig.getFlyMessageSuperRatio();
    // Two worker threads for SuperScreenCache image decoding; release shuts them down, after which
    // loadBitmaps skips its work.
    executor = Executors.newFixedThreadPool(2);
  }

  private void setupContainer(RelativeLayout container) {
    this.container = new FrameLayout(activity);
    this.container.setBackgroundResource(2131100647);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    //根据当前手机的状态栏高度设置边距
    int statusHeight = Utils.getStatusBarHeight();

    // Top margin is the status bar height plus 6dp converted to pixels, so the frame starts just
    // below the status bar.
    params.setMargins(0, statusHeight + DensityUtils.dp2px(6.0F), 0, 0);
    container.addView(this.container, params);
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    // release quits the text thread; this quits it for a manager that was never released.
    thread.quit();
    thread = null;
  }

  public void prepareFlyingInfo(final List<ResolvedMessage.Fragment> fragments, final ArrayList<Bitmap> bmps, final String refer, final String avatar, final Object templates) {
    if (handler == null || uiHandler == null) return;

    handler.post(new Runnable() {
      @Override
      public void run() {

        // With null fragments nothing is sent, so this call shows no flying even if images were
        // loaded. Only the first built message is used, and an empty result leaves the text null.
        if (fragments != null){
          ArrayList<SpannableStringBuilder> spannableStringArray = TalkManager.buildMessages(false, fragments, null,
                  content -> Utils.handleShowselfUri(content, VeldeVexManager.this.activity));

          SpannableStringBuilder spannableString = null;
          if (spannableStringArray.size() > 0)
            spannableString = spannableStringArray.get(0);

          Message msg = Message.obtain();
          msg.what = 111;
          SuperFlyingInfo info = new SuperFlyingInfo();
          info.spannableString = spannableString;
          info.bgList = bmps;
          info.refer = refer;
          info.avatar = avatar;
          info.templates = templates;
          msg.obj = info;

          // Checked again because release may have cleared uiHandler after this runnable was
          // posted; read once, so release cannot clear it between the check and the send.
          Handler ui = uiHandler;
          if (ui != null)
            ui.sendMessage(msg);
        }
      }
    });
  }

  /**
   * Pending 111 messages are removed and the queue emptied, but runnables already posted to the
   * text thread are not, so one built before the clear can still arrive afterwards. The counter is
   * reset so the next submit starts at once.
   */
  public void clearFlyings() {
    if (uiHandler != null) {
      uiHandler.removeCallbacksAndMessages(null);
    }
    flyingDeque.clear();

    for (int i = 0; i < container.getChildCount(); i++) {
      View v = container.getChildAt(i);
      if (v instanceof FlyingView) {
        FlyingView fv = (FlyingView) v;
        fv.stopAnimation();
      }
    }
    this.container.removeAllViews();
    currentConcurrent = 0;
  }

  /**
   * uiHandler is nulled, which makes an in-flight text runnable skip its send and makes later show
   * calls return early.
   */
  public void release(){
    if (uiHandler != null){
      uiHandler.removeCallbacksAndMessages(null);
      uiHandler = null;
    }

    if (handler != null){
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
    if (thread != null) {
      thread.quit();
    }
    this.container.removeAllViews();

    //关闭线程池
    executor.shutdownNow();
  }

  private void startNextFlying(){
    if (flyingDeque.size() == 0) return;
    if (currentConcurrent == maxConncurrent) return;

    SuperFlyingInfo info = flyingDeque.removeFirst();
    startFlying(info);
  }

  private void startFlying(SuperFlyingInfo info) {
    currentConcurrent ++;
    FlyingView flyingView = new FlyingView(activity, container, info, spacingRatio);
    flyingView.setFlyListener(new FlyingView.FlyListener() {
      @Override
      public void onFlyEnd(FlyingView view) {
        currentConcurrent --;
        startNextFlying();
      }
    });
    flyingView.startAnimation();
  }

  /**
   * With the limit at 1, the first info raises currentConcurrent from 0 to 1 and starts. A second
   * one arriving meanwhile sees 1 >= 1 and waits in flyingDeque until onFlyEnd drops the count to
   * 0 and startNextFlying starts it.
   */
  private void submitFlying(SuperFlyingInfo info){
    if (currentConcurrent >= maxConncurrent)
      flyingDeque.add(info);
    else
      startFlying(info);
  }

  public void showWithResources(final List<ResolvedMessage.Fragment> fragments, String res, final String refer, final String avatar, final Object templates) {
    if (handler == null || uiHandler == null) return;

    if (!TextUtils.isEmpty(res)){

      // The cache calls back with the decoded images, and only then is the text prepared. If the
      // executor is already shut down, the callback never fires and nothing is shown.
      SuperScreenCache cache = new SuperScreenCache(res);
      cache.setListener(new SuperScreenCache.BitmapsCallback() {
        @Override
        public void onResult(ArrayList<Bitmap> bitmaps) {
          prepareFlyingInfo(fragments, bitmaps, refer, avatar, templates);
        }
      });
      cache.ensureResource(executor);
    } else {
      prepareFlyingInfo(fragments, null, refer, avatar, templates);
    }
  }
}
