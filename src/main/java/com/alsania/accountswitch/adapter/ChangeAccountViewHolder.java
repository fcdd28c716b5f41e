/*
 * Holds the six views of one switch-account row, each looked up by id once when the holder is
 * created, so ChangeAccountAdapter.onBindData can fill them on every rebind without searching
 * again.
 */
package com.alsania.accountswitch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 用户信息holder
 */
public class ChangeAccountViewHolder extends RecyclerView.ViewHolder {
    public ImageView avatar, arrow, level, loginType;
    public TextView nickName, showId;

    public ChangeAccountViewHolder(@NonNull View itemView) {
        super(itemView);
        // These lookups run once per holder, so the inflated row layout must contain all six ids.
        avatar = itemView.findViewById(2131297380);
        level = itemView.findViewById(2131297382);
        nickName = itemView.findViewById(2131300242);
        showId = itemView.findViewById(2131300243);
        arrow = itemView.findViewById(2131297379);
        loginType = itemView.findViewById(2131297383);
    }
}
