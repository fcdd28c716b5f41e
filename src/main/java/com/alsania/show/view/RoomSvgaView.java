/*
 * Plays platform animations from SVGA files, each in its own SVGAImageView child, with the
 * children kept in ascending play-index order. A CodeArgsMessage with code 0 carries a JSON
 * request; handleSvgaRequest validates it, finds the insert position and calls addSvgaView, which
 * opens the file and hands it to SvgaLoadCallback for parsing. When playback ends or loading
 * fails, finishPlatformAnimation removes the child and reports the request's JSON text to the
 * activity on its GL thread, unless the activity is exiting. Code 1 stops children by template id,
 * and detaching from the window stops all of them.
 */
package com.alsania.show.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import svga.SvgaParser;

import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.ui.show.TelraFenActivity;

import event.CodeArgsMessage;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import app.config.ImageLoader2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RoomSvgaView extends FrameLayout {
    /**
     * Stored as each child's view tag: index orders the children and rejects duplicates, and
     * templateId selects which children to stop.
     */
    public class SvgaTag {
        public int index;// 判断一个动画是否是同一个动画的 index 值
        public int templateId; // 平台动画的模板 code

        public SvgaTag(int index, int templateId) {
            this.index = index;
            this.templateId = templateId;
        }
    }

    public TelraFenActivity activity;

    public RoomSvgaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The context must be an TelraFenActivity, or this cast throws.
        activity = (TelraFenActivity) context;

    }

    public final void addSvgaView(int srcIndex, String svgaPath, int index, int templateId, String message) {
        SVGAImageView svgaImageView = new SVGAImageView(activity);
        svgaImageView.setTag(new SvgaTag(index, templateId));
        // The child is added before the file is opened, so a missing file removes it again in
        // finishPlatformAnimation while still reporting the finish to the activity.
        addView(svgaImageView, srcIndex);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(svgaPath);
        } catch (FileNotFoundException e) {
            // the file in this path is not exist, return
            finishPlatformAnimation(message, svgaImageView);
            return;
        }
        new SvgaParser(activity).parse(inputStream, svgaPath, new SvgaLoadCallback(this, svgaImageView, message), true);
    }

    /**
     * removeView may be null for requests that never got a child. The exit flag is checked both
     * before posting and inside the runnable, because an exit can be requested while the post is
     * pending.
     */
    public final void finishPlatformAnimation(String message, View removeView) {
        if (removeView != null) {
            removeView(removeView);
        }
        if (activity.isExitRequested()) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isExitRequested()) {
                    return;
                }
                activity.playPlatFormAnimationFinish(message);
            }
        });
    }

    public final void stopSvgaByTemplate(int templateId) {
        // Iterating backwards visits every child; a templateId of 0 matches all children
        // regardless of their tag.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            Object tag = getChildAt(i).getTag();
            if (templateId == 0 || (tag != null && tag instanceof SvgaTag && templateId == ((SvgaTag) tag).templateId)) {
                ImageLoader2.stop(((SVGAImageView) getChildAt(i)));
            }
        }
    }

    public void clearAll() {
        stopSvgaByTemplate(0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        clearAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsMessage event) {
        // Code 0 expects a JSONObject in args[0]; code 1 expects an Integer template id. Other
        // codes are ignored.
        switch (event.code) {
            case 0:
                handleSvgaRequest(((JSONObject) event.args[0]));
                break;
            case 1:
                stopSvgaByTemplate((int) event.args[0]);
                break;
        }
    }

    /**
     * @param object 用于播放 svga 的描述性字段
     * @description 处理平台动画相关数据，进行播放
     */
    public final void handleSvgaRequest(JSONObject object) {
        // optInt returns 0 for missing fields, so a request without playIndex or playTemplate uses
        // 0.
        int index = object.optInt("playIndex");
        int templateId = object.optInt("playTemplate");
        String svgaPath = object.optString("svga");
        if (TextUtils.isEmpty(svgaPath)) {
            // the svga path in the message is invalid, return
            finishPlatformAnimation(object.toString(), null);
            return;
        }
        // Children are sorted by index: an equal index counts as a duplicate and is reported
        // finished without playing, the first larger index gets the new view inserted before it,
        // and reaching the end appends. With indices 2, 5, 9, a request of 6 goes to position 2,
        // 12 goes to position 3, and 5 is dropped. With no children the loop is skipped and
        // position stays 0.
        int position = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child's tag is cast to SvgaTag.
            int playIndex = ((SvgaTag) getChildAt(i).getTag()).index;
            if (index == playIndex) {
                finishPlatformAnimation(object.toString(), null);
                return;
            } else if (index < playIndex) {
                position = i;
                break;
            } else if (i == getChildCount() - 1) {
                position = i + 1;
                break;
            }
        }
        addSvgaView(position, svgaPath, index, templateId, object.toString());
    }
}
