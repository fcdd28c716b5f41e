/*
 * Binds one finished vote record with two options into a row, once for each of two record layouts.
 * It checks the title, which option rows are shown, each option's shortened text, the own-vote
 * badge and count color, and the end-time text. The default time zone is switched to UTC for the
 * test and restored in finally, because the expected end text is fixed while the adapter formats
 * the time in the default zone.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsania.show.bean.VoteBean;
import com.alsania.ui.R;
import com.chad.library.adapter.base.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/**
 * The room's finished votes (VoteDialog's and VoteDialogManager's record list): a record shows its
 * title, one row per option, the user's own votes only on the options they voted for, and its end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoteRecordRowsTest {

    private static VoteBean.ItemsDTO option(String text, int num, int own) {
        VoteBean.ItemsDTO dto = new VoteBean.ItemsDTO();
        dto.setText(text);
        dto.setNum(num);
        dto.setOwnNum(own);
        return dto;
    }

    @Test
    public void recordShowsItsOptionsOwnVotesAndEnd() {
        TimeZone zone = TimeZone.getDefault();
        // The expected end text was worked out in UTC; in any other zone the hour, and possibly
        // the day, would differ.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            Activity context = Robolectric.setupActivity(Activity.class);
            VoteBean record = new VoteBean();
            record.setTitle("Next song");
            // Read as seconds: only that reading produces the expected end text checked below.
            record.setEndDateline(1700000000L);
            List<VoteBean.ItemsDTO> options = new ArrayList<>();
            // The first option has no own votes, so its badge is hidden and its count uses the
            // plain color. The second has 5 own votes, so its badge is shown and its count uses
            // the accent color.
            options.add(option("Moon River", 12, 0));
            options.add(option("Rain", 30, 5));
            record.setItems(options);
            List<VoteBean> records = new ArrayList<>();
            records.add(record);

            // The same adapter and record are used with both layouts, so each layout must carry
            // every view id checked below.
            for (int layout : new int[]{R.layout.adapter_room_vote_record, R.layout.item_voterecord}) {
                RoomVoteRecordAdapter adapter = new RoomVoteRecordAdapter(context, layout, records);
                BaseViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
                adapter.onBindViewHolder(row, 0);

                assertEquals("Next song", text(row, R.id.tv_title));
                assertEquals(View.VISIBLE, row.getView(R.id.ll_layout1).getVisibility());
                assertEquals(View.VISIBLE, row.getView(R.id.ll_layout2).getVisibility());
                // With only two options, the third option row is hidden.
                assertEquals(View.GONE, row.getView(R.id.ll_layout3).getVisibility());
                // "Moon River" has 10 characters, and the row is expected to show its first 8
                // followed by "...".
                assertEquals("Moon Riv...", text(row, R.id.tv_item1_text));
                assertEquals("12", text(row, R.id.tv_item1_num));
                assertEquals(View.GONE, row.getView(R.id.tv_item1_own_num).getVisibility());
                assertEquals(Color.parseColor("#333333"), ((TextView) row.getView(R.id.tv_item1_num)).getCurrentTextColor());
                assertEquals(View.VISIBLE, row.getView(R.id.tv_item2_own_num).getVisibility());
                // The badge text embeds the own count, 5.
                assertEquals("已投5票", text(row, R.id.tv_item2_own_num));
                assertEquals(Color.parseColor("#D952FD"), ((TextView) row.getView(R.id.tv_item2_num)).getCurrentTextColor());
                assertEquals("2023-11-14 22:13 已结束", text(row, R.id.tv_end_time));
            }
        } finally {
            // Restores the zone saved at the start, so later tests format times as before.
            TimeZone.setDefault(zone);
        }
    }

    private static String text(BaseViewHolder row, int id) {
        return ((TextView) row.getView(id)).getText().toString();
    }
}
