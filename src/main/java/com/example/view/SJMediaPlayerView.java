/*
 * Inflates a layout holding a TextureView and a FrameLayout into this RelativeLayout and exposes
 * both through the getters. Each constructor stores the context first, because initView takes its
 * inflater from it.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sjmedia.R;

public class SJMediaPlayerView extends RelativeLayout {
    public Context context;
    public TextureView textureView;
    public FrameLayout flvPlayerContain;

    public SJMediaPlayerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public final void initView() {
        // Uses the stored context field rather than getContext, so the field must be assigned
        // before this call, which every constructor does.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sj_media_player_view, this, true);
        // If the layout lacks either id, findViewById returns null and the matching getter returns
        // null too.
        textureView = findViewById(R.id.texture_view);
        flvPlayerContain = findViewById(R.id.flv_player_contain);
    }

    public FrameLayout getFlv_player_contain() {
        return flvPlayerContain;
    }

    public TextureView getTexture_view() {
        return textureView;
    }

    public SJMediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SJMediaPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }
}
