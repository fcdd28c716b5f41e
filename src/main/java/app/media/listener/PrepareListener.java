package app.media.listener;

import androidx.annotation.NonNull;

import player.RefreshLayout;

public interface PrepareListener {

    /**
     * Called when the given player is prepared; the argument is declared non-null.
     */
    void onPrepared(@NonNull RefreshLayout mediaPlayer);

}
