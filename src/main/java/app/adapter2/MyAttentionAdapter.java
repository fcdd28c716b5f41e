/*
 * Fills a list of MyAttentionInfo entries; each row shows the followed user's avatar, nickname,
 * time and a summary, and lays out the rest by viewType (1 to 4). One shared clickListener serves
 * the avatar, the content block and the action button. It reads the tapped row's entry from a
 * keyed tag that getView sets on each clickable view, then branches again on viewType. Taps open a
 * profile card, a one-photo scroller or a chat screen. selfUid, read once from the stored login,
 * decides the phototype extra when a photo is opened.
 */
package app.adapter2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.MyAttentionInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Utils;

import com.alsania.ui.PhotoListHolder;
import app.util2.AppPrefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyAttentionAdapter extends BaseAdapter {
    /**
     * Held by reference; setItems swaps it for a new list and redraws.
     */
    private List<MyAttentionInfo> items;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;

    /**
     * Captured once at construction, so a later change of login is not seen by this adapter.
     */
    private int selfUid;
    /**
     * 0 matches no case in getView or in the content click, so only the shared part of each row is
     * set; the avatar still opens a profile.
     */
    private int viewType = 0;

    public MyAttentionAdapter(Context context, List<MyAttentionInfo> items) {
        this.context = context;
        this.items = items;
        imageLoader = ImageLoader.getInstance(context);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selfUid = AppPrefs.loadLoginInfo(context).getUserId();
    }

    /**
     * Both getView and the click handler read this at the time they run. Changing it without a
     * redraw leaves rows drawn in one mode but handled in another.
     */
    public void setViewType(int type) {
        viewType = type;
    }

    /**
     * notifyDataSetChanged makes the list call getCount and getView again against the new list.
     */
    public void setItems(List<MyAttentionInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttentionHolder holder = null;
        if (null == convertView) {
            holder = new AttentionHolder();
            // Inflated without a parent, so the layout params on the row root's XML are not
            // applied.
            convertView = inflater.inflate(2131494196, null);
            holder.avatar = (ImageView) convertView.findViewById(2131297637);
            holder.nickname = (TextView) convertView.findViewById(2131300603);
            holder.timeText = (TextView) convertView.findViewById(2131300604);
            holder.summary = (TextView) convertView.findViewById(2131300607);
            holder.relationAvatar = (ImageView) convertView.findViewById(2131297635);
            holder.extraText = (TextView) convertView.findViewById(2131300608);
            holder.durationText = (TextView) convertView.findViewById(2131300187);
            holder.photo = (ImageView) convertView.findViewById(2131297636);
            holder.playIcon = (ImageView) convertView.findViewById(2131297906);
            holder.actionButton = (Button) convertView.findViewById(2131296536);
            holder.container = (RelativeLayout) convertView.findViewById(2131298978);
            convertView.setTag(holder);
        } else {
            holder = (AttentionHolder) convertView.getTag();
        }
        final MyAttentionInfo info = items.get(position);
        // Hidden first because a recycled row may still show it from an earlier type-5 entry; only
        // viewType 1 with type 5 turns it back on.
        holder.playIcon.setVisibility(View.GONE);
        imageLoader.displayImage(info.getFollow_avatar(), holder.avatar);
        holder.nickname.setText(info.getFollow_nickname());
        // getDateline goes straight into Date, which reads it as milliseconds.
        holder.timeText.setText(Utils.formatTime(new Date(info.getDateline())));
        // The same tag key is set on every clickable view so clickListener can read the entry back
        // from whichever view was tapped.
        holder.avatar.setTag(2131296496, info);
        holder.container.setTag(2131296496, info);
        holder.avatar.setOnClickListener(clickListener);
        holder.summary.setText(info.getStr1());
        // Rows are recycled across entries, so each case sets the visibility of the optional views
        // it uses. For example, a row last drawn in case 2 keeps its photo visible unless the next
        // case hides it.
        switch (viewType) {
            case 1:
                holder.photo.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.GONE);
                holder.extraText.setVisibility(View.GONE);
                holder.container.setVisibility(View.VISIBLE);
                // Type 5 entries show a play overlay on the image and no duration. Other entries
                // show the duration only when an audio URL is present, written as 12" for a
                // duration of 12.
                if (info.getType() == 5) {
                    holder.durationText.setVisibility(View.GONE);
                    holder.playIcon.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(info.getImg1(), holder.relationAvatar);
                    holder.container.setOnClickListener(clickListener);
                } else {
                    if (!TextUtils.isEmpty(info.getAudio_url())) {
                        holder.durationText.setVisibility(View.VISIBLE);
                        holder.durationText.setText(info.getDuration() + "\"");
                    } else {
                        holder.durationText.setVisibility(View.GONE);
                    }
                    holder.playIcon.setVisibility(View.GONE);
                    imageLoader.displayImage(info.getImg1(), holder.relationAvatar);
                    holder.container.setOnClickListener(clickListener);
                }
                break;
            // The container opens the related user's card. The button gets its text and tag, but
            // the click handler starts nothing from the button in this mode.
            case 2:
                holder.durationText.setVisibility(View.GONE);
                holder.photo.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.container.setVisibility(View.VISIBLE);
                holder.extraText.setVisibility(View.VISIBLE);
                imageLoader.displayImage(info.getRelation_avatar(), holder.relationAvatar);
                holder.actionButton.setText(2131821884);
                holder.container.setOnClickListener(clickListener);
                holder.extraText.setText(info.getStr2());
                imageLoader.displayImage(info.getImg1(), holder.photo);
                holder.actionButton.setTag(2131296496, info);
                holder.actionButton.setOnClickListener(clickListener);
                break;
            case 3:
                holder.durationText.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.GONE);
                holder.photo.setVisibility(View.GONE);
                holder.extraText.setVisibility(View.GONE);
                holder.container.setVisibility(View.VISIBLE);
                imageLoader.displayImage(info.getRelation_avatar(), holder.relationAvatar);
                holder.container.setOnClickListener(clickListener);
                break;
            // The content block is hidden, leaving the header, the summary and a button whose tap
            // opens a chat with the followed user.
            case 4:
                holder.photo.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.container.setVisibility(View.GONE);
                holder.extraText.setVisibility(View.GONE);
                holder.actionButton.setText(2131821283);
                holder.actionButton.setTag(2131296496, info);
                holder.actionButton.setOnClickListener(clickListener);
                break;
        }
        return convertView;
    }

    /**
     * One listener instance serves every row; the action depends on the tapped view's id and, for
     * the content block, on viewType at tap time.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            MyAttentionInfo info = (MyAttentionInfo) v.getTag(2131296496);
            switch (v.getId()) {
                case 2131298978: // content layout
                    // Modes 2 and 3 both open the related user's card; mode 1 opens the photo
                    // unless the entry is type 5.
                    switch (viewType) {
                        case 1:
                            if (info.getType() == 5) {
                                onItemClicked(info);
                            } else {
                                openPhotoScroll(info);
                            }
                            break;
                        case 2:
                            Intent intent1 = new Intent();
                            intent1.setClass(context, CardActivity.class);
                            Bundle bundle1 = new Bundle();
                            bundle1.putInt("id", info.getRelation_uid());
                            intent1.putExtras(bundle1);
                            context.startActivity(intent1);
                            break;
                        case 3:
                            Intent intent3 = new Intent();
                            intent3.setClass(context, CardActivity.class);
                            Bundle bundle3 = new Bundle();
                            bundle3.putInt("id", info.getRelation_uid());
                            intent3.putExtras(bundle3);
                            context.startActivity(intent3);
                            break;
                    }
                    break;
                case 2131297637: // avatar
                    // The avatar opens the followed user's card in every mode.
                    Intent intent = new Intent();
                    intent.setClass(context, CardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", info.getFollow_uid());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;
                case 2131296536: // action button
                    // Only mode 4 starts a chat. The extras carry the followed user's id, avatar
                    // and nickname, plus the owner's gender.
                    if (viewType != 2 && viewType == 4) {
                        Intent intent4 = new Intent(context, ChatActivity.class);
                        intent4.putExtra("fuid", info.getFollow_uid());
                        intent4.putExtra("favatar", info.getFollow_avatar());
                        intent4.putExtra("f_gender", info.getOwner_gender());
                        intent4.putExtra("fnickname", info.getFollow_nickname());
                        context.startActivity(intent4);
                    }
                    break;
            }
        }
    };

    /**
     * Builds a one-element photo list from the entry's owner and photo fields. The list goes to
     * PhotoScrollActivity through PhotoListHolder rather than the intent, so setPhotoList has to
     * run before startActivity.
     */
    private void openPhotoScroll(MyAttentionInfo info) {
        List<PhotoInfo> list = new ArrayList<>();
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.setUid(info.getOwner_uid());
        photoInfo.setNickName(info.getOwner_nickname());
        photoInfo.setUrl(info.getImg1());
        photoInfo.setBigUrl(info.getPhoto_bigurl());
        photoInfo.setPid(info.getPhoto_id());
        // getDateline is read as milliseconds here too, the same as in the row's time text.
        photoInfo.setDateLine(new Date(info.getDateline()));
        photoInfo.setPraiseNum(info.getPraise_num());
        photoInfo.setCommentNum(info.getComment_num());
        photoInfo.setGender(info.getOwner_gender());
        // The entry's praise state is carried over into the actionid field unchanged.
        photoInfo.setActionid(info.getIs_praise());
        photoInfo.setAudio_url(info.getAudio_url());
        photoInfo.setNote(info.getNote());
        photoInfo.setDuration(info.getDuration());
        list.add(photoInfo);
        PhotoListHolder.setPhotoList(list);
        Intent intent = new Intent();
        intent.setClass(context, PhotoScrollActivity.class);
        // Index 0 opens the only photo in the list.
        intent.putExtra("index", 0);
        // phototype is 1 when the photo's owner is the logged-in user captured at construction,
        // and 2 otherwise.
        if (selfUid == info.getOwner_uid()) {
            intent.putExtra("phototype", 1);
        } else {
            intent.putExtra("phototype", 2);
        }
        intent.putExtra("relation", 3);
        intent.putExtra("fnickname", photoInfo.getNickName());
        intent.putExtra("fuid", photoInfo.getUid());
        intent.putExtra("gender", photoInfo.getGender());
        intent.putExtra("currentType", 6);
        context.startActivity(intent);
    }

    private void onItemClicked(MyAttentionInfo info) {
    }

    /**
     * Caches a row's child views once at inflation so every entry the recycled row later shows
     * skips findViewById.
     */
    private class AttentionHolder {
        private ImageView avatar;
        private TextView nickname;
        private TextView timeText;
        private TextView summary;
        private ImageView relationAvatar;
        private TextView durationText;
        private TextView extraText;
        private ImageView photo;
        private ImageView playIcon;
        private Button actionButton;
        private RelativeLayout container;
    }
}
