/*
 * Shows a list of received gift notices. Each row has the sender's avatar with an optional Lottie
 * frame, the nickname, the send time, the gift picture, and value and count lines. Tapping the
 * avatar reports the click through CardHelper and opens CardActivity for the sender. The send
 * button opens ChatActivity with the sender's id, avatar, nickname and gender plus the
 * autosendthankmsg text. That button shows only when the logged-in user id, read once at
 * construction, equals ownerId.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.valsatia.ui.R;
import com.alsania.show.bean.GiftNotice;
import com.alsania.ui.CardActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Utils;

import app.card.CardHelper;

import java.util.ArrayList;
import java.util.Date;

import app.util2.AppPrefs;
import app.util2.ImageViewUtils;
import app.util2.LottieViewHelper;

/**
 * 礼物通知记录列表适配器
 *
 */
public class GiftNoticeAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied, so changes the caller makes appear after
     * notifyDataSetChanged; getCount needs it to be non-null.
     */
    private ArrayList<GiftNotice> notices;
    private LayoutInflater inflater;
    private Activity activity;
    private ImageLoader imageLoader;
    private int ownerId;
    /**
     * Passed to CardHelper.onAvatarClick, together with the sender id, on each avatar tap.
     */
    private int sourceType;

    /**
     * Read from saved login info in the constructor only, so a later login change is not seen by
     * this adapter.
     */
    private int currentUserId ;

    public GiftNoticeAdapter(ArrayList<GiftNotice> list, Activity activity, int ownerId, int sourceType) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.notices = list;
        this.imageLoader = ImageLoader.getInstance(activity);
        this.ownerId = ownerId;
        this.sourceType = sourceType;
        currentUserId = AppPrefs.loadLoginInfo(activity).getUserId();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftNoticeViewHolder holder = null;
        // A row is inflated and its views looked up only when no recycled view is given; otherwise
        // the holder comes back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.active_gift_notice_item, null);
            holder = new GiftNoticeViewHolder();
            holder.setAvatar((ImageView) convertView.findViewById(R.id.iv_avatar));
            holder.setNickname((TextView) convertView.findViewById(R.id.tv_nickname));
            holder.setGiftPic((ImageView) convertView.findViewById(R.id.iv_gift));
            holder.setGiftInfo((TextView) convertView.findViewById(R.id.tv_gift_info));
            holder.setStarValue((TextView) convertView.findViewById(R.id.tv_start_value));
            holder.setCountText((TextView) convertView.findViewById(R.id.tv_count));
            holder.setDateText((TextView) convertView.findViewById(R.id.tv_send_time));
            holder.setSendButton((Button) convertView.findViewById(R.id.btn_send));
            holder.setFrameView((LottieAnimationView) convertView.findViewById(R.id.lottie_frame));
            convertView.setTag(holder);
        } else {
            holder = (GiftNoticeViewHolder) convertView.getTag();
        }
        final GiftNotice obj = getItem(position);
        // The avatar goes through AvatarImageListener, which rounds the bitmap, while the gift
        // picture below is shown as loaded.
        imageLoader.displayImage(obj.avatar, holder.getAvatar(), new AvatarImageListener(holder.getAvatar()));

        // Both click listeners are set on every bind so they capture this row's notice rather than
        // one a recycled row showed before.
        holder.getAvatar().setOnClickListener(v -> {
            //进个人卡片页面
            CardHelper.onAvatarClick(sourceType ,obj.fuid);

            Intent i = new Intent(activity, CardActivity.class);
            i.putExtra("id", obj.fuid);
            activity.startActivity(i);
        });
        holder.getNickname().setText(obj.nickname);
        // new Date reads dateline as milliseconds since the epoch.
        holder.getDateText().setText(Utils.formatTime(new Date(obj.dateline)));

        imageLoader.displayImage(obj.pic_url, holder.getGiftPic());

        holder.getSendButton().setOnClickListener(view -> {
            Intent i = new Intent(activity, ChatActivity.class);
            i.putExtra("fuid", obj.fuid);
            i.putExtra("favatar", obj.avatar);
            i.putExtra("fnickname", obj.nickname);
            i.putExtra("f_gender", obj.gender);
            i.putExtra("autosend", activity.getString(R.string.autosendthankmsg));
            activity.startActivity(i);
        });

        // Every row gets the same visibility here, since both ids stay fixed for the adapter's
        // life.
        if(currentUserId == ownerId) {
            holder.getSendButton().setVisibility(View.VISIBLE);
        }else{
            holder.getSendButton().setVisibility(View.GONE);
        }
        // Joins the gift name, the multiply string and the price with no spaces added.
        holder.getGiftInfo().setText(obj.name + activity.getString(R.string.multiply) + obj.price);
        holder.getStarValue().setText("明星值 +" + obj.add_value);
        holder.getCountText().setText("数量+" + obj.num);
        //头像框播放逻辑
        loadAvatarFrame(holder.getFrameView(), obj.avatarFrame);
        return convertView;
    }
    /** 加载头像框（Lottie 动画） */
    public final void loadAvatarFrame(LottieAnimationView frameView, String url) {
        // Any running animation is cancelled first so a recycled row stops the last sender's
        // frame. A null or empty URL hides the view, and any other URL is handed to
        // LottieViewHelper to play on loop.
        if (frameView.isAnimating()) frameView.cancelAnimation();
        if (TextUtils.isEmpty(url)) {
            frameView.setVisibility(View.GONE);
        } else {
            LottieViewHelper.loadAnimationFromUrlLooping(frameView, url);
        }
    }
    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    public class GiftNoticeViewHolder {
        private ImageView avatar, giftPic;
        private TextView nickname;
        private TextView giftInfo;
        private TextView starValue;
        private TextView countText;
        private TextView dateText;
        private Button sendButton;
        //头像框
        private LottieAnimationView frameView;

        public ImageView getAvatar() {
            return avatar;
        }

        public void setAvatar(ImageView avatar) {
            this.avatar = avatar;
        }

        public TextView getNickname() {
            return nickname;
        }

        public void setNickname(TextView nickname) {
            this.nickname = nickname;
        }

        public ImageView getGiftPic() {
            return giftPic;
        }

        public void setGiftPic(ImageView giftPic) {
            this.giftPic = giftPic;
        }

        public TextView getGiftInfo() {
            return giftInfo;
        }

        public void setGiftInfo(TextView giftInfo) {
            this.giftInfo = giftInfo;
        }

        public TextView getStarValue() {
            return starValue;
        }

        public void setStarValue(TextView starValue) {
            this.starValue = starValue;
        }

        public TextView getCountText() {
            return countText;
        }

        public void setCountText(TextView countText) {
            this.countText = countText;
        }

        public TextView getDateText() {
            return dateText;
        }

        public void setDateText(TextView dateText) {
            this.dateText = dateText;
        }

        public Button getSendButton() {
            return sendButton;
        }

        public void setSendButton(Button sendButton) {
            this.sendButton = sendButton;
        }

        public LottieAnimationView getFrameView() { return frameView; }
        public void setFrameView(LottieAnimationView v) { this.frameView = v; }
    }

    public class AvatarImageListener implements com.android.volley.toolbox.ImageLoader.ImageListener {
        private ImageView imageView;

        public AvatarImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
            // Rounds the loaded bitmap with Utils.toRoundBitmap, passing 0 as its second argument,
            // before setting it on the view.
            ImageViewUtils.setBitmapSafe(imageView, Utils.toRoundBitmap(response.getBitmap(), 0.0F));
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }

}
