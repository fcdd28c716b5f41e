/*
 * Holds the data for one public message entry: sender name, its text as a list of styled lines, a
 * background image URL, an optional work card, display flags and an optional render callback. It
 * is a plain holder with getters and setters and no logic of its own.
 */
package com.jalmeza.domain;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class PublicMsgInfo {
    private boolean isCustomMsg;
    private boolean showRest;
    private String uName;
    private ArrayList<SpannableStringBuilder> spannableString;
    private String bg_url;
    private WorkCardInfo workCardInfo;
    private boolean noBg;
    /** Draws a message's text itself when set, after the adapter's own rendering; nothing sets it yet. */
    public RenderCallback callback;

    /**
     * renderText gets one text view; renderFull gets both a main and a sub text view, along with
     * the container and the message.
     */
    public interface RenderCallback {
        void renderText(View container, TextView textView, PublicMsgInfo info, String text);

        void renderFull(View container, TextView mainView, TextView subView, PublicMsgInfo info, String text);
    }

    public boolean isNoBg() {
        return noBg;
    }

    public void setNoBg(boolean noBg) {
        this.noBg = noBg;
    }

    public boolean isShowRest() {
        return showRest;
    }

    public void setShowRest(boolean showRest) {
        this.showRest = showRest;
    }

    public WorkCardInfo getWorkCardInfo() {
        return workCardInfo;
    }

    public void setWorkCardInfo(WorkCardInfo workCardInfo) {
        this.workCardInfo = workCardInfo;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public boolean isCustomMsg() {
        return isCustomMsg;
    }

    public void setCustomMsg(boolean customMsg) {
        isCustomMsg = customMsg;
    }

    public String getName() {
        return uName;
    }

    public void setName(String name) {
        this.uName = name;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this message.
     */
    public ArrayList<SpannableStringBuilder> getContent() {
        return spannableString;
    }

    public void setContent(ArrayList<SpannableStringBuilder> content) {
        this.spannableString = content;
    }
}
