/*
 * Feeds a list of requested songs into a ListView: each row shows the song name and singer, and
 * its button carries the song id as a tag and reports to one shared click listener. The list stays
 * empty until setSongs supplies data, because the row count comes only from that call.
 */
package app.adapter2;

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

public class ClickSongAdapter extends BaseAdapter {
    /**
     * Row count, cached from the list given to setSongs; it is zero before that call, so no rows
     * are drawn until songs exist.
     */
    public int count = 0;
    public int songType;
    public ArrayList<ClickSongInfo> songs;
    public LoginResultInfo loginInfo;
    public View.OnClickListener clickListener;
    public Context context;

    public ClickSongAdapter(int songType, LoginResultInfo loginInfo,
                            View.OnClickListener clickListener, Context context) {
        this.clickListener = clickListener;
        this.context = context;
        this.songType = songType;
        this.loginInfo = loginInfo;
    }

    public void setSongs(ArrayList<ClickSongInfo> songs) {
        this.songs = songs;
        // The size is read once here, so changing the same list later without another setSongs
        // call leaves getCount at the old value.
        this.count = songs.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, not the song at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SongViewHolder holder;
        // A recycled row already holds its views in the tag, so inflation and view lookup happen
        // only for new rows.
        if (view == null) {
            holder = new SongViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_sing_song, viewGroup, false);
            holder.authorText = view.findViewById(R.id.tv_singer);
            holder.songNameText = view.findViewById(R.id.tv_demand_song);
            holder.actionButton = view.findViewById(R.id.btn_cancle);
            view.setTag(holder);
        } else {
            holder = (SongViewHolder) view.getTag();
        }

        ClickSongInfo song = songs.get(i);
        holder.songNameText.setText(song.getSongName());
        holder.authorText.setText(song.getAuthorName());
        // The song id is handed to the click listener through the button's tag
        holder.actionButton.setTag(Integer.valueOf(song.getId()));
        holder.actionButton.setOnClickListener(clickListener);
        return view;
    }

    public class SongViewHolder {
        public TextView authorText;
        public TextView songNameText;
        public Button actionButton;
    }
}
