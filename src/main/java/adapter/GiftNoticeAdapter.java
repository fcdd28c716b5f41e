/*
 * Shows received gift notices, one row each with the sender's avatar, avatar frame, nickname,
 * relative time, gift picture, price line and the "明星值 +" and "数量+" lines. Tapping the avatar
 * reports the click with sourceId and opens the sender's card. Tapping the send button opens a
 * chat with the sender, prefilled with a preset message. The current user id is read from the
 * login info once in the constructor and compared with targetUserId, so the send button appears on
 * every row or on none.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.GiftNotice;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Utils;

import app.common.LoginInfoLoader;
import app.common.LottieHelper;
import app.room.track.TreasureBoxReport;

import java.util.ArrayList;
import java.util.Date;

public class GiftNoticeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity activity;
    private ImageLoader imageLoader;

    /**
     * Assigned from the caller, not copied; getCount and getItem read it directly.
     */
    private ArrayList<GiftNotice> notices;
    /**
     * Read once at construction.
     */
    private int userId;
    private int targetUserId; // 与当前用户ID相同时显示发消息按钮
    private int sourceId;

    public GiftNoticeAdapter(ArrayList<GiftNotice> notices, Activity activity, int targetId, int sourceId) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.notices = notices;
        imageLoader = ImageLoader.getInstance(activity);
        this.targetUserId = targetId;
        this.sourceId = sourceId;
        this.userId = LoginInfoLoader.loadLoginInfo(activity).getUserId();
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public GiftNotice getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow positions rather than notices.
        return position;
    }

    /**
     * Stored in the row's tag so that recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        private ImageView avatarView;
        private TextView nicknameView;
        private ImageView picView;
        private TextView priceView;
        private TextView addValueView;
        private TextView numView;
        private TextView dateView;
        private Button sendButton;
        private LottieAnimationView frameView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row inflates the layout and looks up its views; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gift_notice, null);
            holder = new ViewHolder();
            holder.avatarView = convertView.findViewById(R.id.notice_avatar);
            holder.nicknameView = convertView.findViewById(R.id.notice_nickname);
            holder.picView = convertView.findViewById(R.id.pic_url);
            holder.priceView = convertView.findViewById(R.id.price);
            holder.addValueView = convertView.findViewById(R.id.add_value);
            holder.numView = convertView.findViewById(R.id.num);
            holder.dateView = convertView.findViewById(R.id.date);
            holder.sendButton = convertView.findViewById(R.id.send_button);
            holder.frameView = convertView.findViewById(R.id.avatar_frame);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GiftNotice notice = getItem(position);
        imageLoader.displayImage(notice.avatar, holder.avatarView, new BitmapResponseListener(holder.avatarView));
        // The click handlers are replaced on each bind because the lambdas capture this row's
        // notice.
        holder.avatarView.setOnClickListener(v -> openUserCard(notice, v));
        holder.nicknameView.setText(notice.nickname);
        // dateline is used as milliseconds since the epoch before being turned into relative text.
        holder.dateView.setText(Utils.formatRelativeTime(new Date(notice.dateline)));
        imageLoader.displayImage(notice.pic_url, holder.picView);

        holder.sendButton.setOnClickListener(v -> openChat(notice, v));

        // The same comparison holds for every row, since neither id depends on the notice.
        if (userId == targetUserId) {
            holder.sendButton.setVisibility(View.VISIBLE);
        } else {
            holder.sendButton.setVisibility(View.GONE);
        }
        // Joins the gift name, the money string resource and the price with no separators.
        holder.priceView.setText(notice.name + activity.getString(R.string.money) + notice.price);
        holder.addValueView.setText("明星值 +" + notice.add_value);
        holder.numView.setText("数量+" + notice.num);
        // Called on every bind so a recycled row drops the previous notice's frame.
        loadAvatarFrame(holder.frameView, notice.avatarFrame);

        return convertView;
    }

    /**
     * 点击头像打开用户卡片
     */
    private void openUserCard(GiftNotice notice, View v) {
        // The report is sent before the card opens; the card receives the sender id under the
        // extra "id".
        TreasureBoxReport.clickGiftUser(sourceId, notice.fuid);
        Intent intent = new Intent(activity, CardActivity.class);
        intent.putExtra("id", notice.fuid);
        activity.startActivity(intent);
    }

    /**
     * 打开私信窗口
     */
    private void openChat(GiftNotice notice, View v) {
        // The chat receives the sender's id, avatar, nickname and gender under the keys shown,
        // plus the preset text under "autosend".
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("fuid", notice.fuid);
        intent.putExtra("favatar", notice.avatar);
        intent.putExtra("fnickname", notice.nickname);
        intent.putExtra("f_gender", notice.gender);
        intent.putExtra("autosend", activity.getString(R.string.treasure_box_gift_notice_chat_text));
        activity.startActivity(intent);
    }


    private void loadAvatarFrame(LottieAnimationView frameView, String frameUrl) {
        // A frame animation still running from a recycled row is cancelled first. An empty or null
        // URL hides the frame, and any other URL is loaded as a looping animation.
        if (frameView.isAnimating()) {
            frameView.cancelAnimation();
        }
        if (TextUtils.isEmpty(frameUrl)) {
            frameView.setVisibility(View.GONE);
        } else {
            LottieHelper.loadLoopingUrlAnimation(frameView, frameUrl);
        }
    }

    /**
     * Passes each loaded avatar through Utils.toRoundedBitmap with 0f and draws the result into
     * the ImageView it was created for.
     */
    public class BitmapResponseListener implements ImageLoader.ImageListener {
        private ImageView image;

        public BitmapResponseListener(ImageView image) {
            this.image = image;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
            Bitmap b = imageContainer.getBitmap();
            // A null bitmap is skipped, leaving the view unchanged.
            if (b == null) {
                return;
            }
            b = Utils.toRoundedBitmap(b, 0f);
            image.setImageBitmap(b);
        }

        /**
         * Load errors leave the avatar view as it was.
         */
        @Override
        public void onErrorResponse(VolleyError error) {

        }

    }

}
