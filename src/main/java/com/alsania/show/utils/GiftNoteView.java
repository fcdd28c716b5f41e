/*
 * Shows a short text note in a bubble with a pointer above an anchor view, then hides it. showTip
 * sets the text, measures the note, builds its background in updateBackground, places it with
 * updatePosition, fades it in and schedules a hide after 3 seconds on hideHandler. hideTip fades
 * the note out, and the animating flag keeps a second fade-out from starting while one runs;
 * clearTip removes the note at once. The note starts hidden, and onDestroy ends the use of the
 * handler.
 */
package com.alsania.show.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.OffsetEdgeTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.TriangleEdgeTreatment;
import com.valsatia.ui.databinding.RoomGiftNoteLayoutBinding;
import com.alsania.ui.R;

import app.util2.DensityUtils;

public class GiftNoteView extends ConstraintLayout {
    /**
     * True from the start of a fade-out until its end; hideTip does nothing while it is set.
     */
    public boolean animating;
    public RoomGiftNoteLayoutBinding binding;
    public Context context;
    public Handler hideHandler = new Handler();

    public GiftNoteView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.animating = false;
        this.context = context;
        // Inflated straight into this layout, with attachToRoot true.
        RoomGiftNoteLayoutBinding inflatedBinding = (RoomGiftNoteLayoutBinding) DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_gift_note_layout, this, true);
        this.binding = inflatedBinding;
        // Disabling clipping lets the note draw outside this view's bounds.
        setClipToPadding(false);
        setClipChildren(false);
        // 8 is View.GONE: the note stays hidden until showTip.
        inflatedBinding.noteView.setVisibility(8);
    }

    /**
     * Fires from the delayed post in showTip. Does nothing once onDestroy has cleared the
     * handler.
     */
    private void onHideTimeout() {
        if (this.hideHandler != null) {
            hideTip();
        }
    }

    public void hideTip() {
        // Notes that are hidden or already fading out are left alone.
        if (this.binding.noteView.isShown() && !this.animating) {
            Animation fadeOut = AnimationUtils.loadAnimation(this.context, R.anim.gift_note_fade_out);
            this.binding.noteView.startAnimation(fadeOut);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    GiftNoteView.this.animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Setting GONE at the end keeps the note hidden once the fade-out finishes.
                    GiftNoteView.this.animating = false;
                    GiftNoteView.this.binding.noteView.setVisibility(8);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /** Drops the pending hide and takes the note away at once, as when the panel closes. */
    public void clearTip() {
        Handler handler = this.hideHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        this.binding.noteView.clearAnimation();
        this.binding.noteView.setVisibility(8);
    }

    /**
     * Builds a rounded rectangle with a triangle on the bottom edge, moved off centre by offset;
     * alignLeft flips the sign. Example at 2 px per dp with width 200: halfWidth is 100 - 20 = 80,
     * the triangle is 14, and offset is (int)(80 - 14 / 0.866) = 63, or -63 when aligning left.
     */
    public final void updateBackground(int width, boolean alignLeft) {
        int triangleSize = DensityUtils.dp2px(7.0f);
        float halfWidth = (width / 2) - DensityUtils.dp2px(10.0f);
        float triangleHeight = triangleSize;
        int offset = (int) (halfWidth - (triangleHeight / 0.866f));
        if (alignLeft) {
            offset = -offset;
        }
        ShapeAppearanceModel shapeModel = ShapeAppearanceModel.builder().setAllCornerSizes(DensityUtils.dp2px(10.0f)).setBottomEdge(new OffsetEdgeTreatment(new TriangleEdgeTreatment(triangleHeight, false), offset)).build();
        MaterialShapeDrawable background = new MaterialShapeDrawable(shapeModel);
        background.setTint(Color.parseColor("#a8000000"));
        background.setPaintStyle(Paint.Style.FILL);
        this.binding.noteView.setBackground(background);
    }

    public void showTip(View anchor, String note, int position) {
        // Hides any current note first, so an empty note just hides the old one and returns.
        hideTip();
        if (TextUtils.isEmpty(note)) {
            return;
        }
        // the first two of every four positions align the note to the anchor's left edge
        boolean alignLeft = position % 4 == 0 || position % 4 == 1;
        int[] size = new int[2];
        this.binding.noteView.setText(note);
        // measure(0, 0) passes unspecified specs, so the note reports its natural text size.
        this.binding.noteView.measure(0, 0);
        size[0] = this.binding.noteView.getMeasuredWidth();
        size[1] = this.binding.noteView.getMeasuredHeight();
        updateBackground(size[0], alignLeft);
        updatePosition(anchor, size, alignLeft);
        this.binding.noteView.setVisibility(0);
        // Resets the flag in case showTip interrupts a fade-out, so hideTip can run again later.
        this.animating = false;
        this.binding.noteView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.gift_note_fade_in));
        // Removing earlier posts restarts the 3-second timer on each call.
        this.hideHandler.removeCallbacksAndMessages(null);
        this.hideHandler.postDelayed(() -> onHideTimeout(), 3000L);
    }

    /**
     * Writes the anchor's window coordinates into the note's margins, so placement is correct only
     * when this view's origin matches the window's. Example at 2 px per dp, with the anchor at x
     * 100, anchor width 300 and note width 120: left align gives 120, right align gives 100 + 300
     * - 20 - 120 = 260, and top is the anchor's y minus the note height minus 44.
     */
    public final void updatePosition(View anchor, int[] size, boolean alignLeft) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int top = location[1] - size[1];
        int topOffset = DensityUtils.dp2px(22.0f);
        int left = alignLeft ? location[0] + DensityUtils.dp2px(10.0f) : (location[0] + anchor.getWidth()) - DensityUtils.dp2px(10.0f) - size[0];
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.binding.noteView.getLayoutParams();
        marginLayoutParams.leftMargin = left;
        marginLayoutParams.topMargin = top - topOffset;
    }

    /**
     * Clears pending hides and the handler. showTip needs that handler, so this is for teardown
     * only.
     */
    public void onDestroy() {
        Handler handler = this.hideHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.hideHandler = null;
        }
    }
}
