/*
 * Lists song requests, showing for each one the song name, the fans text, a colored state label
 * and an HH:mm time. setSongs stores the list and caches its size, and getCount returns that
 * cached size, so the row count changes only through setSongs. setSongs does not call
 * notifyDataSetChanged, so callers must notify the list view themselves after calling it.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.annotation.SuppressLint;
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

public class SongListAdapter extends BaseAdapter {

    public SongListAdapter(Context c) {
        context = c;
    }

    /**
     * The stamp is seconds since the epoch as decimal text; Long.parseLong throws
     * NumberFormatException for null or non-numeric text. "3600" becomes 3,600,000 ms, which is
     * 01:00 in UTC, and the result is shown in the default time zone.
     */
    public String formatTime(String stamp) {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(Long.parseLong(stamp) * 1000));
    }

    private Context context;
    /**
     * A cached copy of songs.size(), taken when setSongs runs.
     */
    private int count = 0;
    private ArrayList<SelectSongInfo> songs;

    /**
     * The data must not be null, because its size is read right away.
     */
    public void setSongs(ArrayList<SelectSongInfo> data) {
        songs = data;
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
        SongViewHolder holder = null;
        if (convertView == null) {
            holder = new SongViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.music_list_listitem, parent, false);
            holder.stateView = (TextView) convertView.findViewById(R.id.state);
            holder.songNameView = (TextView) convertView.findViewById(R.id.songname);
            holder.fansView = (TextView) convertView.findViewById(R.id.fans);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        }else{
            holder = (SongViewHolder) convertView.getTag();
        }
        SelectSongInfo song = songs.get(position);
        holder.songNameView.setText(song.getSongName());
        holder.fansView.setText(song.getSongfans());
        // State 2 shows a green "同意" (agreed), 3 a "拒绝" (refused) in the theme's dominant color,
        // and 1 a blue "排队中" (queued); other values do not set the label.
        if(song.getState() == 2){
            holder.stateView.setTextColor(Color.parseColor("#498f23"));
            holder.stateView.setText("同意");
        }else if(song.getState() == 3){
            holder.stateView.setTextColor(context.getResources().getColor(R.color.dominant_color));
            holder.stateView.setText("拒绝");
        }else if(song.getState() == 1){
            holder.stateView.setTextColor(Color.parseColor("#1e84ec"));
            holder.stateView.setText("排队中");
        }
        holder.timeView.setText(formatTime(song.getSongTime()));

        return convertView;
    }

    private class SongViewHolder {
        TextView songNameView;
		TextView stateView;
        TextView fansView;
        TextView timeView;
    }
}
