/*
 * Feeds three song requests, one for each state from 1 to 3, into SongRequestAdapter. It checks
 * each row's state label and colour, song name, fan and request time. The states map in order to
 * the queued, accepted and refused labels, with blue, green and the list name colour. The default
 * time zone is forced to UTC for the run and restored afterwards.
 */
package app.adapter;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsania.domain.SelectSongInfo;
import com.alsania.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/**
 * The room's song requests (PointSongPanel's list): each request shows its song, its fan and the
 * time it was asked, and its state as queued, accepted or refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SongRequestRowsTest {

    @Test
    public void requestsShowSongTimeAndState() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // UTC fixes how the songTime seconds turn into a clock string, whatever the machine's
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            Activity context = Robolectric.setupActivity(Activity.class);
            ArrayList<SelectSongInfo> songs = new ArrayList<>();
            String[] names = {"Moon", "River", "Rain"};
            for (int state = 1; state <= 3; state++) {
                // songTime is 3600 times the state plus 90 seconds: state 1 gives 3690, which is
                // 01:01:30 under UTC and shows as 01:01.
                songs.add(SelectSongInfo.json2Bean(new JSONObject().put("songName", names[state - 1])
                        .put("songfans", "fan" + state).put("songTime", String.valueOf(3600 * state + 90))
                        .put("state", state)));
            }
            SongRequestAdapter adapter = new SongRequestAdapter(context);
            adapter.setSongs(songs);
            assertEquals(3, adapter.getCount());

            // The labels and colours are indexed like the states, so index 0 belongs to state 1.
            String[] labels = {"排队中", "同意", "拒绝"};
            int[] colors = {Color.parseColor("#1e84ec"), Color.parseColor("#498f23"),
                    context.getResources().getColor(R.color.list_prop_name_color)};
            String[] times = {"01:01", "02:01", "03:01"};
            FrameLayout parent = new FrameLayout(context);
            for (int i = 0; i < 3; i++) {
                // Passing null as convertView makes the adapter build a fresh row for each
                // position.
                View row = adapter.getView(i, null, parent);
                TextView state = row.findViewById(R.id.sate_attention_tv);
                assertEquals(labels[i], state.getText().toString());
                assertEquals(colors[i], state.getCurrentTextColor());
                assertEquals(names[i], ((TextView) row.findViewById(R.id.songname_tv)).getText().toString());
                assertEquals("fan" + (i + 1), ((TextView) row.findViewById(R.id.fans_tv)).getText().toString());
                assertEquals(times[i], ((TextView) row.findViewById(R.id.atten_time)).getText().toString());
            }
        } finally {
            // The zone is restored even on failure, so other tests keep the machine's default.
            TimeZone.setDefault(zone);
        }
    }
}
