/*
 * Lays the items of several list adapters end to end so they act as one list. Every position-based
 * call walks the active adapters in insertion order, subtracting each adapter's count until the
 * position falls inside one, then delegates with that local position. View types are shifted by
 * the type counts of earlier entries to keep them distinct. Section indexes of adapters that
 * implement SectionIndexer are joined the same way. Each added adapter gets an observer that
 * forwards its changes to this adapter's own observers.
 */
package app.adapter2;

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
 * 将多个ListAdapter合并为一个ListAdapter。
 */
public class ConcatAdapter extends BaseAdapter implements SectionIndexer {

    public AdapterGroup adapters = new AdapterGroup();

    public static class AdapterEntry {
        public ListAdapter adapter;
        public boolean enabled = true;

        public AdapterEntry(ListAdapter adapter, boolean enabled) {
            this.adapter = adapter;
            this.enabled = enabled;
        }
    }

    public static class AdapterGroup {

        /**
         * Insertion order here is display order, and an entry's enabled flag decides whether
         * getActiveAdapters includes it.
         */
        public ArrayList<AdapterEntry> entries = new ArrayList<>();
        // Cached result of getActiveAdapters(), reset when an adapter is added
        public ArrayList<ListAdapter> activeAdapters = null;

        /**
         * Adds the given adapter as an enabled entry.
         *
         * @param adapter The {@link ListAdapter} to be added to the list.
         */
        public void add(ListAdapter adapter) {
            entries.add(new AdapterEntry(adapter, true));
            activeAdapters = null;
        }

        public List<ListAdapter> getActiveAdapters() {
            // The filtered list is built on the first call after an add and then reused by every
            // position lookup.
            if (activeAdapters == null) {
                activeAdapters = new ArrayList<>();
                for (AdapterEntry adapter : entries) {
                    if (adapter.enabled) {
                        activeAdapters.add(adapter.adapter);
                    }
                }
            }

            return activeAdapters;
        }

        public List<AdapterEntry> getEntries() {
            return (entries);
        }

    }

    /**
     * A list of views whose items are all enabled.
     */
    public static class EnabledViewsAdapter extends SackOfViewsAdapter {
        public EnabledViewsAdapter(List<View> views) {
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

    public class ChildObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    }

    public void addAdapter(ListAdapter adapter) {
        adapters.add(adapter);
        // Without this observer a child's change would not reach the list showing this adapter,
        // leaving its counts and rows stale.
        adapter.registerDataSetObserver(new ChildObserver());
    }

    public void addView(View view, boolean enabled) {
        List<View> list = new ArrayList<>(1);

        list.add(view);
        addViews(list, enabled);
    }

    public void addViews(List<View> views, boolean enabled) {
        // Views added as enabled are wrapped in the subclass whose items all report enabled;
        // otherwise SackOfViewsAdapter's own enabled rules apply.
        if (enabled) {
            addAdapter(new EnabledViewsAdapter(views));
        } else {
            addAdapter(new SackOfViewsAdapter(views));
        }
    }

    public List<ListAdapter> getAdapters() {
        return adapters.getActiveAdapters();
    }

    @Override
    public int getCount() {
        int total = 0;

        for (ListAdapter adapter : getAdapters()) {
            total += adapter.getCount();
        }

        return total;
    }

    @Override
    public Object getItem(int position) {
        // With adapters of 3 and 5 items, position 4 skips the first (4 - 3 = 1) and returns item
        // 1 of the second. A position past the total returns null.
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
        int typeOffset = 0;
        int result = -1;

        // typeOffset grows by each entry's type count, disabled entries included, matching the sum
        // in getViewTypeCount. If the first adapter has 2 types, type 0 of the second maps to 2. A
        // position past the end returns -1.
        for (AdapterEntry entry : adapters.getEntries()) {
            if (entry.enabled) {
                int size = entry.adapter.getCount();

                if (position < size) {
                    result = typeOffset + entry.adapter.getItemViewType(position);
                    break;
                }

                position -= size;
            }
            typeOffset += entry.adapter.getViewTypeCount();
        }

        return result;
    }

    @Override
    public int getPositionForSection(int section) {
        // position adds up the item counts of every earlier adapter, but section drops only by the
        // section counts of earlier indexers. With a 10-item plain adapter followed by an indexer
        // of 3 sections, section 1 maps to 10 plus that indexer's position for its section 1. A
        // section past all of them gives 0.
        int position = 0;

        for (ListAdapter adapter : getAdapters()) {
            if (adapter instanceof SectionIndexer) {
                SectionIndexer indexer = (SectionIndexer) adapter;
                Object[] sections = indexer.getSections();
                int numSections = 0;

                if (sections != null) {
                    numSections = sections.length;
                }

                if (section < numSections) {
                    return (position + indexer.getPositionForSection(section));
                } else if (sections != null) {
                    section -= numSections;
                }
            }

            position += adapter.getCount();
        }

        return (0);
    }

    @Override
    public int getSectionForPosition(int position) {
        // An item that falls inside an adapter that is not a SectionIndexer maps to section 0.
        int section = 0;

        for (ListAdapter adapter : getAdapters()) {
            int size = adapter.getCount();

            if (position < size) {
                if (adapter instanceof SectionIndexer) {
                    return section + ((SectionIndexer) adapter).getSectionForPosition(position);
                }

                return 0;
            } else {
                if (adapter instanceof SectionIndexer) {
                    Object[] sections = ((SectionIndexer) adapter).getSections();

                    if (sections != null) {
                        section += sections.length;
                    }
                }
            }

            position -= size;
        }

        return (0);
    }

    @Override
    public Object[] getSections() {
        ArrayList<Object> sections = new ArrayList<Object>();

        for (ListAdapter adapter : getAdapters()) {
            if (adapter instanceof SectionIndexer) {
                Object[] adapterSections = ((SectionIndexer) adapter).getSections();

                if (adapterSections != null) {
                    int len = adapterSections.length;

                    for (int i = 0; i < len; i++) {
                        sections.add(adapterSections[i]);
                    }
                }
            }
        }

        if (sections.size() == 0) {
            return (new String[]{});
        }

        return (sections.toArray(new Object[0]));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (ListAdapter adapter : getAdapters()) {
            int size = adapter.getCount();

            if (position < size) {
                return (adapter.getView(position, convertView, parent));
            }

            position -= size;
        }

        return null;
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;

        for (AdapterEntry entry : adapters.getEntries()) {
            total += entry.adapter.getViewTypeCount();
        }

        // At least 1 is reported because a ListView needs a positive type count, even before any
        // adapter is added.
        return (Math.max(total, 1));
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
        // Reporting false for the whole list makes the ListView ask isEnabled for each row, which
        // delegates to the adapter that owns it.
        return false;
    }
}
