/*
 * Plays a folder of image frames as a magic prop on the stream. Frames are ordered by the number
 * in their file names, and the first frame sizes a draggable preview. A Timer ticks every 600 ms,
 * and a Handler turns each tick into a StreamEvent with a normalized position and scale.
 * MagicPropEvent from the EventBus drives showing and hiding. While the preview is touched, ticks
 * pause and the stream copy is hidden; after a release, frames follow the drop point instead of
 * the centre. release stops the timer, drops the handler and unregisters from the bus.
 */
package app.show.overlay;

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
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import app.util2.ImageViewUtils;

import model.FrameEntry;

import event.MagicPropEvent;
import event.StreamEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MagicPropView {
    public View rootView;
    public MoveImageView moveImage;
    public RelativeLayout magicPropLayout;
    public int screenWidth;
    public int screenHeight;
    public int usableHeight;
    public int imageWidth;
    public int imageHeight;
    public float scale;
    public Timer frameTimer;
    public float touchX;
    public float touchY;
    public int frameIndex = 0;
    public ArrayList<String> framePaths = new ArrayList<>();
    public ArrayList<FrameEntry> frameEntries = new ArrayList<>();
    public boolean dragged = false;
    public boolean touchDown = false;
    /**
     * A no-arg Handler binds to the looper of the thread that builds this object. Ticks from the
     * Timer thread are routed through it, so frame state is only changed on that thread.
     */
    public Handler frameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 111) {
                // Ticks during a touch neither post nor advance, so playback resumes on the frame
                // where it paused.
                if (!touchDown) {
                    // Once the user has dragged, each frame is posted at the stored drop point
                    // rather than at the centre.
                    if (dragged) {
                        if (framePaths.size() > 0 && frameIndex < framePaths.size()) {
                            EventBus.getDefault().post(new StreamEvent(
                                    StreamEvent.StreamOperation.SHOW_MAGIC_PROP,
                                    new StreamEvent.StreamParam(framePaths.get(frameIndex), touchX, touchY, scale, 0f, 0.8f)));
                        }
                    } else if (framePaths.size() > 0) {
                        EventBus.getDefault().post(new StreamEvent(
                                StreamEvent.StreamOperation.SHOW_MAGIC_PROP,
                                new StreamEvent.StreamParam(framePaths.get(frameIndex),
                                        (screenWidth - imageWidth) / (screenWidth * 2f),
                                        (usableHeight - imageHeight) / (usableHeight * 2f),
                                        scale, 0f, 0.8f)));
                    }
                    // The index wraps after the last frame so playback loops. With 3 frames it
                    // runs 0, 1, 2, 0.
                    frameIndex++;
                    if (frameIndex >= framePaths.size()) {
                        frameIndex = 0;
                    }
                }
            }
        }
    };

    public MagicPropView(TelraFenActivity activity, ViewGroup container) {
        rootView = View.inflate(activity, 2131494362, container);
        initViews();
        EventBus.getDefault().register(this);
    }

    public final View findView(int id) {
        return rootView.findViewById(id);
    }

    public final void initViews() {
        magicPropLayout = (RelativeLayout) findView(2131296962);
        magicPropLayout.setVisibility(View.GONE);
        moveImage = (MoveImageView) findView(2131298923);
        WindowManager wm = (WindowManager) ShowSelfApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Vertical centring below uses this height, which excludes the status bar.
        usableHeight = screenHeight - Utils.getStatusBarHeight();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMagicPropEvent(MagicPropEvent event) {
        switch (event.getType()) {
            case SHOW_MAGIC_PROP:
                showMagicProp((String) event.getArgs()[0]);
                break;
            case HIDE_MAGIC_PROP:
                hideMagicProp();
                break;
        }
    }

    public void hideMagicProp() {
        if (magicPropLayout != null) {
            magicPropLayout.setVisibility(View.GONE);
        }
        // Tells the stream to drop the prop and stops further ticks. The cancelled Timer is kept,
        // so the next showMagicProp replaces it.
        EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.HIDE_MAGIC_PROP));
        if (frameTimer != null) {
            frameTimer.cancel();
        }
        if (frameHandler != null) {
            frameHandler.removeCallbacksAndMessages(null);
        }
    }

    // posts a frame tick every 600 ms
    public final void startFrameTimer() {
        // frameTimer must be non-null, and showMagicProp creates it just before this call. The
        // first tick fires at once, then every 600 ms.
        frameTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Returns quietly once release has set the handler to null.
                if (frameHandler == null) return;
                Message msg = new Message();
                msg.what = 111;
                frameHandler.sendMessage(msg);
            }
        }, 0, 600);
    }

    public final void showMagicProp(String folderPath) {
        if (frameTimer != null) {
            frameTimer.cancel();
        }
        // A cancelled Timer cannot be scheduled again, so each show starts with a new one and
        // resets the index and drag state.
        frameTimer = new Timer();
        framePaths.clear();
        frameEntries.clear();
        frameIndex = 0;
        dragged = false;
        File propDir = new File(folderPath);
        File[] imageFiles = propDir.listFiles();
        // A path that lists no files, whether it is not a directory or is an empty folder, shows
        // nothing and schedules no ticks.
        if (imageFiles == null) return;
        if (imageFiles.length > 0) {
            for (File imageFile : imageFiles) {
                String imagePath = imageFile.getAbsolutePath();
                framePaths.add(imagePath);
                try {
                    int frameNumber = Integer.parseInt(imagePath.substring(
                            imagePath.lastIndexOf("_") + 1, imagePath.lastIndexOf("@")));
                    frameEntries.add(new FrameEntry(frameNumber, imageFile.getAbsolutePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // If at least one name parsed, framePaths is rebuilt from the entries in ascending
            // frame order, which drops files whose names did not parse. Otherwise the listFiles
            // order is kept.
            if (frameEntries.size() > 0) {
                Collections.sort(frameEntries, new Comparator<FrameEntry>() {
                    @Override
                    public int compare(FrameEntry lhs, FrameEntry rhs) {
                        return lhs.index > rhs.index ? 1 : -1;
                    }
                });
                framePaths.clear();
                for (FrameEntry entry : frameEntries) {
                    framePaths.add(entry.path);
                }
            }
            String previewPath = framePaths.get(0);
            magicPropLayout.setVisibility(View.VISIBLE);
            moveImage.screenWidth = screenWidth;
            moveImage.screenHeight = usableHeight;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(previewPath, options);
            // The preview is drawn at twice its decoded size. Scale is that width over the screen
            // width: 270 px decoded on a 1080 px screen gives 540 and 0.5.
            imageWidth = options.outWidth * 2;
            imageHeight = options.outHeight * 2;
            moveImage.getLayoutParams().height = imageHeight;
            moveImage.getLayoutParams().width = imageWidth;
            moveImage.setViewSize(imageWidth, imageHeight);
            scale = imageWidth / (float) screenWidth;

            Bitmap previewBitmap = BitmapFactory.decodeFile(previewPath);
            ImageViewUtils.setBitmapSafe(moveImage, previewBitmap);

            // The preview starts invisible while the stream shows the first frame centred. It
            // becomes visible only during a touch.
            moveImage.setAlpha(0f);
            EventBus.getDefault().post(new StreamEvent(
                    StreamEvent.StreamOperation.SHOW_MAGIC_PROP,
                    new StreamEvent.StreamParam(previewPath,
                            (screenWidth - imageWidth) / (2f * screenWidth),
                            (usableHeight - imageHeight) / (2f * usableHeight),
                            imageWidth / (float) screenWidth, 0f, 0.8f)));

            moveImage.setTouchEvent(new MoveImageView.TouchCallback() {
                @Override
                public void onTouchDown() {
                    // During a touch, the local preview is shown, the stream copy is hidden, and
                    // touchDown pauses the handler.
                    moveImage.setAlpha(1f);
                    EventBus.getDefault().post(new StreamEvent(
                            StreamEvent.StreamOperation.HIDE_MAGIC_PROP));
                    touchDown = true;
                }

                @Override
                public void onTouchUp(float x, float y, float width, float height, float s) {
                    touchX = x;
                    touchY = y;
                    dragged = true;
                    touchDown = false;
                    // Posts the current frame at the drop point right away and advances the index,
                    // so the next tick continues from the following frame.
                    if (framePaths.size() > 0 && frameIndex < framePaths.size()) {
                        EventBus.getDefault().post(new StreamEvent(
                                StreamEvent.StreamOperation.SHOW_MAGIC_PROP,
                                new StreamEvent.StreamParam(framePaths.get(frameIndex), touchX, touchY, scale, 0f, 0.8f)));
                        frameIndex++;
                        if (frameIndex == framePaths.size()) {
                            frameIndex = 0;
                        }
                    }
                    moveImage.setAlpha(0f);
                }
            });

            startFrameTimer();
        }
    }

    public void release() {
        if (frameHandler != null) {
            // With the handler set to null, any timer task that still runs returns without
            // posting.
            frameHandler.removeCallbacksAndMessages(null);
            frameHandler = null;
        }
        if (frameTimer != null) {
            frameTimer.cancel();
            frameTimer = null;
        }
        EventBus.getDefault().unregister(this);
    }
}
