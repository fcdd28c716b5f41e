/*
 * Binds a list of CommentInfo items to list rows and wires each row's taps. getView reuses rows
 * through ViewHolder and fills the avatar, nickname, content text and thumbnail according to
 * comment type, handling types 1 and 5. It then attaches the listeners: the avatar opens a profile
 * card, the thumbnail goes through PhotoClickListener to openPhoto, and the row's audio layout
 * opens showActionDialog. The logged-in user id, read once in the constructor, decides whether the
 * dialog offers delete and which phototype openPhoto passes.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.CommentInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.PhotoListHolder;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.notificationbox.DiscussNotificationAcitvity;
import com.alsania.ui.photo.AddPhotoCommentActivity;
import com.sobot.chat.R;

import app.common.AppPreferences;
import app.request.dispatch.MessageTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private List<CommentInfo> comments;
	private Activity activity;
	ImageLoader imageLoader;
	private Dialog actionDialog;
	/**
	 * Logged-in user's id, captured once at construction; it is compared with each comment's owner
	 * uid, not with its author uid.
	 */
	private int currentUserId;

	public CommentAdapter(Activity activity, List<CommentInfo> comments) {
		this.activity = activity;
		this.comments = comments;
		imageLoader = ImageLoader.getInstance(activity);
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currentUserId = AppPreferences.loadLoginInfo(activity).getUserId();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change when setComments swaps the list.
		return position;
	}

	/**
	 * Builds a fresh bottom-anchored dialog on every call and stores it in actionDialog, which
	 * each button listener cancels before acting. type selects which id reply sends as pid: 1 uses
	 * photoId, 5 uses videoId, anything else -1. For example, a type 5 comment with videoId 42
	 * starts AddPhotoCommentActivity with pid 42.
	 */
	private void showActionDialog(final int type, final int videoId, final int commentId,
			final int photoId, final int uid,final String nickname,boolean isSelf) {
		actionDialog = new Dialog(activity, 2131887227);
		View view = LayoutInflater.from(activity).inflate(
				2131493080, null);
		Button replyBtn = (Button) view.findViewById(2131296606);
		Button deleteBtn = (Button) view.findViewById(2131296639);
		Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
		// Delete is offered only when isSelf is true, which getView passes when the current user
		// owns the commented photo or video.
		if(!isSelf){
			deleteBtn.setVisibility(View.GONE);
		}
		actionDialog.setContentView(view);
		Window window = actionDialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);// 设置对话框位置
		window.setWindowAnimations(2131887212);// 设置窗口弹出动画
		actionDialog.setCanceledOnTouchOutside(true);// 触摸屏幕，弹出框消失
		actionDialog.show();
		replyBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				actionDialog.cancel();
				int type_id = 0;
				if(type == 1){
					type_id = photoId;
				}else if(type == 5){
					type_id = videoId;
				}else{
					type_id = -1;
				}
				Intent intent = new Intent(activity, AddPhotoCommentActivity.class);
				intent.putExtra("pid", type_id);
				intent.putExtra("fuid", uid);
				intent.putExtra("buid", uid);
				intent.putExtra("bnickname", nickname);
				activity.startActivity(intent);
			}
		});
		deleteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				actionDialog.cancel();
				// The delete request carries comment_id, plus type 1 for video comments, and is
				// queued through the host activity; the cast means this adapter must be hosted by
				// DiscussNotificationAcitvity.
				HashMap<Object, Object> parms = new HashMap<Object, Object>();
				parms.put("comment_id", commentId);
				if(type == 5){
					parms.put("type", 1);//type 为1代表是视频
				}
				MessageTask task = new MessageTask(
						10065,parms);
				((DiscussNotificationAcitvity) activity).addTask(task,
						activity);
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				actionDialog.cancel();
			}
		});

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// Holder reuse: child views are looked up only when a row is first inflated, and the
		// holder rides on the view's tag for recycled rows.
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(2131493011,
					null);
			holder.avatarView = (ImageView) view.findViewById(2131297615);
			holder.nicknameView = (TextView) view.findViewById(2131300528);
			holder.contentView = (TextView) view.findViewById(2131300527);
			holder.photoView = (ImageView) view.findViewById(2131297616);
			holder.durationView = (TextView) view.findViewById(2131300117);
			holder.audioLayout = (LinearLayout) view.findViewById(2131298026);
			holder.typeLabel = (TextView) view.findViewById(2131300212);
			//视频前面添加的icon
			holder.videoIconView = (ImageView) view.findViewById(2131297391);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		final CommentInfo comment = comments.get(position);
		// Duration shows only for comments with an audio URL, followed by a quote mark, so a
		// duration of 12 reads 12".
		if (!TextUtils.isEmpty(comment.getAudio_url())) {
			holder.durationView.setVisibility(View.VISIBLE);
			holder.durationView.setText(comment.getDuration() + "\"");
		} else {
			holder.durationView.setVisibility(View.GONE);
		}
		// Reset on every bind because a recycled row may still show the icon from a video comment;
		// only the type 5 branch turns it back on.
		holder.videoIconView.setVisibility(View.GONE);
		// The profile card opens for the comment's author (a_uid), passed under the key id.
		holder.avatarView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, CardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", comment.getA_uid());
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
		// Types 1 and 5 build the same content string: a prefix string, the other party's nickname
		// in parentheses, a second string, then the comment text. They differ in the label, the
		// thumbnail source (photo URL or video image) and the video icon.
		if (comment.getType() == 1) {//图片
			imageLoader.displayImage(comment.getA_avatar(), holder.avatarView);
			holder.typeLabel.setText(2131821047);
			holder.nicknameView.setText(comments.get(position).getA_nickname());
			holder.contentView.setText(activity
					.getString(2131821049)
					+ "("
					+ comments.get(position).getB_nickname()
					+ ")"
					+ activity.getString(2131822282)
					+ comments.get(position).getComment());
			imageLoader.displayImage(comments.get(position).getPhoto_url(),
					holder.photoView);
			holder.photoView.setOnClickListener(new PhotoClickListener(comment));
		}else if(comment.getType() == 5){ //视频
			holder.videoIconView.setVisibility(View.VISIBLE);
			holder.typeLabel.setText(2131821050);
			imageLoader.displayImage(comment.getA_avatar(), holder.avatarView);
			holder.nicknameView.setText(comment.getA_nickname());
			holder.contentView.setText(activity
					.getString(2131821049)
					+ "("
					+ comment.getB_nickname()
					+ ")"
					+ activity.getString(2131822282)
					+ comment.getComment());
			imageLoader.displayImage(comment.getVedio_image(),
					holder.photoView);
			holder.photoView.setOnClickListener(new PhotoClickListener(comment));
		}
		// Both branches attach the same listener and differ only in the isSelf flag handed to
		// showActionDialog.
		if (currentUserId == comment.getOwner_uid()) {
			holder.audioLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showActionDialog(comment.getType(),comment.getVedio_id(),comment.getComment_id(),
							comment.getPhoto_id(), comment.getA_uid(),comment.getA_nickname(), true);
				}
			});

		} else {
			holder.audioLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showActionDialog(comment.getType(),comment.getVedio_id(),comment.getComment_id(),
							comment.getPhoto_id(), comment.getA_uid(),comment.getA_nickname(), false);
				}
			});
		}

		return view;
	}

	/**
	 * Replaces the backing list reference and redraws; getCount and getView read from whichever
	 * list was set last.
	 */
	public void setComments(List<CommentInfo> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	/**
	 * Wraps the single commented photo in a one-item PhotoInfo list and hands it over through the
	 * static PhotoListHolder before starting PhotoScrollActivity at index 0. phototype is 1 when
	 * the current user owns the photo and 2 otherwise.
	 */
	private void openPhoto(CommentInfo comment) {
		List<PhotoInfo> list = new ArrayList<PhotoInfo>();
		PhotoInfo info = new PhotoInfo();
		info.setUid(comment.getOwner_uid());
		info.setNickName(comment.getOwner_nickname());
		info.setUrl(comment.getPhoto_url());
		info.setBigUrl(comment.getPhoto_bigurl());
		info.setPid(comment.getPhoto_id());
		info.setPraiseNum(comment.getPraise_num());
		info.setCommentNum(comment.getComment_num());
		info.setGender(comment.getOwner_gender());
		info.setActionid(comment.getIs_praise());
		info.setAudio_url(comment.getAudio_url());
		info.setDuration(comment.getDuration());
		info.setNote(comment.getNote());
		info.setTags(comment.getTags());
		list.add(info);
		PhotoListHolder.setPhotoList(list);
		Intent intent = new Intent();
		intent.setClass(activity, PhotoScrollActivity.class);
		intent.putExtra("index", 0);
		if (currentUserId == comment.getOwner_uid()) {
			intent.putExtra("phototype", 1);
		} else {
			intent.putExtra("phototype", 2);
		}
		intent.putExtra("relation", 3);
		intent.putExtra("fnickname", info.getNickName());
		intent.putExtra("fuid", info.getUid());
		intent.putExtra("gender", info.getGender());
		intent.putExtra("favatar", info.getAvatar());
		activity.startActivity(intent);
	}
	
	// 不做处理
	private void openVideo(CommentInfo comment) {
	}

	/**
	 * Routes a thumbnail tap by comment type: 1 goes to openPhoto, 5 goes to openVideo, and any
	 * other type does nothing.
	 */
	class PhotoClickListener implements OnClickListener {

		private CommentInfo comment;

		public PhotoClickListener(CommentInfo comment) {
			this.comment = comment;
		}

		@Override
		public void onClick(View v) {
			switch (comment.getType()) {
			case 1:
				openPhoto(comment);
				break;
			case 5:
				openVideo(comment);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Cached child views of one row, stored in the row's tag by getView.
	 */
	private class ViewHolder {
		ImageView avatarView;
		TextView nicknameView;
		TextView contentView;
		ImageView photoView;
		TextView durationView;
		LinearLayout audioLayout;
		TextView typeLabel;
		ImageView videoIconView;
	}
}
