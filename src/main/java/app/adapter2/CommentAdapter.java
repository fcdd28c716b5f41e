/*
 * Shows a list of comment notifications, each about a photo (type 1) or a video (type 5), and
 * sends taps to other screens. getView binds one CommentInfo per row through a recycled
 * CommentViewHolder. Tapping the avatar opens CardActivity for the commenter, tapping the image
 * runs CommentClickListener, and tapping the action area opens a bottom dialog through
 * showActionDialog. That dialog offers reply, cancel and, only when the logged-in user owns the
 * commented item, delete. The logged-in user id is read once in the constructor and compared with
 * each comment's owner id.
 */
package app.adapter2;

import android.app.ActionBar;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.CommentInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.notificationbox.DiscussNotificationAcitvity;
import com.alsania.view.SafeDialog;
import com.sobot.chat.R;

import com.alsania.ui.PhotoListHolder;
import app.requests.TaskRequest;
import app.util2.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Activity activity;
	private List<CommentInfo> comments;
	private ImageLoader imageLoader;
	/**
	 * Holds the most recently shown action dialog; each showActionDialog call replaces it, and the
	 * dialog's buttons cancel whatever dialog this field refers to when they are clicked.
	 */
	private Dialog dialog;
	private LayoutInflater inflater;
	/**
	 * Read once at construction, so a later login change is not seen by this adapter instance.
	 */
	private int userId;

	public CommentAdapter(Activity activity, List<CommentInfo> mData) {
		this.comments = mData;
		this.activity = activity;
		imageLoader = ImageLoader.getInstance(activity);
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userId = AppPrefs.loadLoginInfo(activity).getUserId();
	}

	/**
	 * Stores the given list by reference and asks the attached list view to rebind its visible
	 * rows.
	 */
	public void setComments(List<CommentInfo> comments) {
		this.comments = comments;
		notifyDataSetChanged();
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
		// Ids are just positions, so they change meaning whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		CommentViewHolder holder = null;
		// A new row is inflated and its child views cached in a holder kept as the view's tag only
		// when nothing can be recycled; a recycled row reuses its holder, so every state that can
		// differ between comments has to be set again below.
		if (convertView == null) {
			holder = new CommentViewHolder();
			view = inflater.inflate(2131493012, null);
			holder.imgHead = (ImageView) view.findViewById(R.id.imgHead);
			holder.txtName = (TextView) view.findViewById(R.id.txtName);
			holder.txtContent = (TextView) view.findViewById(R.id.txtContent);
			holder.imgDisplay = (ImageView) view.findViewById(R.id.imgDisplay);
			holder.lltAction = (LinearLayout) view.findViewById(R.id.llt_action);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.imgVideo = (ImageView) view.findViewById(R.id.img_video);
			holder.tvAudioTime = (TextView) view.findViewById(R.id.tv_audio_time);
			view.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
			view = convertView;
		}
		final CommentInfo comment = comments.get(position);
		// The duration label appears only when the comment has an audio url; a duration of 12 is
		// shown as 12 followed by a double quote.
		if (!TextUtils.isEmpty(comment.getAudio_url())) {
			holder.tvAudioTime.setVisibility(View.VISIBLE);
			holder.tvAudioTime.setText(comment.getDuration() + "\"");
		}else {
			holder.tvAudioTime.setVisibility(View.GONE);
		}
		// Reset to hidden on every bind because a recycled row may still show it from a type 5
		// comment; the type 5 branch turns it back on.
		holder.imgVideo.setVisibility(View.GONE);
		// The listener captures this binding's final comment, so a recycled row opens the profile
		// of the comment it currently shows.
		holder.imgHead.setOnClickListener(new OnClickListener() {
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
		// Photo comment: the text is one string, then the second nickname in parentheses, then
		// another string and the comment body, with the photo_url image as the thumbnail.
		if (comment.getType() == 1) {
			imageLoader.displayImage(comment.getA_avatar(), holder.imgHead);
			holder.title.setText(2131821355);
			holder.txtName.setText(comments.get(position).getA_nickname());
			holder.txtContent.setText(activity.getString(2131821357) + "(" + comments.get(position).getB_nickname() + ")"
					+ activity.getString(2131822618) + comments.get(position).getComment());
			imageLoader.displayImage(comments.get(position).getPhoto_url(), holder.imgDisplay);
			holder.imgDisplay.setOnClickListener(new CommentClickListener(comment));
		}

		// Video comment: same text layout as type 1, but the thumbnail comes from the video image
		// and the video marker is shown.
		if (comment.getType() == 5) {
			holder.imgVideo.setVisibility(View.VISIBLE);
			holder.title.setText(2131821358);
			imageLoader.displayImage(comment.getA_avatar(), holder.imgHead);
			holder.txtName.setText(comment.getA_nickname());
			holder.txtContent.setText(activity.getString(2131821357) + "(" + comment.getB_nickname() + ")"
					+ activity.getString(2131822618) + comment.getComment());
			imageLoader.displayImage(comment.getVedio_image(), holder.imgDisplay);
			holder.imgDisplay.setOnClickListener(new CommentClickListener(comment));
		}

		// The two branches differ only in the last argument; true lets the dialog show its delete
		// button because the logged-in user owns the commented item.
		if (userId == comment.getOwner_uid()) {
			holder.lltAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showActionDialog(comment.getType(), comment.getVedio_id(), comment.getComment_id(),
							comment.getPhoto_id(), comment.getA_uid(), comment.getA_nickname(), true);
				}
			});
		} else {
			holder.lltAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showActionDialog(comment.getType(), comment.getVedio_id(), comment.getComment_id(),
							comment.getPhoto_id(), comment.getA_uid(), comment.getA_nickname(), false);
				}
			});
		}
		return view;
	}

	private void showActionDialog(final int type, final int videoId, final int commentId, final int photoId,
			final int uid, final String nickname, boolean isFlag) {
		// A fresh dialog is built and inflated on each tap rather than reused.
		dialog = new SafeDialog(activity, 2131887249);
		View v = LayoutInflater.from(activity).inflate(2131493083, null);
		Button btn_reply = (Button) v.findViewById(R.id.btn_reply);
		Button btndel = (Button) v.findViewById(R.id.btndel);
		Button btncancel = (Button) v.findViewById(R.id.btn_cancel);
		if (!isFlag) {
			btndel.setVisibility(View.GONE);
		}
		dialog.setContentView(v);
		// Full width, content height, pinned to the bottom of the window.
		dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(2131887232);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		btn_reply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				// The reply target is the photo id for type 1, the video id for type 5, and stays
				// -1 for any other type.
				int pid = -1;
				if (type == 1) {
					pid = photoId;
				} else if (type == 5) {
					pid = videoId;
				}
				Intent commentIntent = new Intent(activity,
						com.alsania.ui.photo.AddPhotoCommentActivity.class);
				commentIntent.putExtra("pid", pid);
				commentIntent.putExtra("fuid", uid);
				commentIntent.putExtra("buid", uid);
				commentIntent.putExtra("bnickname", nickname);
				activity.startActivity(commentIntent);
			}
		});
		btndel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Delete request carries the comment id, plus type 1 only for video comments;
				// photo comments send no type entry.
				HashMap<Object, Object> mapParams = new HashMap<Object, Object>();
				mapParams.put("comment_id", commentId);
				if (type == 5) {
					mapParams.put("type", 1);
				}
				// The cast requires the adapter's activity to be a DiscussNotificationAcitvity;
				// any other Activity throws ClassCastException when delete is tapped.
				TaskRequest request = new TaskRequest(10065, mapParams);
				((DiscussNotificationAcitvity) activity).addTask(request, activity);
			}
		});
		btncancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	private void deleteComment(CommentInfo commentInfo) {

	}

	class CommentViewHolder {
		ImageView imgHead;
		TextView txtName;
		TextView txtContent;
		ImageView imgDisplay;
		ImageView imgVideo;
		LinearLayout lltAction;
		TextView title;
		TextView tvAudioTime;
	}

	/**
	 * Keeps the comment it was created for and dispatches on that comment's type when clicked.
	 */
	class CommentClickListener implements View.OnClickListener {

		private CommentInfo commentInfo;

		public CommentClickListener(CommentInfo commentInfo) {
			this.commentInfo = commentInfo;
		}

		@Override
		public void onClick(View v) {
			// 1 = photo comment, 5 = video comment
			switch (commentInfo.getType()) {
			case 1:
				openPhotoScroll(commentInfo);
				break;
			case 5:
				deleteComment(commentInfo);
				break;
			}
		}
	}

	/**
	 * Wraps the single commented photo in a one-item PhotoInfo list, stores it in PhotoListHolder,
	 * then opens PhotoScrollActivity at index 0.
	 */
	private void openPhotoScroll(CommentInfo comment) {
		List<PhotoInfo> tmp = new ArrayList<PhotoInfo>();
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
		tmp.add(info);
		// The list is stored in the static holder before the activity is started.
		PhotoListHolder.setPhotoList(tmp);
		Intent intent = new Intent();
		intent.setClass(activity, PhotoScrollActivity.class);
		intent.putExtra("index", 0);
		// phototype is 1 when the logged-in user owns the photo and 2 otherwise.
		if (userId == comment.getOwner_uid()) {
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
}
