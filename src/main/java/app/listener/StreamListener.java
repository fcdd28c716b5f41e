package app.listener;

import render.StreamResolver;

/** Told when the PK opponent's stream plays, with the render callback that takes its frames. */
public interface StreamListener {
    void onStreamReady(StreamResolver resolver, String streamId);
}
