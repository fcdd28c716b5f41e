/*
 * Shows the audio_picture_layout screen and binds its views. It registers itself as the click
 * listener for six of them, but onClick acts only on back, which finishes the activity. The touch
 * layout's listener never consumes events, and refresh and the handler do nothing.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AudioPicture extends BaseActivity implements View.OnClickListener {
    public Button backButton,shareButton,saveButton;
    public TextView titleView;
    public EditText inputView;
    public RelativeLayout touchLayout;
    public LinearLayout contentLayout;
    public TextView contentView,nameView,timeView;
    public ImageView coverImage;
    public ImageView  avatarImage;
    @Override
    public void init() {
        backButton = (Button)findViewById(R.id.back);
        shareButton  = (Button)findViewById(R.id.btn_share);
        coverImage = (ImageView)findViewById(R.id.pic_cover);
        titleView = (TextView)findViewById(R.id.cover_title);

        avatarImage = (ImageView)findViewById(R.id.iv_avatar_pic);
        inputView = (EditText)findViewById(R.id.et_content_pic);

        nameView = (TextView)findViewById(R.id.nick_pic);
        touchLayout = (RelativeLayout)findViewById(R.id.touch_layout_p);
        contentLayout = (LinearLayout)findViewById(R.id.pic_content_layout);
        contentView = (TextView)findViewById(R.id.content_pic);
        timeView = (TextView)findViewById(R.id.time_pic);
        saveButton = (Button)findViewById(R.id.btn_save);


        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        titleView.setOnClickListener(this);
        inputView.setOnClickListener(this);
        saveButton.setOnClickListener(this);


        // Returning false leaves each touch on this layout to its normal handling.
        touchLayout.setOnTouchListener(new NoopTouchListener());



    }
  public class NoopTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent p1) {
            return false;
        }
    }
    @Override
    public void onClick(View p1) {
        int id=p1.getId();
        // Clicks on the share, save, cover, title and input views reach here but match no case, so
        // nothing happens.
        switch(id){
            case R.id.back:
                finish();
                break;

        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.audio_picture_layout);
        init();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void refresh(Object... params) {

    }
    /**
     * handleMessage only calls the base method, so messages posted here have no effect.
     */
    public Handler handler =new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        };
    };
}
