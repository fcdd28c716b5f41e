/*
 * Fills a list of an activity's partners: each row, recycled or newly inflated, shows a
 * FriendInfo's avatar through ImageLoader, its name and vote count, and a tap starts
 * ActvyPersonActivity with the activity id and the partner's uid.
 */
package com.alsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.R;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.activity.ActvyPersonActivity;

import java.util.List;

/**
 * The partners of an activity: avatar, name and votes. Tapping one opens that partner's page in
 * the activity (aid, fuid).
 */
public class ActvyPartnerAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Raw list whose items getView casts to FriendInfo; a null list counts as empty.
     */
    private List partners;
    /**
     * Read when a row is tapped, not when it is bound, so a later setActivityId also changes the
     * clicks of rows already shown; it is 0 until set.
     */
    private int activityId;

    public ActvyPartnerAdapter(Context context, List partners) {
        this.context = context;
        this.partners = partners;
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged for the
     * rows to change.
     */
    public void setData(List partners) {
        this.partners = partners;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    @Override
    public int getCount() {
        return partners == null ? 0 : partners.size();
    }

    @Override
    public Object getItem(int position) {
        return partners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(context, R.layout.actvy_partner_item, null);
        final FriendInfo partner = (FriendInfo) partners.get(position);
        ImageLoader.getInstance(context).displayImage(partner.getAvatar(),
                (ImageView) convertView.findViewById(R.id.actvy_partner_avatar));
        ((TextView) convertView.findViewById(R.id.actvy_partner_name)).setText(partner.getUsername());
        ((TextView) convertView.findViewById(R.id.actvy_partner_votes)).setText(String.valueOf(partner.getVoteNum()));
        // The listener is set again on every bind, so a recycled row opens the partner it now
        // shows, captured through the final local.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ActvyPersonActivity.class)
                        .putExtra("aid", activityId).putExtra("fuid", partner.getUid()));
            }
        });
        return convertView;
    }
}
