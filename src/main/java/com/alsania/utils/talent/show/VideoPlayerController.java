package com.alsania.utils.talent.show;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

/**
 * Plays a recorded clip in its video view, follows the screen's lifecycle (pauses with it and goes
 * on where it stopped) and reads a clip's length.
 */
public class VideoPlayerController {
    private final Activity activity;
    private final MyVideoView videoView;
    private boolean playing;
    private int position;

    public VideoPlayerController(Activity activity, MyVideoView videoView) {
        this.activity = activity;
        this.videoView = videoView;
    }

    /** The clip's length in seconds, 0 when it can't be read. */
    public int getDuration(Uri uri) {
        if (uri == null) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(activity, uri);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Plays the clip from its start; a tap on the overlay pauses or goes on, and it hides at the end. */
    public void play(Uri uri, final View overlay) {
        overlay.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
                playing = false;
            } else {
                videoView.start();
                playing = true;
            }
        });
        videoView.setOnCompletionListener(mp -> {
            playing = false;
            position = 0;
            overlay.setVisibility(View.GONE);
        });
        videoView.setVideoURI(uri);
        position = 0;
        videoView.start();
        playing = true;
    }

    public void onActivityStart() {
        if (playing) {
            videoView.resume();
            videoView.seekTo(position);
            videoView.start();
        }
    }

    public void onActivityPause() {
        if (videoView.isPlaying()) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    public void onActivityStop() {
        if (playing) {
            videoView.suspend();
        }
    }

    public void release() {
        playing = false;
        videoView.stopPlayback();
    }
}
