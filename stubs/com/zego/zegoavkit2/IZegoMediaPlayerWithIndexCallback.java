// Stand-in for the ZEGO LiveRoom SDK (zegoavkit2; not served by any registry): only the members the app calls.
package com.zego.zegoavkit2;

import android.graphics.Bitmap;

public interface IZegoMediaPlayerWithIndexCallback {
    void onPlayStart(int playerIndex);
    void onPlayPause(int playerIndex);
    void onPlayResume(int playerIndex);
    void onPlayStop(int playerIndex);
    void onPlayError(int playerIndex, int errorCode);
    void onVideoBegin(int playerIndex);
    void onAudioBegin(int playerIndex);
    void onPlayEnd(int playerIndex);
    void onBufferBegin(int playerIndex);
    void onBufferEnd(int playerIndex);
    void onSeekComplete(int playerIndex, long milliSeconds, int errorCode);
    void onSnapshot(Bitmap bitmap, int playerIndex);
    void onLoadComplete(int playerIndex);
    void onProcessInterval(long milliSeconds, int playerIndex);
    void onReadEOF(int playerIndex);
}
