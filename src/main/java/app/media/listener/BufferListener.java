/*
 * Single-method callback, given the non-null LayoutController on each buffer update.
 */
package app.media.listener;

import androidx.annotation.NonNull;

import app.refresh.LayoutController;

public interface BufferListener {
    void onBufferUpdate(@NonNull LayoutController mediaPlayer);
}
