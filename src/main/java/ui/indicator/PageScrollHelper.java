/*
 * Turns ViewPager-style scroll callbacks into per-page enter, leave, select and deselect events
 * for an indicator, each sent to a NavigatorListener together with the page count. onPageScrolled
 * and onPageSelected drive the four on* methods, which keep state in two sparse maps across calls.
 * selectedFlags holds each index's last select or deselect, and offsets holds how far each page
 * has entered. setTotalCount should come first, because it clears both maps and the loops cover
 * only indices below totalCount. setScrollState must follow the pager's scroll state, because the
 * idle branch and the gates read it.
 */
package ui.indicator;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

public class PageScrollHelper {
    public NavigatorListener listener;

    /**
     * total page size
     */
    public int totalCount;

    /**
     * trigger wether enter or leave when user touch page
     */
    public boolean followTouch;

    public int currentIndex;
    /**
     * This holds the previous currentIndex, saved in onPageSelected. onEnter always lets this
     * index through.
     */
    public int lastIndex;
    public float scrollPosition;
    /**
     * A value of 0 sends onPageScrolled into its settling branch, and a value of 1 opens the gates
     * in onEnter and onLeave.
     */
    public int scrollState;
    public SparseBooleanArray selectedFlags = new SparseBooleanArray();
    /**
     * An index with no entry reads as 0 through get(i, 0.0F), so it counts as not entered. onLeave
     * stores 1 minus the leave percent.
     */
    public SparseArray<Float> offsets = new SparseArray<>();

    public PageScrollHelper() {
    }

    public final void onSelect(int index) {
        if (this.listener != null) {
            this.listener.onSelected(index, this.totalCount);
        }

        // The flag is recorded even when no listener is set.
        this.selectedFlags.put(index, true);
    }

    public final void onLeave(int index, float leavePercent, boolean leftToRight, boolean force) {
        // Without one of these conditions the call is dropped, and the offset is not updated
        // either.
        if (this.followTouch || index == this.currentIndex || this.scrollState == 1 || force) {
            if (this.listener != null) {
                this.listener.onLeaveProgress(index, this.totalCount, leavePercent, leftToRight);
            }

            this.offsets.put(index, 1.0F - leavePercent);
        }

    }

    public final void onEnter(int index, float enterPercent, boolean leftToRight, boolean force) {
        // The neighbour test applies only to the pages directly beside currentIndex that are not
        // yet fully entered (offset not 1).
        if (this.followTouch || index == this.lastIndex || this.scrollState == 1 || (index == this.currentIndex - 1 || index == this.currentIndex + 1) && this.offsets.get(index, 0.0F) != 1.0F || force) {
            if (this.listener != null) {
                this.listener.onEnterProgress(index, this.totalCount, enterPercent, leftToRight);
            }

            this.offsets.put(index, enterPercent);
        }

    }

    public final void onDeselect(int index) {
        if (this.listener != null) {
            this.listener.onDeselected(index, this.totalCount);
        }

        this.selectedFlags.put(index, false);
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public int getScrollState() {
        return this.scrollState;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float currentPosition = (float) position + positionOffset;
        // Moving from a stored 1.3 to position 1 with offset 0.5 gives 1.5, so leftToRight is
        // true. Position equal to the stored value also counts as left to right.
        boolean leftToRight = this.scrollPosition <= currentPosition;
        if (this.scrollState != 0) {
            // While scrolling, a repeat of the same position does nothing. In the idle state the
            // settling pass still runs.
            if (currentPosition == this.scrollPosition) {
                return;
            }

            boolean slideDetected = true;
            int nextPosition = position + 1;
            // An offset of exactly 0 while moving forward means the pager is resting on position.
            // The earlier page is then treated as the partner, and it gets enter 1.0 while
            // position gets leave 1.0.
            if (positionOffset == 0.0F && leftToRight) {
                slideDetected = false;
                nextPosition = position - 1;
            }

            int i;
            // Pages outside the pair being moved are forced to fully entered, so none of them
            // keeps a partial offset after a fast jump.
            for (i = 0; i < this.totalCount; ++i) {
                if (i != position && i != nextPosition && this.offsets.get(i, 0.0F) != 1.0F) {
                    this.onEnter(i, 1.0F, leftToRight, true);
                }
            }

            if (slideDetected) {
                if (leftToRight) {
                    // For position 1 with offset 0.5, page 1 is entered by 0.5 and page 2 is left
                    // by 0.5, which stores 0.5 for each.
                    this.onEnter(position, positionOffset, true, false);
                    this.onLeave(nextPosition, positionOffset, true, false);
                } else {
                    // When moving back from 1.5 to 1.2, the offset becomes 0.8, so page 2 is
                    // entered by 0.8 (stored 0.8) and page 1 is left by 0.8 (stored 0.2).
                    float finalPositionOffset = 1.0F - positionOffset;
                    this.onEnter(nextPosition, finalPositionOffset, false, false);
                    this.onLeave(position, finalPositionOffset, false, false);
                }
            } else {
                float finalPositionOffset = 1.0F - positionOffset;
                this.onEnter(nextPosition, finalPositionOffset, true, false);
                this.onLeave(position, finalPositionOffset, true, false);
            }
        } else {
            // In the idle state every page except currentIndex is flagged selected and fully
            // entered, and currentIndex is left fully (offset 0) and deselected.
            for (int i = 0; i < this.totalCount; ++i) {
                if (i != this.currentIndex) {
                    if (!this.selectedFlags.get(i)) {
                        this.onSelect(i);
                    }

                    if (this.offsets.get(i, 0.0F) != 1.0F) {
                        this.onEnter(i, 1.0F, false, true);
                    }
                }
            }

            this.onLeave(this.currentIndex, 1.0F, false, true);
            this.onDeselect(this.currentIndex);
        }

        // This is stored so that the next call can tell the scroll direction.
        this.scrollPosition = currentPosition;
    }

    public void onPageSelected(int position) {
        this.lastIndex = this.currentIndex;
        this.currentIndex = position;
        // The new current page is sent onDeselect, and every other page not yet flagged is sent
        // onSelect, matching the idle settling above.
        this.onDeselect(position);

        for (int i = 0; i < this.totalCount; ++i) {
            if (i != this.currentIndex && !this.selectedFlags.get(i)) {
                this.onSelect(i);
            }
        }

    }

    public void setListener(NavigatorListener listener) {
        this.listener = listener;
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    /**
     * Both maps are cleared, so no flags or offsets from an earlier page count survive.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        this.selectedFlags.clear();
        this.offsets.clear();
    }

    public interface NavigatorListener {
        void onSelected(int index, int totalCount);

        void onLeaveProgress(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onDeselected(int index, int totalCount);

        void onEnterProgress(int index, int totalCount, float enterPercent, boolean leftToRight);
    }
}
