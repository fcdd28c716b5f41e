/*
 * Plays VAP animations requested over EventBus: a CodeArgsNotice with code 0 carries a JSONObject
 * to play, and code 1 carries a template number to stop. Each animation gets its own AnimView
 * child tagged with an AnimTag, and children stay ordered by ascending playIndex, with a new
 * request replacing any child that has the same playIndex. Image and text slots inside a VAP are
 * filled from the request's picArray and textArray. When an animation completes or fails, its view
 * is removed and the activity is told on its GL thread through playPlatFormAnimationFinish, with
 * the request's JSON string. EventBus registration follows window attach and detach.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.mix.Resource;
import com.tencent.qgame.animplayer.util.ScaleType;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import event.CodeArgsNotice;
import event.CodeArgsTask;

import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 房间内显示 Vap 动画的View
 */
public class RoomVapView extends RelativeLayout {
    /**
     * Used for Glide loads, UI-thread and GL-thread posting, and the exit check in removeVap.
     */
    public TelraFenActivity activity;

    /**
     * The context must be an TelraFenActivity, or the cast throws ClassCastException and the view
     * cannot be inflated.
     */
    public RoomVapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        activity = (TelraFenActivity) context;
    }

    /**
     * Template 0 matches every child in stopVapsByTemplate, so this stops all running animations.
     */
    public void stopAllVaps() {
        stopVapsByTemplate(0);
    }

    /**
     * Inserting at playingIndex keeps children sorted by playIndex; with default drawing order,
     * later children draw over earlier ones, so higher playIndex values end up on top.
     */
    public final void addVapView(int playingIndex, String vapPath, int playIndex, int playTemplate, JSONObject object) {
        AnimView animView = new AnimView(activity);
        animView.setScaleType(ScaleType.CENTER_CROP);
        animView.setTag(new AnimTag(playIndex, playTemplate));
        addView(animView, playingIndex);
        animView.setAnimListener(new IAnimListener() {

            @Override
            public void onFailed(int i, @Nullable String s) {
                // Passing the JSON string (not null) makes removeVap also send the finish
                // notification for this request.
                removeVap(object.toString(), animView);
            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoRender(int i, @Nullable AnimConfig animConfig) {

            }

            @Override
            public void onVideoComplete() {
                removeVap(object.toString(), animView);
            }

            @Override
            public void onVideoDestroy() {

            }

            @Override
            public boolean onVideoConfigReady(@NotNull AnimConfig animConfig) {
                // Layout changes are posted with runOnUiThread so they are applied on the UI
                // thread whichever thread delivers the config.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (animConfig != null) {
                            LayoutParams layoutParams = (LayoutParams) animView.getLayoutParams();
                            layoutParams.width = Utils.getScreenWidth();
                            // Keeps the video's aspect ratio at full screen width; e.g. width 1080
                            // with a 750x1334 config gives 1080*1334/750 = 1920 (integer
                            // division), centred vertically.
                            layoutParams.height = Utils.getScreenWidth() * animConfig.getHeight() / animConfig.getWidth();
                            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            animView.setLayoutParams(layoutParams);
                        } else {
                            LayoutParams layoutParams = new LayoutParams(
                                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            animView.setLayoutParams(layoutParams);
                            animView.setScaleType(ScaleType.FIT_CENTER);
                        }
                    }
                });
                return true;
            }
        });
        animView.setFetchResource(new IFetchResource() {

            @Override
            public void releaseResource(@NotNull List<Resource> list) {

            }

            @Override
            public void fetchImage(
                    @NotNull Resource resource,
                    @NotNull Function1<? super Bitmap, Unit> callback
            ) {
                // Tags look like "picImg" plus an index; e.g. "picImg2" becomes "2" and selects
                // picArray[2].
                String id = resource.getTag();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                id = id.replace("picImg", "");
                // A non-numeric id, a missing picArray or an index past its end all return the
                // placeholder drawable decoded with the ARGB_8888 options.
                if (Utils.isNumeric(id)) {
                    int index = Integer.parseInt(id);
                    final JSONArray picArray = object.optJSONArray("picArray");
                    if (picArray != null && index < picArray.length()) {
                        try {
                            String pic = picArray.getString(index);
                            // Glide loads asynchronously and the VAP callback is invoked from the
                            // target, with the placeholder used if the load fails.
                            Glide.with(activity).asBitmap().load(pic).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource,
                                              @Nullable Transition<? super Bitmap> transition) {
                                    callback.invoke(resource);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    callback.invoke(BitmapFactory.decodeResource(RoomVapView.this.getResources(), 2131231639, options));
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        callback.invoke(BitmapFactory.decodeResource(RoomVapView.this.getResources(), 2131231639, options));
                    }
                } else {
                    callback.invoke(BitmapFactory.decodeResource(RoomVapView.this.getResources(), 2131231639, options));
                }
            }

            @Override
            public void fetchText(@NotNull Resource resource,
                                  @NotNull Function1<? super String, Unit> callback
            ) {
                String id = resource.getTag();
                // Same scheme as images: "textLab3" selects textArray[3], and any id that does not
                // resolve gets an empty string.
                id = id.replace("textLab", "");
                if (Utils.isNumeric(id)) {
                    int index = Integer.parseInt(id);
                    final JSONArray textArray = object.optJSONArray("textArray");
                    if (textArray != null && index < textArray.length()) {
                        try {
                            callback.invoke(textArray.getString(index));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        callback.invoke("");
                    }
                } else {
                    callback.invoke("");
                }
            }

        });
        animView.startPlay(new File(vapPath));
    }

    /**
     * Finds the insert slot by scanning children in order: an equal playIndex replaces that child,
     * the first larger one is inserted before. Example: children [1,3,5] and playIndex 4 give
     * index 2, so [1,3,4,5]. For playIndex 3, the old view is removed and the new one goes to
     * index 1. runOnUiThread runs the removal at once when already on the UI thread, as with
     * EventBus MAIN delivery, so the slot is free before addVapView.
     */
    public final void playVap(final JSONObject object) {
        final int playIndex = object.optInt("playIndex");
        final int playTemplate = object.optInt("playTemplate");
        final String vapPath = object.optString("vap");
        // With no VAP path, nothing is added and the finish notification is sent right away.
        if (TextUtils.isEmpty(vapPath)) {
            removeVap(object.toString(), null);
            return;
        }
        //检测是否已播放过同样level的Vap
        int index;
        for (index = 0; index < getChildCount(); index++) {
            // Assumes every child carries an AnimTag, which holds when children are only added
            // through addVapView.
            int viewPlayIndex = ((AnimTag) getChildAt(index).getTag()).playIndex;
            if (playIndex == viewPlayIndex) {
                removeVap(null, getChildAt(index));
                break;
            } else if (playIndex < viewPlayIndex) {
                break;
            }
        }
        addVapView(index, vapPath, playIndex, playTemplate, object);
    }

    /**
     * A null animMsg (used when replacing a view) or an exiting activity skips the finish
     * notification. The exit flag is checked again on the GL thread because it can change before
     * the runnable runs.
     */
    public final void removeVap(final String animMsg, final View animView) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (animView != null) {
                    removeView(animView);
                }
            }
        });

        if (activity.isExitRequested() || animMsg == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isExitRequested()) {
                    activity.playPlatFormAnimationFinish(animMsg);
                }
            }
        });
    }

    /**
     * Walks from the last child to the first so the remaining indexes stay valid if children are
     * removed while stopping. playTemplate 0 matches every child.
     */
    public final void stopVapsByTemplate(int playTemplate) {
        for (int index = (getChildCount() - 1); index >= 0; index--) {
            Object object = getChildAt(index).getTag();
            if (playTemplate == 0 || (object != null && object instanceof AnimTag && playTemplate == ((AnimTag) object).playTemplate)) {
                stopVap((AnimView) getChildAt(index));
            }
        }
    }

    public void stopVap(@NonNull AnimView animView) {
        if (animView.isRunning()) {
            animView.stopPlay();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // CodeArgsTask(1) is posted before unregistering, then all animations are stopped.
        EventBus.getDefault().post(new CodeArgsTask(1));
        EventBus.getDefault().unregister(this);
        stopAllVaps();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsNotice codeArgsNotice) {
        // args[0] must be a JSONObject for code 0 and an Integer for code 1, or the cast throws.
        switch (codeArgsNotice.code) {
            case 0:
                playVap((JSONObject) codeArgsNotice.args[0]);
                break;
            case 1:
                stopVapsByTemplate((int) codeArgsNotice.args[0]);
                break;
            default:
                break;
        }

    }

    /**
     * Stored as each AnimView's tag: playIndex orders children and identifies replacements, and
     * playTemplate groups views for stopVapsByTemplate.
     */
    public class AnimTag {

        public int playIndex;
        public int playTemplate;

        public AnimTag(int playIndex, int playTemplate) {
            this.playIndex = playIndex;
            this.playTemplate = playTemplate;
        }

    }

}
