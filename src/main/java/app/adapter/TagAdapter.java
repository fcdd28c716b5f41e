/*
 * Shows tags as text labels whose container's selected state mirrors each TagInfo's isSelected
 * flag. Each row's holder is kept in the row tag for reuse. The container's own tag holds the
 * TagInfo, so it can be read back from the view.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsania.domain.TagInfo;

import java.util.ArrayList;

public class TagAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<TagInfo> tags;
    
    public TagAdapter(Context context, ArrayList<TagInfo> tags) {
        this.inflater = LayoutInflater.from(context);
        this.tags = tags;
    }
    
    @Override
    public TagInfo getItem(int position) {
        // Returns the TagInfo at the position, unlike position-returning adapters, and getView
        // relies on it.
        return tags.get(position);
    }

    @Override
    public int getCount() {
        // Requires a non-null list; the list is kept by reference from the constructor.
        return tags.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TagInfo tag = getItem(position);
        TagViewHolder holder;
        if(convertView == null) {
            holder = new TagViewHolder();
            convertView = inflater.inflate(2131494031, null);
            holder.nameView = (TextView) convertView.findViewById(2131299846);
            // The container is the name view's parent, which need not be the row root; selection
            // and the tag are applied there.
            holder.container = (View) holder.nameView.getParent();
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }
        // Updated on every bind, so recycled rows take the current tag's selection and name.
        holder.container.setSelected(tag.isSelected);
        holder.nameView.setText(tag.name);
        holder.container.setTag(tag);
        return convertView;
    }
    
    private class TagViewHolder {
        public TextView nameView;
        public View container;
    }
    
}
