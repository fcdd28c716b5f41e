/*
 * Plays a frame sequence for an interactive prop: a MagicPropEvent carrying a directory path loads
 * its image files, orders them by the number in each name and posts one frame at a time as a
 * StreamEvent. A Timer ticks every 600 ms and hands a message to the handler, which posts the
 * current frame and advances a wrapping index. Frames are placed centred until the user drags the
 * local MoveImageView; during the touch ticks are suppressed and the stream prop hidden,
 * afterwards frames go to the drop point. The constructor registers with EventBus, and release
 * unregisters and stops the timer.
 */
package app.telrafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.media.beauty.MoveImageView;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import model.FrameEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;

import event.MagicPropEvent;
import event.StreamEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @des 互动道具
 */
public class MagicPropController {
    private View rootView;
    private RelativeLayout layout;
    private MoveImageView moveImage;
    /**
     * scaleRatio is displayed image width over screen width; touchX and touchY hold the last drop
     * position and are used for every frame after a drag.
     */
    private float scaleRatio, touchX, touchY;
    private Timer timer;
    int imageWidth, imageHeight;
    private int screenWidth;
    private int screenHeight;
    private int availableHeight;


    /**
     * Built without an explicit Looper, so it handles messages on the thread that creates the
     * controller; release nulls it, which also stops the timer task from sending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks during a touch are dropped before the index moves, so the sequence resumes
            // where it stopped.
            if (msg.what != 111 || suppressed) return;
            if (dragged) {//移动
                if (imagePaths.size() > 0 && currentIndex < imagePaths.size() - 1) {
                    EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.SHOW_MAGIC_PROP, new StreamEvent.StreamParam(imagePaths.get(currentIndex), touchX, touchY, scaleRatio, 0.0f, 0.8f)));
                }
            } else {//播放
                if (imagePaths.size() > 0) {
                    // The position is the left and top offset of a centred image as a fraction of
                    // the screen: with screenWidth 1080 and imageWidth 540, (1080-540)/(1080*2) =
                    // 0.25.
                    EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.SHOW_MAGIC_PROP, new StreamEvent.StreamParam(imagePaths.get(currentIndex), (screenWidth - imageWidth) / (screenWidth * 2f), (availableHeight - imageHeight) / (availableHeight * 2f), scaleRatio, 0f, 0.8f)));
                }
            }
            // Wraps to 0 at the end, so a 5-frame sequence loops every 3 seconds (5 x 600 ms).
            currentIndex++;
            if (currentIndex >= imagePaths.size()) {
                currentIndex = 0;
            }
        }
    };

    private int currentIndex = 0;
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ArrayList<FrameEntry> sortedEntries = new ArrayList<>();
    private boolean dragged = false;
    private boolean suppressed = false;

    public MagicPropController(TelraFenActivity telraFenActivity, ViewGroup _root) {
        rootView = View.inflate(telraFenActivity, R.layout.view_magic_prop, _root);
        initViews();
        EventBus.getDefault().register(this);
    }

    private View findChildView(int id) {
        return rootView.findViewById(id);
    }


    private void initViews() {
        layout = (RelativeLayout) findChildView(R.id.magic_prop_layout);
        layout.setVisibility(View.GONE);
        moveImage = (MoveImageView) findChildView(R.id.magic_prop_image);
        WindowManager windowManager = (WindowManager) ShowSelfApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        availableHeight = screenHeight - Utils.getStatusBarHeight();
    }

    private void startTimer() {
        // Delay 0 and period 600 ms: the first tick comes at once, then one per 600 ms on the
        // timer's own thread, which only sends a message to the handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Handler h = handler;
                // Copied to a local first because release may null the field between the check and
                // the send.
                if (h == null) return;
                Message message = new Message();
                message.what = 111;
                h.sendMessage(message);
            }
        }, 0, 600);
    }

    private void loadImages(String filePath) {
        // A cancelled Timer cannot be scheduled again, so each load cancels the old one and
        // creates a new Timer, then resets index, lists and drag mode for the new sequence.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        imagePaths.clear();
        sortedEntries.clear();
        currentIndex = 0;
        dragged = false;
        File file = new File(filePath);
        File[] files = file.listFiles();
        // listFiles gives null when the path is not a readable directory; that, or an empty
        // directory, ends the load with the new timer unstarted and the layout unchanged.
        if (files == null) return;
        if (files.length > 0) {
            for (File file1 : files) {
                String path = file1.getAbsolutePath();
                imagePaths.add(path);
                try {
                    // the frame order sits between the last '_' and the last '@' of the file name
                    int sortedIndex = Integer.parseInt(path.substring(path.lastIndexOf("_") + 1, path.lastIndexOf("@")));
                    sortedEntries.add(new FrameEntry(sortedIndex, file1.getAbsolutePath()));
                } catch (Exception e) {
                    // A name without a parsable number is logged and left out of sortedEntries.
                    e.printStackTrace();
                }
            }
            if (sortedEntries.size() > 0) {
                // Files with equal indices keep their listing order.
                Collections.sort(sortedEntries, new Comparator<FrameEntry>() {

                    @Override
                    public int compare(FrameEntry o1, FrameEntry o2) {
                        if (o1.index > o2.index) {
                            return 1;
                        } else if (o1.index < o2.index) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                // Once any name parsed, imagePaths is rebuilt from the sorted entries, dropping
                // files whose names did not parse; if none parsed, listing order is kept.
                imagePaths.clear();
                for (FrameEntry entry : sortedEntries) {
                    imagePaths.add(entry.path);
                }
            }
            String imagePath = imagePaths.get(0);
            layout.setVisibility(View.VISIBLE);
            moveImage.screenWidth = screenWidth;
            moveImage.screenHeight = availableHeight;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            // Only bounds are decoded above, and both sides are doubled for display: a 270 x 400
            // frame becomes 540 x 800.
            imageWidth = options.outWidth * 2;
            imageHeight = options.outHeight * 2;
            moveImage.getLayoutParams().height = imageHeight;
            moveImage.getLayoutParams().width = imageWidth;
            moveImage.setImageSize(imageWidth, imageHeight);
            // With 540 px on a 1080 px screen this is 0.5, sent with every frame.
            scaleRatio = imageWidth / (float) screenWidth;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            moveImage.setImageBitmap(bitmap);
            // The local copy stays invisible except while dragged; otherwise frames appear only
            // through the posted StreamEvent.
            moveImage.setAlpha(0f);
            EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.SHOW_MAGIC_PROP, new StreamEvent.StreamParam(imagePath, (screenWidth - imageWidth) / (screenWidth * 2f), (availableHeight - imageHeight) / (availableHeight * 2f), imageWidth / (float) screenWidth, 0f, 0.8f)));
            moveImage.setTouchEvent(new MoveImageView.OnTouchEventListener() {
                @Override
                public void onTouchStart() {
                    moveImage.setAlpha(1f);
                    EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.HIDE_MAGIC_PROP));
                    suppressed = true;
                }

                @Override
                public void onTouchEnd(float x, float y, float rawX, float rawY, float scaleRatio) {
                    touchX = x;
                    touchY = y;
                    dragged = true;
                    suppressed = false;
                    if (imagePaths.size() > 0 && currentIndex < imagePaths.size()) {
                        EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.SHOW_MAGIC_PROP, new StreamEvent.StreamParam(imagePaths.get(currentIndex), touchX, touchY, MagicPropController.this.scaleRatio, 0f, 0.8f)));
                        currentIndex++;
                        if (currentIndex == imagePaths.size()) {
                            currentIndex = 0;
                        }
                    }
                    moveImage.setAlpha(0f);
                }
            });
            startTimer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMagicPropEvent(MagicPropEvent event) {
        switch (event.getType()) {
            case HIDE_MAGIC_PROP:
                hideMagicProp();
                break;
            case SHOW_MAGIC_PROP:
                // args[0] must be a String path to the frame directory; a new show event replaces
                // any sequence already playing.
                loadImages((String) event.getArgs()[0]);
                break;
            default:
                break;
        }
    }

    public void release() {
        if (handler != null) {
            // Pending tick messages are dropped and the field nulled so later TimerTask runs send
            // nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        EventBus.getDefault().unregister(this);
    }

    public void hideMagicProp() {
        if (layout != null) {
            // Hides the local view and stream prop and stops ticks, but keeps the handler and
            // EventBus registration, so a later show event can start a sequence again.
            layout.setVisibility(View.GONE);
        }
        EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.HIDE_MAGIC_PROP));
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
