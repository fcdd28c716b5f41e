package app.media.listener;

import androidx.annotation.NonNull;

import player.RefreshLayout;

/**
 * Called with the player whose buffering changed; the argument is declared non-null.
 */
public interface BufferListener {
    void onBufferUpdate(@NonNull RefreshLayout mediaPlayer);
}
