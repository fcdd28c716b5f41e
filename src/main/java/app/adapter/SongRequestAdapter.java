/*
 * Shows a list of song requests with name, fans text, a coloured state label and an HH:mm time.
 * setSongs stores the list and caches its size as the row count. getView fills each row from the
 * item at that position.
 */
package app.adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsania.domain.SelectSongInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SongRequestAdapter extends BaseAdapter {
	private ArrayList<SelectSongInfo> songs;
	private Context context;
	private int count = 0;
	


	
	/**
	 * time is a count of seconds since the epoch, multiplied by 1000 to get milliseconds and shown
	 * as hours and minutes in the device's default time zone. For example, "3600" is 01:00 UTC. A
	 * non-numeric or null string makes parseLong throw.
	 */
	public String formatTime(String time){
		SimpleDateFormat formatter =new SimpleDateFormat("HH:mm");
    	 long i=Long.parseLong(time);
    	 Date date=new Date(i*1000);
    	return formatter.format(date);
    }
	
	public SongRequestAdapter(Context context){
		this.context = context;
	}
	
	public void setSongs(ArrayList<SelectSongInfo> songs){
		this.songs = songs;
		// The size is cached here, so getCount reports the list size as of this call.
		count = songs.size();
	}
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		SongViewHolder songViewHolder = null;
		if(convertView == null){
			songViewHolder = new SongViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.song_list_item, parent, false);
			songViewHolder.stateView = (TextView)view.findViewById(R.id.sate_attention_tv);
			songViewHolder.nameView = (TextView)view.findViewById(R.id.songname_tv);
			songViewHolder.fansView = (TextView)view.findViewById(R.id.fans_tv);
			songViewHolder.timeView = (TextView)view.findViewById(R.id.atten_time);
			view.setTag(songViewHolder);
		}else{
			view = convertView;
			songViewHolder = (SongViewHolder)convertView.getTag();
		}
		// Position indexes the list directly, one song per row.
		SelectSongInfo songs = this.songs.get(position);
		songViewHolder.nameView.setText(songs.getSongName());
		songViewHolder.fansView.setText(songs.getSongfans());
		// States 2, 3 and 1 each get their own text and colour. Any other state leaves the label
		// as it was.
		if(songs.getState() == 2){
			songViewHolder.stateView.setTextColor(Color.parseColor("#498f23"));
			songViewHolder.stateView.setText("同意");
		}else if(songs.getState() == 3){
			songViewHolder.stateView.setTextColor(context.getResources().getColor(R.color.list_prop_name_color));
			songViewHolder.stateView.setText("拒绝");
			
		}else if(songs.getState() == 1){
			songViewHolder.stateView.setTextColor(Color.parseColor("#1e84ec"));
			songViewHolder.stateView.setText("排队中");
		}
		songViewHolder.timeView.setText(formatTime(songs.getSongTime()));
		return view;
	}

	//优化
	public class SongViewHolder{
		TextView stateView;
		TextView nameView;
		TextView fansView;
		TextView timeView;
	}
}
