/*
 * Concatenates several ListAdapters into one list, in the order they were added, and merges their
 * sections. Each positional call walks the enabled child adapters, subtracting each child's count
 * until the position falls inside one, and then delegates with the local position. View type ids
 * are offset by the type counts of the children before. Every child's change notifications are
 * forwarded through the composite's own observers.
 */
package app.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import com.commonsware.cwac.sacklist.SackOfViewsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListAdapter implementation that allows composite lists to be constructed by concatenating
 * other adapters.
 */
public class CompositeAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Holds the children in insertion order, and that order fixes both the position ranges and the
     * view-type offsets.
     */
    protected AdapterList adapters = new AdapterList();

    /**
     * Add the given static view to the tail end of the list adapter
     *
     * @param view       View to be added at the tail end of the list adapter.
     * @param selectable whether the view can be selected in the list view.
     */
    public void addView(View view, boolean selectable) {
        List<View> views = new ArrayList<View>(1);
        views.add(view);
        addViews(views, selectable);
    }

    /**
     * Add the given static views to the tail end of the list adapter
     *
     * @param views      Views to be added at the tail end of the list adapter.
     * @param selectable whether the views can be selected in the list view.
     */
    public void addViews(List<View> views, boolean selectable) {
        if (selectable) {
            addAdapter(new NonSelectableViewAdapter(views));
        } else {
            addAdapter(new SackOfViewsAdapter(views));
        }
    }

    /**
     * Registering a forwarder makes any change in the child also notify the composite's observers,
     * so the list refreshes without the caller tracking children.
     */
    public void addAdapter(ListAdapter adapter) {
        adapters.add(adapter);
        adapter.registerDataSetObserver(new DataSetForwarder());
    }

    protected List<ListAdapter> getAdapters() {
        return adapters.getEnabledAdapters();
    }

    @Override
    public int getCount() {
        int total = 0;

        // The total is the sum over enabled children, so children of 3 and 5 items give 8.
        for (ListAdapter adapter : getAdapters()) {
            total += adapter.getCount();
        }

        return total;
    }

    @Override
    public Object getItem(int position) {
        // With children of 3 and 5 items, position 4 skips the first child (4 - 3 = 1) and returns
        // item 1 of the second. Positions past the total return null.
        for (ListAdapter adapter : getAdapters()) {
            int size = adapter.getCount();

            if (position < size) {
                return adapter.getItem(position);
            }

            position -= size;
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        for (ListAdapter adapter : getAdapters()) {
            int size = adapter.getCount();

            if (position < size) {
                return adapter.getItemId(position);
            }

            position -= size;
        }

        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;

        // Walks every wrapper, not just the enabled ones, so type offsets stay stable. For
        // example, if the first child has 2 types, the second child's items get type 2 plus their
        // own type, within the range getViewTypeCount reports.
        for (AdapterWrapper wrapper : adapters.getWrappers()) {

            if (wrapper.enabled) {
                int size = wrapper.adapter.getCount();

                if (position < size) {
                    return viewType + wrapper.adapter.getItemViewType(position);
                }

                position -= size;
            }

            viewType += wrapper.adapter.getViewTypeCount();
        }

        return -1;
    }

    /**
     * Maps a global section index to a position. Each SectionIndexer child's section count is
     * subtracted until the index falls inside one, and the item counts of all children passed over
     * are added to that child's local result. An index beyond every section gives 0.
     */
    public int getPositionForSection(int section) {
        int position = 0;

        for (ListAdapter adapter : getAdapters()) {
            if (adapter instanceof SectionIndexer) {
                Object[] sections =
                        ((SectionIndexer) adapter).getSections();
                int numSections = 0;

                if (sections != null) {
                    numSections = sections.length;
                }

                if (section < numSections) {
                    return position
                            + ((SectionIndexer) adapter)
                            .getPositionForSection(section);
                } else if (sections != null) {
                    section -= numSections;
                }
            }

            position += adapter.getCount();
        }

        return 0;
    }

    /**
     * Works in reverse: the section counts of indexer children passed over are summed. A position
     * inside a child that is not a SectionIndexer, or past the end, reports section 0.
     */
    public int getSectionForPosition(int position) {
        int section = 0;

        for (ListAdapter adapter : getAdapters()) {
            int size = adapter.getCount();

            if (position < size) {
                if (adapter instanceof SectionIndexer) {
                    return section
                            + ((SectionIndexer) adapter)
                            .getSectionForPosition(position);
                }

                return 0;
            } else if (adapter instanceof SectionIndexer) {
                Object[] sections =
                        ((SectionIndexer) adapter).getSections();

                if (sections != null) {
                    section += sections.length;
                }
            }

            position -= size;
        }

        return 0;
    }

    /**
     * Concatenates every indexer child's sections in child order, matching the numbering used by
     * the two lookups above. With no sections it returns an empty array rather than null.
     */
    public Object[] getSections() {
        ArrayList<Object> sections = new ArrayList<Object>();

        for (ListAdapter adapter : getAdapters()) {
            if (adapter instanceof SectionIndexer) {
                Object[] result =
                        ((SectionIndexer) adapter).getSections();

                if (result != null) {
                    for (Object section : result) {
                        sections.add(section);
                    }
                }
            }
        }

        if (sections.size() == 0) {
            return (new String[0]);
        }

        return (sections.toArray(new Object[0]));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (ListAdapter adapter : getAdapters()) {
            int size = adapter.getCount();

            if (position < size) {
                // The recycled view is passed straight to the child. Because view types are offset
                // per child, the list hands each child only views of its own types.
                return adapter.getView(position, convertView, parent);
            }

            position -= size;
        }

        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Sums type counts over all wrappers, disabled ones too, so the result matches the offsets
        // built in getItemViewType.
        int max = 0;
        for (AdapterWrapper wrapper : adapters.getWrappers()) {
            max += wrapper.adapter.getViewTypeCount();
        }

        return Math.max(max, 1); // needs to be at least 1
    }

    @Override
    public boolean isEnabled(int position) {
        for (ListAdapter adapter : getAdapters()) {
            int size = adapter.getCount();

            if (position < size) {
                return adapter.isEnabled(position);
            }

            position -= size;
        }

        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Reporting false makes the list ask isEnabled for each position, since children may mix
        // enabled and disabled rows.
        return false;
    }

    /**
     * Keeps all wrappers plus a lazily built cache of the enabled adapters that the positional
     * walks use.
     */
    private static class AdapterList {
        protected ArrayList<AdapterWrapper> wrappers = new ArrayList<AdapterWrapper>();
        protected ArrayList<ListAdapter> enabledAdapters = null;

        void add(ListAdapter adapter) {
            wrappers.add(new AdapterWrapper(adapter, true));
            // the cached list of enabled adapters is rebuilt on next access
            enabledAdapters = null;
        }

        List<ListAdapter> getEnabledAdapters() {
            // The cache is rebuilt only after add clears it, and the same list instance is
            // returned until then.
            if (enabledAdapters == null) {
                enabledAdapters = new ArrayList<ListAdapter>();

                for (AdapterWrapper wrapper : wrappers) {
                    if (wrapper.enabled) {
                        enabledAdapters.add(wrapper.adapter);
                    }
                }
            }

            return enabledAdapters;
        }

        List<AdapterWrapper> getWrappers() {
            return wrappers;
        }
    }

    private static class AdapterWrapper {
        ListAdapter adapter;
        boolean enabled = true;

        AdapterWrapper(ListAdapter wrapped, boolean enabled) {
            this.adapter = wrapped;
            this.enabled = enabled;
        }
    }

    /**
     * Relays child change and invalidation events to the composite's own observers.
     */
    private class DataSetForwarder extends DataSetObserver {

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    }

    /**
     * Holds static views and reports every row as enabled. addViews uses it when selectable is
     * true.
     */
    private static class NonSelectableViewAdapter extends SackOfViewsAdapter {
        public NonSelectableViewAdapter(List<View> views) {
            super(views);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return (true);
        }

        @Override
        public boolean isEnabled(int position) {
            return (true);
        }
    }
}
