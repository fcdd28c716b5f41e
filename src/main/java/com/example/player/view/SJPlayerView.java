/*
 * Stacks a TextureView and a placeholder ImageView from one layout and shows one or the other.
 * Every constructor ends in initView, which inflates the layout into this frame, caches both
 * children and sets the placeholder image from AppConfig.
 */
package com.example.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sjmedia.R;

import config.AppConfig;

public class SJPlayerView extends FrameLayout {
    public ImageView ivHolderView;
    public TextureView texturePlayer;

    public SJPlayerView(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.sj_player_view, this,true);
        texturePlayer = (TextureView) findViewById(R.id.texture_player);
        ivHolderView = (ImageView) findViewById(R.id.iv_holder_view);

        // AppConfig.instance is read during construction, so it must be set before the first view
        // is built.
        ivHolderView.setImageResource(AppConfig.instance.getHolderImageRes());
    }

    public ImageView getIv_holder_view() {
        return ivHolderView;
    }

    public TextureView getTexture_player() {
        return texturePlayer;
    }

    public void setHolderVisibility(int visibility){
        ivHolderView.setVisibility(visibility);
        // VISIBLE shows the placeholder with ic_player_holder and removes the texture from layout;
        // any other value, such as GONE, shows the texture and clears the image with resource 0.
        if(visibility == VISIBLE){
            texturePlayer.setVisibility(GONE);
            ivHolderView.setImageResource(R.drawable.ic_player_holder);
        } else {
            texturePlayer.setVisibility(VISIBLE);
            ivHolderView.setImageResource(0);
        }
    }

    public SJPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public SJPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }
}
