/*
 * Binds a list of TagInfo entries to tag_item rows, caching each row's views in a TagHolder kept
 * on the row's tag.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsania.domain.TagInfo;
import com.alsania.ui.R;

import java.util.ArrayList;

public class TagAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	public ArrayList<TagInfo> tags;

	static class TagHolder {
		TextView label;
		View container;
	}
	public TagAdapter(Context context, ArrayList<TagInfo> tags) {
		inflater = LayoutInflater.from(context);
		this.tags = tags;
	}
	
	@Override
	public TagInfo getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TagHolder cell;
		TagInfo item = getItem(position);
		if (convertView == null) {
			cell = new TagHolder();
			convertView = inflater.inflate(R.layout.tag_item, null);
			cell.label = (TextView) convertView.findViewById(R.id.tag_text);
			// Selection state and the TagInfo go on the label's parent, not on the row, whose own
			// tag already holds the TagHolder.
			cell.container = (View) cell.label.getParent();
			convertView.setTag(cell);
		} else {
			cell = (TagHolder) convertView.getTag();
		}
		// Both values are reapplied on every bind so a recycled row never keeps the previous tag's
		// state.
		cell.container.setSelected(item.isSelected);
		cell.label.setText(item.name);
		cell.container.setTag(item);
		return convertView;
	}

}
