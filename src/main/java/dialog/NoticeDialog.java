/*
 * Builds and shows dialogs on the caller's context. setup creates a new Dialog around a content
 * view, sizes and places its window, and shows it right away. configure builds a vertical text
 * layout and hands it to setup, so configure needs a context, which only the three-argument
 * constructor supplies. The dismiss listener is stored so that a dialog created later also
 * receives it.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The beauty panel's dialogs: a content view placed on the screen (setup), or a notice with a
 * message, a link that closes it and a button that confirms it (configure). Both show at once.
 */
public class NoticeDialog {
    private Dialog dialog;
    private Context context;
    private NoticeListener listener;
    /**
     * The no-argument constructor leaves this at true, so those dialogs can be cancelled.
     */
    private boolean cancelable = true;
    /**
     * This is kept so that setup can attach it to each Dialog it creates, including ones made
     * after the listener was set.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public NoticeDialog() {
    }

    public NoticeDialog(Context context, NoticeListener listener, boolean cancelable) {
        this.context = context;
        this.listener = listener;
        this.cancelable = cancelable;
    }

    /**
     * Shows content in a dialog of the given style: widthRatio of the screen wide when width is 0,
     * else width x height, at gravity, moved y pixels down.
     */
    public void setup(Context context, View content, float widthRatio, int gravity, int width, int height, int y, int style) {
        this.context = context;
        // Each call creates a new Dialog and replaces the reference to any earlier one. The
        // earlier dialog is not dismissed here.
        dialog = new Dialog(context, style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCancelable(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // A width of 0 means "use the ratio". For example, widthRatio 0.8 on a screen 1080 px
            // wide gives 864 px.
            lp.width = width != 0 ? width : (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
            lp.height = height;
            lp.gravity = gravity;
            lp.y = y;
            window.setAttributes(lp);
        }
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        dialog.show();
    }

    public void configure(String title, String message, String extra, String linkText, int linkColor, String buttonText, int buttonColor) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The padding is 16 dp in pixels, so 48 px at density 3.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        // A null or empty title or extra is left out. The message, link and button are always
        // added.
        if (title != null && !title.isEmpty()) {
            addText(root, title, 0).getPaint().setFakeBoldText(true);
        }
        addText(root, message, 0);
        if (extra != null && !extra.isEmpty()) {
            addText(root, extra, 0);
        }
        TextView link = addText(root, linkText, linkColor);
        // The link only closes the dialog and does not tell the listener.
        link.setOnClickListener(v -> dismiss());
        TextView button = addText(root, buttonText, buttonColor);
        // The button closes the dialog first, then calls the listener with true. A null listener
        // gets nothing.
        button.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onNotice(true);
            }
        });
        // Style 0 and width 0 make the window 80% of the screen width, centred, with its height
        // fitted to the content.
        setup(context, root, 0.8f, android.view.Gravity.CENTER, 0, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0);
    }

    private TextView addText(LinearLayout root, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        // A colour of 0 keeps the default text colour, so fully transparent black cannot be set
        // through this method.
        if (color != 0) {
            view.setTextColor(color);
        }
        root.addView(view);
        return view;
    }

    public void show() {
        // Before the first setup there is no dialog, so this method and dismiss do nothing.
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        // Setting the listener applies it to the current dialog, if there is one, and keeps it for
        // dialogs made later.
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }
}
