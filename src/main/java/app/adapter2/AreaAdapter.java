/*
 * Shows selectable areas as rows with a name, a check icon and a divider. Tapping a row writes the
 * area's name, wrapped in parentheses, into a shared label and passes the area's id and name to
 * the activity. A row is checked when the label's text equals its own name in that same form, so
 * redrawing after a click moves the check to the tapped row.
 */
package app.adapter2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.domain.AreaInfo;
import com.alsania.ui.R;
import com.alsania.ui.SiftActivity;

import com.alsania.ui.AreaHolder;

import java.util.List;

public class AreaAdapter extends BaseAdapter{
	public List<AreaInfo> areas;
	public SiftActivity activity;
	public TextView selectedLabel;

	public AreaAdapter(List<AreaInfo> areas, TextView selectedLabel, SiftActivity activity){
		this.areas = areas;
		this.selectedLabel = selectedLabel;
		this.activity = activity;

	}
	
	@Override
	public int getCount() {
		return areas == null ? 0 : areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class AreaViewHolder{
		public TextView nameView;
		public ImageView checkIcon;
		public ImageView dividerIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AreaViewHolder holder = null;
		View show = convertView;
		// Child views are looked up only for a newly inflated row; a recycled row carries its
		// holder in its tag from an earlier call.
		if(show == null){
			show = View.inflate(activity, R.layout.activity_siftactivity_label, null);
			holder = new AreaViewHolder();
			holder.nameView = (TextView)show.findViewById(R.id.siftarea_name);
			holder.checkIcon = (ImageView)show.findViewById(R.id.siftarea_check);
			holder.dividerIcon = (ImageView)show.findViewById(R.id.siftarea_divider);
			show.setTag(holder);
		}else{
			holder = (AreaViewHolder)show.getTag();
		}	
		AreaInfo info = areas.get(position);
		// The background and divider follow the row's place in the list. With three areas, row 0
		// gets the top shape and a divider, row 1 the middle shape and a divider, and row 2 the
		// bottom shape and no divider. A lone area gets the single shape.
		if(areas.size() == 1){
			holder.dividerIcon.setVisibility(View.INVISIBLE);
			show.setBackgroundResource(R.drawable.sift_area_single);
		}else if(areas.size() >= 2){
			if(position == 0){
				holder.dividerIcon.setVisibility(View.VISIBLE);
			    show.setBackgroundResource(R.drawable.sift_area_top);
			}else if(position == areas.size()-1){
				holder.dividerIcon.setVisibility(View.INVISIBLE);
				show.setBackgroundResource(R.drawable.sift_area_bottom);
			}else{
				holder.dividerIcon.setVisibility(View.VISIBLE);
				show.setBackgroundResource(R.drawable.sift_area_middle);
			}
		}
		
		// The row whose id matches the id held by AreaHolder shows AreaHolder's name appended to
		// its own.
		if(info.getArea_id() == AreaHolder.getAreaId()){
			holder.nameView.setText(info.getArea_name() + AreaHolder.getAreaName());
		}else {
			holder.nameView.setText(info.getArea_name());
		}
		// A new listener is bound on every call, so a recycled row always reports the position it
		// now shows.
		show.setOnClickListener(new AreaClickListener(position));
		
		// Visibility is set in both branches because a recycled row may still show the check of
		// the area it held before.
		if(selectedLabel.getText()!=null && selectedLabel.getText().equals("(" + info.getArea_name() + ")")){
			holder.checkIcon.setVisibility(View.VISIBLE);
		}else{
			holder.checkIcon.setVisibility(View.INVISIBLE);
		}
		return show;
	}
	
	public class AreaClickListener implements View.OnClickListener{

		public int position;
		
		public AreaClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// This writes the same parenthesised form that getView compares against;
			// notifyDataSetChanged then redraws every visible row, so only the tapped one keeps
			// its check.
			selectedLabel.setText("(" + areas.get(position).getArea_name() + ")");
			activity.setAreaId(areas.get(position).getArea_id());
			activity.setAreaName(areas.get(position).getArea_name());
			notifyDataSetChanged();
		}
	}
}
