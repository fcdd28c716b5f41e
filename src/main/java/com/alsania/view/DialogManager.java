/*
 * A singleton tied to a context. getInstance(context) makes a new manager when none exists or the
 * held activity is finishing or destroyed; the no-argument accessors return whatever is held,
 * possibly null. show copies NotificationNumber's pending messages into its own list, builds a
 * dialog with a GuideAdapter over that list and sets the static flag. refresh, showNext and
 * dismiss then update the list, the adapter and the flag.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;
import android.widget.ListView;

import com.alsania.domain.GuideMessageInfo;
import com.alsania.domain.NotificationNumber;

import java.util.ArrayList;
import java.util.List;

import app.adapter.GuideAdapter;

/**
 * Shows the pending guide messages (NotificationNumber's list) in one dialog at a time, one row a
 * message. visible tells whether that dialog is on screen.
 */
public class DialogManager {
    /**
     * Static, so it tracks whichever manager is current; cleared by dismiss, by the dialog's
     * dismiss listener and when a new manager is made.
     */
    public static boolean visible;
    private static DialogManager instance;

    private final Context context;
    private final List<GuideMessageInfo> messages = new ArrayList<>();
    private Dialog dialog;
    private GuideAdapter adapter;

    private DialogManager(Context context) {
        this.context = context;
    }

    public static synchronized DialogManager getInstance(Context context) {
        if (instance == null || isGone(instance.context)) {
            instance = new DialogManager(context);
            visible = false;
        }
        return instance;
    }

    private static boolean isGone(Context c) {
        // A non-activity context, such as the application, never counts as gone.
        if (!(c instanceof android.app.Activity)) {
            return false;
        }
        android.app.Activity a = (android.app.Activity) c;
        // isDestroyed exists only from API 17, so older devices check finishing alone.
        return a.isFinishing() || (Build.VERSION.SDK_INT >= 17 && a.isDestroyed());
    }

    public static DialogManager getInstance() {
        return instance;
    }

    public static DialogManager getCurrent() {
        return instance;
    }

    public static DialogManager current() {
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public static boolean isShown() {
        return instance != null && visible;
    }

    public void show() {
        // With no pending messages no dialog is built, and visible stays as it was.
        if (!loadMessages()) {
            return;
        }
        dialog = new Dialog(context, 2131887254);
        ListView listView = new ListView(context);
        adapter = new GuideAdapter(context, messages, this, dialog);
        listView.setAdapter(adapter);
        dialog.setContentView(listView);
        dialog.setCancelable(true);
        // Outside an activity there is no activity window to attach to, so from API 26 the dialog
        // uses the overlay window type, which needs the draw-over-other-apps permission.
        if (!(context instanceof android.app.Activity) && Build.VERSION.SDK_INT >= 26) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.setOnDismissListener(d -> visible = false);
        dialog.show();
        visible = true;
    }

    private boolean loadMessages() {
        messages.clear();
        List<GuideMessageInfo> pending = NotificationNumber.getShareNotificationNum().getMessages();
        if (pending != null) {
            messages.addAll(pending);
        }
        return !messages.isEmpty();
    }

    /** True when the pending list differs from the one on screen. */
    public boolean needsRefresh() {
        List<GuideMessageInfo> pending = NotificationNumber.getShareNotificationNum().getMessages();
        // Compares element by element in order: pending [a, b] against shown [a] gives true; a
        // null pending list counts as empty.
        return pending == null ? !messages.isEmpty() : !pending.equals(messages);
    }

    public void refresh() {
        if (!loadMessages()) {
            dismiss();
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The first guide is done: show the rest, or close when none is left. */
    public void showNext() {
        if (!messages.isEmpty()) {
            // The finished guide is also removed, by its first equal element, from the list
            // NotificationNumber returns, so it does not come back on the next load.
            GuideMessageInfo done = messages.remove(0);
            List<GuideMessageInfo> pending = NotificationNumber.getShareNotificationNum().getMessages();
            if (pending != null) {
                pending.remove(done);
            }
        }
        if (messages.isEmpty()) {
            dismiss();
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onGuideFinished() {
        showNext();
    }

    public void dismiss() {
        // The flag is cleared even when no dialog is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        visible = false;
    }
}
