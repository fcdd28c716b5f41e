package emoji;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalmeza.R;

import chat.badge.CallbackDrawable;
import chat.badge.ImageSpanCleanupWatcher;

import java.lang.ref.WeakReference;

public class EmojiTextHelper {
	/**
	 * Relays drawable invalidations to the TextView. The view is held weakly, so a drawable that
	 * outlives it does not keep it alive.
	 */
	public static class EmojiCallback implements Drawable.Callback {
		private long lastInvalidateTime;
		private boolean enabled = true;
		private boolean throttle = false;
		private WeakReference<TextView> viewRef;

		public EmojiCallback(TextView view) {
			super();
			viewRef = new WeakReference<>(view);
		}

		public void setThrottled(boolean throttled) {
			this.throttle = throttled;
		}

		@Override
		public void invalidateDrawable(@NonNull Drawable who) {
			if (!enabled) {
				return;
			}
			TextView v = viewRef.get();
			if (v == null) {
				return;
			}
			// In throttled mode a redraw happens only when more than 40 ms have passed since the
			// last one. This keeps many animated emojis from each forcing a redraw every frame.
			if (throttle) {
				if (System.currentTimeMillis() - lastInvalidateTime > 40) {
					lastInvalidateTime = System.currentTimeMillis();
					v.invalidate();
				}
			} else {
				v.invalidate();
			}
		}

		/**
		 * Scheduling is left empty; only invalidation is relayed to the view.
		 */
		@Override
		public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {

		}

		@Override
		public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {

		}
	}

	public static void setEmojiText(TextView view, CharSequence text) {
		setEmojiTextWithAnimation(view, text, true);
	}

	public static void setEmojiTextWithAnimation(TextView view, CharSequence text, boolean isAnimated) {
		applyEmojiText(view, text, isAnimated, TextView.BufferType.SPANNABLE);
	}

	/**
	 * One callback per view is kept in a tag and reused. It must therefore be detached from the
	 * old text's drawables before new text is set.
	 */
	public static void applyEmojiText(TextView view, CharSequence text, boolean isAnimated, TextView.BufferType bufferType) {
		CharSequence oldText = "";
		// If getText throws ClassCastException, oldText stays empty and no old spans are detached.
		try {
			oldText = view.getText();
		} catch (ClassCastException e) {
			e.fillInStackTrace();
		}
		EmojiCallback callback;
		Object callbackObj = view.getTag(R.id.emoji_callback_tag);
		if (callbackObj != null && callbackObj instanceof EmojiCallback) {
			callback = (EmojiCallback) callbackObj;
			// Without this, the previous text's shared drawables would keep invalidating this view
			// for text it no longer shows.
			if (oldText instanceof Spannable) {
				ImageSpan[] spans = ((Spannable) oldText).getSpans(0, oldText.length(), ImageSpan.class);
				for (ImageSpan span : spans) {
					Drawable dr = span.getDrawable();
					if (dr == null) {
						continue;
					}
					if (dr instanceof CallbackDrawable) {
						((CallbackDrawable) dr).removeCallback(callback);
					}
				}
			}
		} else {
			callback = new EmojiCallback(view);
			view.setTag(R.id.emoji_callback_tag, callback);
		}
		view.setText(text, bufferType);
		// Spans are wired on the text read back from the view, because with a SPANNABLE buffer the
		// view may hold a different Spannable than the one passed in.
		text = view.getText();
		if (text instanceof Spannable) {
			ImageSpan[] spans = ((Spannable) text).getSpans(0, text.length(), ImageSpan.class);
			CallbackDrawable shared = null;
			if (isAnimated) {
				int sharedCount = 0;
				for (ImageSpan span : spans) {
					Drawable dr = span.getDrawable();
					if (dr == null) {
						continue;
					}
					if (dr instanceof CallbackDrawable) {
						++sharedCount;
						((CallbackDrawable) dr).addCallback(callback);
					} else {
						dr.setCallback(callback);
					}
				}
				// More than five shared drawables switch the callback to throttled redraws.
				callback.setThrottled(sharedCount > 5);
			} else {
				// When not animated, only one shared drawable drives redraws: the one with the
				// fewest frames. Zero means none has been chosen yet.
				int minFrameCount = 0;
				for (ImageSpan span : spans) {
					Drawable dr = span.getDrawable();
					if (dr == null) {
						continue;
					}
					if (dr instanceof CallbackDrawable) {
						CallbackDrawable cbDr = (CallbackDrawable) dr;
						if (!cbDr.isShared()) {
							continue;
						}
						if (minFrameCount == 0 || minFrameCount > cbDr.getFrameCount()) {
							minFrameCount = cbDr.getFrameCount();
							shared = cbDr;
						}
					}
				}
				if (shared != null) {
					shared.addCallback(callback);
				}
			}
			// The watcher is reused per view and covers the whole text. SPAN_PRIORITY makes it
			// notified ahead of ordinary spans.
			ImageSpanCleanupWatcher watcher;
			Object watcherObj = view.getTag(R.id.emoji_span_watcher_tag);
			if (watcherObj != null && watcherObj instanceof ImageSpanCleanupWatcher) {
				watcher = (ImageSpanCleanupWatcher) watcherObj;
			} else {
				watcher = new ImageSpanCleanupWatcher(callback);
				view.setTag(R.id.emoji_span_watcher_tag, watcher);
			}
			((Spannable) text).setSpan(watcher, 0, text.length(), Spanned.SPAN_PRIORITY | Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		view.invalidate();
	}
}
