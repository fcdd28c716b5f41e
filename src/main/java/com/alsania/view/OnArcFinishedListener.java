package com.alsania.view;

/** Told when an ArcView has swept its full turn and hidden itself. */
public interface OnArcFinishedListener {
    void onArcFinished();
}
