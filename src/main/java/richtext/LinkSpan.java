/*
 * A clickable span that reports its display text, not its url, to an optional listener.
 */
package richtext;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan implements View.OnClickListener {

    public interface LinkClickListener {
        public void onLinkClicked(String text);
    }

    public String text;
    public String url;
    public LinkClickListener listener;

    public LinkSpan(String url, String text, LinkClickListener listener) {
        this.text = text;
        this.url = url;
        this.listener = listener;
    }

    public String getUrl() {
        return this.url;
    }

    public String getText() {
        return this.text;
    }

    /**
     * This one method serves both ClickableSpan and View.OnClickListener, since both declare the
     * same signature.
     */
    @Override
    public void onClick(View v) {
        if (null != listener) {
            listener.onLinkClicked(text);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Because super is not called, ClickableSpan's link colour and underline are both skipped,
        // and the text keeps its paint colour.
        ds.setUnderlineText(false);
    }

}
