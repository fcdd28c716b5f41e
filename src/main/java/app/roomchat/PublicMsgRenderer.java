/*
 * Two rendering hooks for a public message: one fills a plain TextView, the other fills a message
 * view and subview with a highlight string.
 */
package app.roomchat;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmeza.domain.PublicMsgInfo;
import com.jalmeza.view.PublicMsgSubView;
import com.jalmeza.view.PublicMsgView;

public interface PublicMsgRenderer {
    void renderText(RelativeLayout container, TextView txtView, PublicMsgInfo info, String text);

    void renderFull(RelativeLayout container, PublicMsgView view, PublicMsgSubView txtView, PublicMsgInfo info, String highlight);
}
