/*
 * Lists songs with name and author, and gives each row an action button that carries the song id.
 * All buttons share the one listener passed in at construction.
 */
package app.adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alsania.domain.ClickSongInfo;
import com.alsania.domain.LoginResultInfo;

import java.util.ArrayList;

public class SongListAdapter extends BaseAdapter {
    private ArrayList<ClickSongInfo> songs;

    private int count = 0;

    private View.OnClickListener listener;

    private Context context;
    private int type;

    private LoginResultInfo loginInfo;

    public SongListAdapter(int type, LoginResultInfo loginInfo, View.OnClickListener listener, Context context) {
        super();
        this.listener = listener;
        this.context = context;
        this.type = type;
        this.loginInfo = loginInfo;
    }

    /**
     * The row count is read from the list now, so later changes to the same list are not seen
     * until this is called again; a null list throws. The list shows no rows before the first
     * call.
     */
    public void setSongs(ArrayList<ClickSongInfo> songs) {
        this.songs = songs;
        this.count = songs.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Returns the index, not the song.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        SongViewHolder holder;
        if (view == null) {
            holder = new SongViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false);
            holder.authorView = (TextView) view.findViewById(R.id.tv_song_author);
            holder.songNameView = (TextView) view.findViewById(R.id.tv_song_name);
            holder.actionButton = (Button) view.findViewById(R.id.bt_song_action);

            view.setTag(holder);
        } else {
            holder = (SongViewHolder) view.getTag();
        }

        ClickSongInfo song = songs.get(i);
        holder.songNameView.setText(song.getSongName());
        holder.authorView.setText(song.getAuthorName());

        // The button is tagged with the song id so the shared listener can tell which song to act
        // on. Both the tag and the listener are set on every bind because buttons are recycled.
        holder.actionButton.setTag(song.getId());
        holder.actionButton.setOnClickListener(listener);

        return view;
    }

    public class SongViewHolder {
        TextView songNameView;
        TextView authorView;
        Button actionButton;

    }
}
