/*
 * Replaces the given adapter with a SwipeAdapter that delegates to it. Each view holder the inner
 * adapter creates has its itemView moved into a SwipeMenuLayout, and that layout then becomes the
 * holder's itemView. The wrapper relays the inner adapter's change notices through an observer it
 * registers while attached, and it rebuilds each row's menu on every bind. Touches reach a
 * SwipeRowTouch before the list's own handling, so a sideways drag on a row moves the row instead
 * of scrolling the list. Swiping can be turned off for single adapter positions.
 */
package com.alsania.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.swipe.OnCreateMenuListener;
import app.swipe.OnSwipeMenuItemClickListener;
import app.swipe.SwipeMenu;

/**
 * A RecyclerView whose rows slide open to a right menu: once a menu creator is set, every row the
 * adapter makes is put inside a SwipeMenuLayout, the creator fills the row's menu at each bind, and
 * a click on a menu item reaches the menu listener with the row's adapter position.
 */
public class SwipeRecyclerView extends RecyclerView {

    private OnCreateMenuListener menuCreator;
    private OnSwipeMenuItemClickListener menuItemClickListener;
    /**
     * Positions are stored by number, as set; each bind checks the row's position against this
     * set.
     */
    private final Set<Integer> disabledPositions = new HashSet<>();
    private final SwipeRowTouch swipeTouch;

    public SwipeRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        swipeTouch = new SwipeRowTouch(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // findChildViewUnder returns the holder's itemView, which is the SwipeMenuLayout, so the
        // touch helper sees the row. Once it claims the gesture, returning true here sends later
        // events to onTouchEvent.
        return swipeTouch.handle(e, findChildViewUnder(e.getX(), e.getY())) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The same check runs here, so moves and the release keep reaching the row's drag after
        // the list has taken the gesture.
        return swipeTouch.handle(e, findChildViewUnder(e.getX(), e.getY())) || super.onTouchEvent(e);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observing stops on detach, so any changes made while detached were missed; a full
        // refresh follows registering again.
        if (getAdapter() instanceof SwipeAdapter && !((SwipeAdapter) getAdapter()).observing) {
            ((SwipeAdapter) getAdapter()).startObserving();
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Takes the observer off the inner adapter while the list is off the window.
        if (getAdapter() instanceof SwipeAdapter) {
            ((SwipeAdapter) getAdapter()).stopObserving();
        }
    }

    /**
     * Takes effect at the next setAdapter call; an adapter set before this is not wrapped.
     */
    public void setSwipeMenuCreator(OnCreateMenuListener menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnItemMenuClickListener(OnSwipeMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    /** Whether the row at this adapter position can be swiped open. */
    /** Closes every row whose menu is open. */
    public void closeMenu() {
        // Walks only the rows currently attached, which are the ones on screen.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SwipeMenuLayout && ((SwipeMenuLayout) getChildAt(i)).isMenuOpen()) {
                ((SwipeMenuLayout) getChildAt(i)).smoothCloseMenu();
            }
        }
    }

    public void setSwipeItemMenuEnabled(int position, boolean enabled) {
        // The flag is stored even for a position past the item count. The refresh below runs only
        // for an existing item, and its rebind applies the flag.
        if (enabled) disabledPositions.remove(position);
        else disabledPositions.add(position);
        Adapter<?> adapter = getAdapter();
        if (adapter != null && position < adapter.getItemCount()) adapter.notifyItemChanged(position);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // A null adapter, or one set when no creator exists yet, passes through unchanged and gets
        // no swipe rows.
        super.setAdapter(adapter == null || menuCreator == null ? adapter : new SwipeAdapter(adapter));
    }

    /**
     * Mirrors the inner adapter's count, view types and ids, so the list sees the same items.
     */
    private class SwipeAdapter extends Adapter<ViewHolder> {

        private final Adapter<ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        SwipeAdapter(Adapter<?> adapter) {
            this.adapter = (Adapter<ViewHolder>) adapter;
            // Stable ids have to be set before any observer registers, and the constructor runs
            // before that can happen.
            setHasStableIds(adapter.hasStableIds());
        }

        /**
         * Guards against registering twice, because both the list's attach and
         * onAttachedToRecyclerView call startObserving.
         */
        private boolean observing;

        /**
         * Relays each change the inner adapter reports to this wrapper's own observers, which
         * include the list.
         */
        private final AdapterDataObserver observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A move is passed on as a full refresh rather than as a move.
                    notifyDataSetChanged();
                }
            };

        private void startObserving() {
            if (!observing) {
                adapter.registerAdapterDataObserver(observer);
                observing = true;
            }
        }

        private void stopObserving() {
            if (observing) {
                adapter.unregisterAdapterDataObserver(observer);
                observing = false;
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            startObserving();
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            stopObserving();
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The inner adapter still creates the holder; only its view is wrapped afterwards.
            ViewHolder holder = adapter.onCreateViewHolder(parent, viewType);
            SwipeMenuLayout layout = new SwipeMenuLayout(parent.getContext());
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            layout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The content keeps the layout params its adapter gave it, or else fills the width and
            // wraps its height; the wrapper row always fills the width.
            layout.addView(holder.itemView, params == null ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) : params);
            // The holder stays the adapter's own, so its binding code runs unchanged; the list
            // shows the row inside the swipe layout.
            try {
                Field itemView = ViewHolder.class.getDeclaredField("itemView");
                itemView.setAccessible(true);
                itemView.set(holder, layout);
            } catch (ReflectiveOperationException e) {
                // onBindViewHolder casts itemView to SwipeMenuLayout, so the swap has to succeed;
                // a failure is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The bind without payloads goes through the payload version so both take one path.
            onBindViewHolder(holder, position, java.util.Collections.emptyList());
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position, @NonNull List<Object> payloads) {
            // The cast holds because every holder came through onCreateViewHolder above.
            SwipeMenuLayout layout = (SwipeMenuLayout) holder.itemView;
            SwipeMenu leftMenu = new SwipeMenu(layout);
            SwipeMenu rightMenu = new SwipeMenu(layout);
            // New menus are built on every bind from the row's view type, so a recycled row never
            // keeps the menu of its earlier item.
            menuCreator.onCreateMenu(leftMenu, rightMenu, getItemViewType(position));
            // getAdapterPosition is read at click time, so a row that has moved since its bind
            // reports where it is now.
            layout.setRightMenu(rightMenu.getMenuItems(), new SwipeMenuLayout.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(SwipeMenuLayout layout, int menuPosition) {
                    if (menuItemClickListener != null) {
                        // The listeners read the second argument as the row's position; the bridge keeps the
                        // clicked item's.
                        menuItemClickListener.onItemClick(new SwipeMenuBridge(layout, menuPosition), holder.getAdapterPosition());
                    }
                }
            });
            // This runs on every bind, so a recycled row takes the flag of its new position; a
            // disabled row is also closed.
            layout.setSwipeEnable(!disabledPositions.contains(position));
            // The inner bind runs last, with the holder whose itemView is now the swipe layout.
            adapter.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            // Only the inner adapter's recycle hook runs; the wrapper keeps no state of its own
            // per holder.
            adapter.onViewRecycled(holder);
        }
    }
}
