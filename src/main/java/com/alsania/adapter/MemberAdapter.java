/*
 * Lists family members: each row, recycled when possible, shows a FamilyMember's avatar through
 * ImageLoader, its nickname and a rank badge chosen from memberClass, and a tap hands the member
 * to FamilyMemberActivity's menu.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.R;
import com.alsania.domain.FamilyMember;
import com.alsania.ui.family.FamilyMemberActivity;

import java.util.List;

/**
 * One row per family member: avatar, nickname and the badge of the member's rank (2 the leader,
 * 1 honoured, none for the others). Tapping a row opens the member screen's menu for that member.
 */
public class MemberAdapter extends BaseAdapter {
    private final Context context;
    private final List members;

    public MemberAdapter(Context context, List members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public int getCount() {
        // A null member list shows no rows.
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(context, R.layout.family_member_item, null);
        final FamilyMember member = (FamilyMember) members.get(position);
        ImageLoader.getInstance(context).displayImage(member.getAvatar(),
                (ImageView) convertView.findViewById(R.id.family_member_item_avatar));
        ((TextView) convertView.findViewById(R.id.family_member_item_name)).setText(member.getNickname());
        ImageView badge = (ImageView) convertView.findViewById(R.id.family_member_item_badge);
        // Class 2 shows the leader badge and class 1 the honour badge; any other value hides the
        // badge with GONE so it takes no space, which also clears a badge left on a recycled row.
        if (member.getMemberClass() == 2) {
            badge.setImageResource(R.drawable.family_honor_leader);
            badge.setVisibility(View.VISIBLE);
        } else if (member.getMemberClass() == 1) {
            badge.setImageResource(R.drawable.family_honor_honor);
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
        // The listener is rebuilt on each bind, so a recycled row opens the member it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does something only when the adapter was built with a FamilyMemberActivity
                // context; with any other context it is ignored.
                if (context instanceof FamilyMemberActivity)
                    ((FamilyMemberActivity) context).showMemberMenu(member);
            }
        });
        return convertView;
    }
}
