/*
 * Binds a list of MyAttentionInfo entries to list rows, with an integer mode chosen through
 * setMode deciding which parts of a row are shown and what taps do. getView fills a view holder
 * cached on each row, tags the clickable views with the row's item under R.id.tag_card, and
 * attaches one shared listener. That listener reads the tag back and, by the clicked view's id and
 * the current mode, starts a card, chat or photo-scroll screen. The signed-in user's id is read
 * once at construction and compared with photo owners when a photo is opened.
 */
package app.adapter;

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

import app.common.AppPreferences;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.R;
import com.alsania.domain.MyAttentionInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.PhotoListHolder;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttentionAdapter extends BaseAdapter {
	/**
	 * Picks the row variant in getView and the click behaviour. 0, the default, matches no case,
	 * so rows show only the common fields until setMode picks 1 to 4. setMode does not notify the
	 * list, so a change shows on the next bind.
	 */
	private int mode = 0;
	LayoutInflater inflater;
	private List<MyAttentionInfo> items;
	ImageLoader imageLoader;
	private Context context;
	/**
	 * The signed-in user's id, loaded once in the constructor; openPhotoScroll compares it with
	 * the photo owner's id.
	 */
	private int selfUid;
	/**
	 * Copies the photo fields of one entry into a one-element PhotoInfo list and hands it over
	 * through the static PhotoListHolder before starting PhotoScrollActivity. The list must be
	 * stored before startActivity, and index 0 points at that single photo.
	 */
	private void openPhotoScroll(MyAttentionInfo attentionInfo) {
		List<PhotoInfo> infoList = new ArrayList<>();
		PhotoInfo info = new PhotoInfo();
		info.setUid(attentionInfo.getOwner_uid());
		info.setNickName(attentionInfo.getOwner_nickname());
		info.setUrl(attentionInfo.getImg1());
		info.setBigUrl(attentionInfo.getPhoto_bigurl());
		info.setPid(attentionInfo.getPhoto_id());
		// The dateline goes straight into Date(long), so it is read as milliseconds since the
		// epoch.
		info.setDateLine(new Date(attentionInfo.getDateline()));
		info.setPraiseNum(attentionInfo.getPraise_num());
		info.setCommentNum(attentionInfo.getComment_num());
		info.setGender(attentionInfo.getOwner_gender());
		info.setActionid(attentionInfo.getIs_praise());
		info.setAudio_url(attentionInfo.getAudio_url());
		info.setNote(attentionInfo.getNote());
		info.setDuration(attentionInfo.getDuration());
		infoList.add(info);
		PhotoListHolder.setPhotoList(infoList);

		Intent intent = new Intent();
		intent.setClass(this.context, PhotoScrollActivity.class);
		intent.putExtra("index", 0);
		// phototype is 1 when the signed-in user owns the photo and 2 otherwise; for example,
		// selfUid 42 and owner uid 42 give 1.
		if(selfUid == attentionInfo.getOwner_uid())
			intent.putExtra("phototype", 1);
		else
			intent.putExtra("phototype", 2);
		intent.putExtra("relation", 3);
		intent.putExtra("fnickname", info.getNickName());
		intent.putExtra("fuid", info.getUid());
		intent.putExtra("gender", info.getGender());
		intent.putExtra("currentType", 6);
		this.context.startActivity(intent);
	}
	public AttentionAdapter(Context context, List<MyAttentionInfo> items) {
		super();
		this.context = context;
		this.items = items;
		imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selfUid = AppPreferences.loadLoginInfo(context).getUserId();
	}
	/**
	 * Replaces the list reference without copying and redraws. The list must not be null, since
	 * getCount calls size on it.
	 */
	public void setItems(List<MyAttentionInfo> list) {
		this.items = list;
		this.notifyDataSetChanged();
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
		// Row ids are just positions, so they do not stay stable across setItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttentionHolder holder;
		View convertview = null;
		// A new row inflates the layout and looks up its views once, caching them in a holder
		// stored as the view's tag. A recycled row takes that holder back from the tag.
		if(convertView == null){
			holder = new AttentionHolder();
			convertview = inflater.inflate(
					R.layout.attention_list_item, null);
			holder.avatar = (ImageView) convertview.findViewById(R.id.IV_attention_album);
			holder.nickname = (TextView)convertview.findViewById(R.id.TV_attention_nickname);
			holder.timeText = (TextView)convertview.findViewById(R.id.TV_attention_modifytime);
			holder.contentText = (TextView)convertview.findViewById(R.id.iv_attention_text);
			holder.relationAvatar = (ImageView)convertview.findViewById(R.id.iv_attention_avatar);
			holder.str2Text = (TextView)convertview.findViewById(R.id.iv_attention_text2);
			holder.durationText = (TextView)convertview.findViewById(R.id.tvDuration);
			holder.photoImage = (ImageView)convertview.findViewById(R.id.iv_attention_mybank_photo);
			holder.badgeImage = (ImageView)convertview.findViewById(R.id.ivBadge_multi_lati);
			holder.actionButton = (Button)convertview.findViewById(R.id.ibt_attention_send);
			holder.actionLayout = (RelativeLayout)convertview.findViewById(R.id.relay_attention_del);
			convertview.setTag(holder);
		}else{
			convertview = convertView;
			holder = (AttentionHolder)convertview.getTag();
		}
		MyAttentionInfo item = items.get(position);
		// Reset before the switch because a recycled row may still show the badge from an earlier
		// item; only mode 1 with type 5 turns it back on.
		holder.badgeImage.setVisibility(View.GONE);
		imageLoader.displayImage(item.getFollow_avatar(), holder.avatar);
		holder.nickname.setText(item.getFollow_nickname());
		holder.timeText.setText(Utils.formatRelativeTime(new Date(item.getDateline())));
		// The item is stored on the avatar and the action area under R.id.tag_card so the shared
		// clickListener can tell which entry was tapped.
		holder.avatar.setTag(R.id.tag_card, item);
		holder.actionLayout.setTag(R.id.tag_card, item);
		holder.avatar.setOnClickListener(clickListener);
		holder.contentText.setText(item.getStr1());
		// Each case sets the visibility of the parts it uses because rows are recycled across
		// items. A mode outside 1 to 4 leaves those parts as inflated or as last bound.
		switch (mode) {
		case 1:
			holder.photoImage.setVisibility(View.GONE);
			holder.actionButton.setVisibility(View.GONE);
			holder.str2Text.setVisibility(View.GONE);
			holder.actionLayout.setVisibility(View.VISIBLE);
			// Type 5 entries show the badge and hide the duration. Other entries show the
			// duration, followed by a double quote mark, only when an audio url is present; for
			// example, duration 12 displays as 12 and a quote.
			if (item.getType() == 5) {
				holder.durationText.setVisibility(View.GONE);
				holder.badgeImage.setVisibility(View.VISIBLE);
				imageLoader.displayImage(item.getImg1(), holder.relationAvatar);
				holder.actionLayout.setOnClickListener(clickListener);
			} else {
				if (!TextUtils.isEmpty(item.getAudio_url())) {
					holder.durationText.setVisibility(View.VISIBLE);
					holder.durationText.setText(item.getDuration() + "\"");
				} else {
					holder.durationText.setVisibility(View.GONE);
				}
				holder.badgeImage.setVisibility(View.GONE);
				imageLoader.displayImage(item.getImg1(), holder.relationAvatar);
				holder.actionLayout.setOnClickListener(clickListener);
			}
			break;
		// Mode 2 is the only mode that shows the photo and the second text. It also tags the
		// action button so a click can read the item.
		case 2:
			holder.durationText.setVisibility(View.GONE);
			holder.photoImage.setVisibility(View.VISIBLE);
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionLayout.setVisibility(View.VISIBLE);
			holder.str2Text.setVisibility(View.VISIBLE);
			imageLoader.displayImage(item.getRelation_avatar(),holder.relationAvatar);
			holder.actionButton.setText(R.string.go_see);
			holder.actionLayout.setOnClickListener(clickListener);
			holder.str2Text.setText(item.getStr2());
			imageLoader.displayImage(item.getImg1(), holder.photoImage);
			holder.actionButton.setTag(R.id.tag_card, item);
			holder.actionButton.setOnClickListener(clickListener);
			break;
		case 3:
			holder.durationText.setVisibility(View.GONE);
			holder.actionButton.setVisibility(View.GONE);
			holder.photoImage.setVisibility(View.GONE);
			holder.str2Text.setVisibility(View.GONE);
			holder.actionLayout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(item.getRelation_avatar(),holder.relationAvatar);
			holder.actionLayout.setOnClickListener(clickListener);
			break;
		// Mode 4 hides the action area and shows the button with the reply label; the button's tag
		// carries the item for the chat screen.
		case 4:
			holder.photoImage.setVisibility(View.GONE);
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionLayout.setVisibility(View.GONE);
			holder.str2Text.setVisibility(View.GONE);
			holder.actionButton.setText(R.string.reply);
			holder.actionButton.setTag(R.id.tag_card, item);
			holder.actionButton.setOnClickListener(clickListener);
			break;
		default:
			break;
		}
		return convertview;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	
	private void showVideo(MyAttentionInfo info){

	}
	/**
	 * Shared by every row. It takes the item from the clicked view's R.id.tag_card tag and
	 * dispatches on the view id together with the current mode.
	 */
	private OnClickListener clickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			MyAttentionInfo attentionInfo = (MyAttentionInfo) v.getTag(R.id.tag_card);
			Intent intent;
			switch (v.getId()) {
			case R.id.ibt_attention_send:
				// Chat opens only in mode 4, passing the followed user's uid, avatar and nickname
				// and the owner's gender; in other modes a button click starts nothing.
				if(mode!=2 && mode==4){
					intent = new Intent(context,ChatActivity.class);
					intent.putExtra("fuid", attentionInfo.getFollow_uid());
					intent.putExtra("favatar",attentionInfo.getFollow_avatar());
					intent.putExtra("f_gender",attentionInfo.getOwner_gender());
					intent.putExtra("fnickname",attentionInfo.getFollow_nickname());
					context.startActivity(intent);
				}
				break;

			case R.id.IV_attention_album://跳到名片页
				intent = new Intent();
				intent.setClass(context, CardActivity.class);
				Bundle bundle = new Bundle();
				// The avatar always leads to the followed user's card, while the action area in
				// modes 2 and 3 leads to the relation user's card.
				bundle.putInt("id",attentionInfo.getFollow_uid());
				intent.putExtras(bundle);
				context.startActivity(intent);
				break;

			case R.id.relay_attention_del:
				// In mode 1, type 5 entries go to showVideo and all other entries go to the
				// single-photo scroll. Modes 2 and 3 both open the relation user's card, and any
				// other mode ignores the tap.
				if (mode==1) {
					if(attentionInfo.getType()==5){
						showVideo(attentionInfo);
					}else{
						openPhotoScroll(attentionInfo);
					}
					
				}else if (mode==2) {
					intent = new Intent();
					intent.setClass(context, CardActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putInt("id", attentionInfo.getRelation_uid());
					intent.putExtras(bundle1);
					context.startActivity(intent);
				}else if(mode==3){
					intent = new Intent();
					intent.setClass(context, CardActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putInt("id", attentionInfo.getRelation_uid());
					intent.putExtras(bundle1);
					context.startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Caches row views so getView does not repeat findViewById on recycled rows.
	 */
	private class AttentionHolder{
		ImageView avatar;
		TextView nickname;
		TextView timeText;
		TextView contentText;
		ImageView relationAvatar;
		TextView str2Text;
		public TextView durationText;
		ImageView photoImage;
		ImageView badgeImage;
		RelativeLayout actionLayout;
		Button actionButton;
	}
}
