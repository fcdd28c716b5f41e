/*
 * Span that marks a run of text as a link. It keeps a label and a target and hands the target to a
 * listener when clicked.
 */
package chat.badge;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableLinkSpan extends ClickableSpan implements View.OnClickListener{

    private String target;
    private String label;
    private OnLinkClickListener listener;

    /**
     * 构造方法
     */
    public ClickableLinkSpan(String label,String target, OnLinkClickListener listener) {
        this.target = target;
        this.label = label;
        this.listener = listener;
    }

    public String getLabel() {
        return label;
    }

    public String getTarget() {
        return target;
    }

    /**
     * Only target reaches the listener; with no listener the click does nothing.
     */
    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onLinkClick(target);
        }
    }

    /**
     * super is not called, so the base class's link colour is not applied either and the text
     * keeps the surrounding paint.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false); // 如果不想显示下划线可以设置为 false
    }

    /**
     * 点击接口
     */
    public interface OnLinkClickListener {
        void onLinkClick(String target);
    }
}
