/*
 * Wraps a dialog so its show and dismiss events form an RxJava lifecycle stream that can end
 * subscriptions automatically. The constructor installs internal listeners that push SHOW or
 * DISMISS into a BehaviorSubject and then forward to any listener a caller set; the overridden
 * setters only store the caller's listener, so the internal ones stay in place. bindToLifecycle
 * maps the latest event to the event that ends the binding: bound while shown, a stream completes
 * at DISMISS, and bound after DISMISS it fails with OutsideLifecycleException.
 */
package com.alsania.view;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.OutsideLifecycleException;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

public class LifecycleDialog extends SafeDialog implements LifecycleProvider<LifecycleDialog.LifecycleEvent> {
    /**
     * A BehaviorSubject keeps the latest event for new subscribers, which lets bindToLifecycle
     * tell whether the dialog is currently shown.
     */
    private final BehaviorSubject<LifecycleEvent> lifecycleSubject = BehaviorSubject.create();

    private static final Function<LifecycleEvent, LifecycleEvent> eventMapper = event -> mapLifecycleEvent(event);

    private OnShowListener onShowListener;
    private OnDismissListener onDismissListener;

    public LifecycleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initListeners();
    }

    @SuppressWarnings({"CheckResult", "ConstantConditions"})
    private static LifecycleEvent mapLifecycleEvent(LifecycleEvent event) throws Exception {
        switch (event) {
            case SHOW:
                return LifecycleEvent.DISMISS;
            case DISMISS:
                throw new OutsideLifecycleException("Cannot bind to Dialog lifecycle when outside of it.");
            default:
                throw new UnsupportedOperationException("Binding to " + event + " not yet implemented");
        }
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycle.bind(lifecycleSubject, eventMapper);
    }

    @NonNull
    @Override
    public Observable<LifecycleEvent> lifecycle() {
        // hide() returns a view that cannot be cast back to the subject, so callers cannot push
        // events into it.
        return lifecycleSubject.hide();
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull LifecycleEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    private OnShowListener internalShowListener = new OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            // The event is emitted before the caller's listener runs, so bound streams react
            // first.
            lifecycleSubject.onNext(LifecycleEvent.SHOW);
            if (onShowListener != null)
                onShowListener.onShow(dialog);
        }
    };

    private OnDismissListener internalDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            lifecycleSubject.onNext(LifecycleEvent.DISMISS);
            if (onDismissListener != null)
                onDismissListener.onDismiss(dialog);
        }
    };

    private void initListeners() {
        // The super setters are used because this class's overrides only store a caller listener;
        // calling them here would put the internal listener in the forwarding field and nothing
        // would be installed on the dialog.
        super.setOnShowListener(internalShowListener);
        super.setOnDismissListener(internalDismissListener);
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        // Only stored; the internal dismiss listener stays installed and forwards to this one
        // after emitting DISMISS.
        onDismissListener = listener;
    }

    @Override
    public void setOnShowListener(@Nullable OnShowListener listener) {
        onShowListener = listener;
    }

    public enum LifecycleEvent {
        SHOW,
        DISMISS
    }

}
