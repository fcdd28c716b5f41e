/*
 * Previews one picked file full screen: a looping video when the resourceType extra is 1, which is
 * also its default, and otherwise an image sized to the screen width. onCreate sets the layout
 * before init, which looks up the views, reads the path and chooses the branch. The pause, resume
 * and destroy hooks then drive the video view, which is assigned only in the video branch.
 */
package com.alsania.shortvideo.activity;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.alsania.ui.BaseActivity;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import app.config.ImageLoader2;

import xyz.doikki.videoplayer.player.VideoView;

import app.util2.DensityUtils;

public class WorksPreviewActivity extends BaseActivity {
    /**
     * Stays null unless resourceType is 1, which is why the lifecycle hooks check it.
     */
    public VideoView videoView;
    public ImageView imageView;
    public int resourceType;
    /**
     * Path from the path extra, used for images as well as videos.
     */
    public String videoPath;

    public final void startVideoPlayback() {
        videoView.setUrl(videoPath);
        videoView.setScreenScaleType(6);
        videoView.setLooping(true);
        videoView.start();
    }

    public final void loadImagePreview() {
        // The bitmap is decoded first only to read its size. Height = screen width × h / w, so a
        // 1000×1500 image on a 1080-px-wide screen gets 1620 px. The image is then loaded again
        // through ImageLoader2 into the resized view.
        Glide.with(this)
                .asBitmap()
                .load(videoPath)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        double w = bitmap.getWidth();
                        double h = bitmap.getHeight();
                        // The image view must sit in a RelativeLayout, or this cast fails.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.width = DensityUtils.getScreenWidth(WorksPreviewActivity.this);
                        layoutParams.height = (int) (DensityUtils.getScreenWidth(WorksPreviewActivity.this) * (h / w));
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        imageView.setLayoutParams(layoutParams);
                        ImageLoader2.loadImage(WorksPreviewActivity.this, videoPath, imageView);
                    }
                });
    }

    @Override
    public void init() {
        TextView tvTitle = (TextView) findViewById(2131300586);
        tvTitle.setText("作品预览");
        // Stroking the glyphs as well as filling them, with a stroke width of 1, makes the title
        // look bolder.
        tvTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        tvTitle.getPaint().setStrokeWidth(1);
        ((Button) findViewById(2131296598)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        videoPath = getIntent().getStringExtra("path");
        // A missing resourceType defaults to 1, which takes the video branch.
        resourceType = getIntent().getIntExtra("resourceType", 1);
        if (resourceType == 1) {
            videoView = findViewById(2131301200);
            videoView.setVisibility(View.VISIBLE);
            findViewById(2131298580).setVisibility(View.GONE);
            startVideoPlayback();
        } else {
            imageView = findViewById(2131298580);
            imageView.setVisibility(View.VISIBLE);
            findViewById(2131301200).setVisibility(View.GONE);
            loadImagePreview();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since init finds its views in it.
        setContentView(2131494696);
        setLightMode();
        init();
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player; skipped for image previews, where videoView is never assigned.
        if (videoView != null) {
            videoView.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback while the screen is hidden; onResume starts it again.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }
    }
}
