/*
 * Receives the parse result for one SVGA file started by RoomSvgaView.addSvgaView, holding the
 * container, the child view and the request's JSON text to report. On success it plays the file
 * once and attaches SvgaFinishCallback; on error it removes the child and reports the finish at
 * once.
 */
package com.alsania.show.view;

import svga.SvgaParser.ParseCallback;
import svga.ZipDownloader;
import svga.SvgaDrawable;

import com.opensource.svgaplayer.SVGAImageView;

import org.jetbrains.annotations.NotNull;

public class SvgaLoadCallback implements ParseCallback {
    public final RoomSvgaView view;
    public final SVGAImageView svgaView;
    public final String fallbackMessage;

    public SvgaLoadCallback(RoomSvgaView view, SVGAImageView svgaView, String message) {
        this.view = view;
        this.svgaView = svgaView;
        this.fallbackMessage = message;
    }

    @Override
    public void onParsed(@NotNull final ZipDownloader videoItem) {
        SvgaDrawable drawable = new SvgaDrawable(videoItem);
        svgaView.setImageDrawable(drawable);
        // A single loop lets playback end, so the finish callback attached below can report
        // completion.
        svgaView.setLoops(1);
        svgaView.startAnimation();
        svgaView.setCallback(new SvgaFinishCallback(this));

    }

    @Override
    public void onError() {
        view.finishPlatformAnimation(fallbackMessage, svgaView);
    }
}
