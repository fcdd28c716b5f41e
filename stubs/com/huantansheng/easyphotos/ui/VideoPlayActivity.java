// Stand-in for EasyPhotos' video player screen (com.huantansheng.easyphotos), which no registry
// serves: plays the video at the URL it is started with in a VideoView. B and C are the two start
// calls the app's chat lists make.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

public class VideoPlayActivity extends Activity {
    public static final String EXTRA_URL = "video_url";

    public static void B(Context context, String url) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void C(Context context, String url) {
        B(context, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_URL)));
        videoView.setOnCompletionListener(player -> finish());
        videoView.start();
    }
}
