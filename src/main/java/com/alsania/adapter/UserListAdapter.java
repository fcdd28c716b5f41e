package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsania.domain.UserPageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The users a list screen shows, one row each with the user's name. TalentLead hands it the
 * signed-in user's page once the server has sent it (setUser); the type is the screen's kind of
 * list (TalentLead passes 3).
 */
public class UserListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<UserPageInfo> users = new ArrayList<UserPageInfo>();

    public UserListAdapter(Context context, int type) {
        inflater = LayoutInflater.from(context);
    }

    /** Shows this user in place of the one shown before. */
    public void setUser(UserPageInfo user) {
        users.clear();
        users.add(user);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(users.get(position).getUsername());
        return convertView;
    }
}
