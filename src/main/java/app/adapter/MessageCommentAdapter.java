/*
 * Lists comment messages, one row each, with avatar, nickname, a content line and time; the
 * content line joins two fixed strings around the addressed nickname, then the formatted text.
 * Tapping the content opens a bottom dialog whose buttons depend on whether the current user wrote
 * the message (type 1), was addressed by it (type 3) or neither (type 2). Delete sends a
 * MessageTask 10065 with the comment type and id through the host activity's addTask. Reply either
 * starts AddPhotoCommentActivity with post and user extras or, in type 2 with commentType 1, only
 * closes the dialog. Tapping the reply layout calls PhotoCommentsActivity.startReply when the host
 * is that activity and the author is someone else.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import app.common.AppPreferences;
import app.common.TextFormatter;
import app.request.dispatch.MessageTask;
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.photo.AddPhotoCommentActivity;
import com.alsania.ui.photo.PhotoCommentsActivity;
import com.alsania.utils.Utils;
import com.sobot.chat.R;

import java.util.HashMap;
import java.util.List;

public class MessageCommentAdapter extends BaseAdapter {
    /**
     * postId and fromUid travel into reply intents as "pid" and "fuid"; commentType goes into
     * delete requests and type-3 reply intents as "type".
     */
    private int postId,fromUid,commentType;
	
	/**
	 * Kept by reference, not copied, so the rows reflect the caller's list whenever the adapter
	 * redraws.
	 */
	private List<ActivityMessageInfo> messages;
	private BaseBindingActivity activity;
	/**
	 * Replaced on each showOperationDialog call; the button listeners read this field when
	 * clicked, so they cancel whichever dialog was opened last.
	 */
	private Dialog operationDialog;
	
	/**
	 * Read once at construction and used to pick each row's dialog type.
	 */
	private int currentUserId;
	
	LayoutInflater inflater;
	ImageLoader imageLoader;
	
	public MessageCommentAdapter(BaseBindingActivity activity, List<ActivityMessageInfo> messages, int postId, int fromUid, int commentType) {
		this.activity = activity;
		this.messages = messages;
		this.fromUid = fromUid;
		this.postId=postId;
		this.commentType=commentType;
		
		imageLoader = ImageLoader.getInstance(activity);
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currentUserId = AppPreferences.loadLoginInfo(activity).getUserId();
	}
	
	@Override
	public int getCount() {
	    // A null list yields zero rows.
	    if(messages!=null){
            return messages.size();
        }else{
            return 0;
        }
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class CommentViewHolder {
		private ImageView avatarView;
		private TextView nicknameView, contentView, timeView;
		private LinearLayout replyLayout;
		private Button operationButton;
	}

	private void showOperationDialog(final ActivityMessageInfo message, int type) {
		operationDialog = new Dialog(activity, 2131887227);
		View dialogView = LayoutInflater.from(activity).inflate(2131493080, null);
		Button btn_reply = (Button) dialogView.findViewById(2131296606);
		Button btn_delete = (Button) dialogView.findViewById(2131296639);
		Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
		
		// Type values come from getView: 1 for the user's own message, 3 for a message addressed
		// to the user, 2 for any other.
		switch(type) {
		case 1:
		    btn_delete.setVisibility(View.VISIBLE);
            btn_reply.setVisibility(View.GONE);
            btn_delete.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    operationDialog.cancel();
                    // The delete request carries only the comment type and the message id; the
                    // host activity runs the task and handles its result.
                    HashMap<Object, Object> params = new HashMap<Object, Object>();
                    params.put("type", commentType);
                    params.put("comment_id", message.getMid());
                    MessageTask task = new MessageTask(10065, params);
                    activity.addTask(task, activity);
                }
            });
            break;
        case 2:
		    // With commentType 1 the reply button only closes the dialog. Otherwise it opens the
		    // add-comment screen addressed to the message's author, without a "type" extra, unlike
		    // type 3.
		    if(commentType==1){
                btn_delete.setVisibility(View.GONE);
                btn_reply.setVisibility(View.VISIBLE);
    	        btn_reply.setOnClickListener(new OnClickListener() {
    	            
    	            @Override
    	            public void onClick(View v) {
    	                operationDialog.cancel();
    	            }
    	        });
		    }else{
		        btn_delete.setVisibility(View.GONE);
                btn_reply.setVisibility(View.VISIBLE);
                btn_reply.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        operationDialog.cancel();
                        Intent addPhotoCommentIntent = new Intent(activity, AddPhotoCommentActivity.class);
                        addPhotoCommentIntent.putExtra("pid", postId);
                        addPhotoCommentIntent.putExtra("fuid", fromUid);
                        addPhotoCommentIntent.putExtra("buid", message.getaUid());
                        addPhotoCommentIntent.putExtra("bnickname", message.getaNickname());
                        activity.startActivity(addPhotoCommentIntent);
                    }
                });
		    }
		    break;
		case 3:
		    btn_reply.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    operationDialog.cancel();
                    Intent addPhotoCommentIntent = new Intent(activity, AddPhotoCommentActivity.class);
                    addPhotoCommentIntent.putExtra("type", commentType);
                    addPhotoCommentIntent.putExtra("pid", postId);
                    addPhotoCommentIntent.putExtra("fuid", fromUid);
                    addPhotoCommentIntent.putExtra("buid", message.getaUid());
                    addPhotoCommentIntent.putExtra("bnickname", message.getaNickname());
                    activity.startActivity(addPhotoCommentIntent);
                }
            });
		    btn_delete.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    operationDialog.cancel();
                    HashMap<Object, Object> params = new HashMap<Object, Object>();
                    params.put("type", commentType);
                    params.put("comment_id", message.getMid());
                    MessageTask task = new MessageTask(10065, params);
                    activity.addTask(task, activity);
                }
            });
		    break;
        }
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				operationDialog.cancel();
			}
		});
		
		// The content view is set before the window is adjusted. The window is then stretched full
		// width, anchored to the bottom, given its animation, and allowed to close on an outside
		// touch.
		operationDialog.setContentView(dialogView);
        
        Window dialogWindow = operationDialog.getWindow();
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(2131887212);
        operationDialog.setCanceledOnTouchOutside(true);
        
        operationDialog.show();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder viewHolder;
		// A new row is inflated only when there is no recycled view; its holder is stored as the
		// tag for reuse.
		if (convertView == null) {
			convertView = inflater.inflate(2131494217, null);
			viewHolder = new CommentViewHolder();
			viewHolder.avatarView = (ImageView) convertView.findViewById(2131297634);
			viewHolder.nicknameView = (TextView) convertView.findViewById(2131300579);
			viewHolder.contentView = (TextView) convertView.findViewById(2131300580);
			viewHolder.timeView = (TextView) convertView.findViewById(2131300578);
			viewHolder.replyLayout = (LinearLayout) convertView.findViewById(2131298173);
			viewHolder.operationButton = (Button) convertView.findViewById(2131296610);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommentViewHolder) convertView.getTag();
		}
		// Guards against a null or empty list and against a position beyond the current size,
		// leaving such rows unfilled.
		if(messages!=null && messages.size()>0 && position < messages.size()){
		    final ActivityMessageInfo message = messages.get(position);
		    imageLoader.displayImage(message.getaAvatar(), viewHolder.avatarView, new AvatarImageListener(viewHolder.avatarView));
		    viewHolder.nicknameView.setText(message.getaNickname());
		    // Clears before appending, so a recycled row does not keep the previous message's
		    // text.
		    viewHolder.contentView.setText("");
            viewHolder.contentView.append(activity.getString(2131821049) + "(" + message.getbNickname() + ")" + activity.getString(2131822282));
            viewHolder.contentView.append(TextFormatter.getInstance().format(message.getText()));
		    // Multiplying by 1000L makes the result a long, so a seconds value like 1,700,000,000
		    // becomes 1,700,000,000,000 ms without int overflow.
		    viewHolder.timeView.setText(Utils.formatTime(message.getDateline() * 1000L));
		    // The author check runs first, so a message the user wrote to themselves gets type 1
		    // and no operation button.
		    if(message.getaUid()==currentUserId){
		        viewHolder.contentView.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        showOperationDialog(message, 1);
                    }
                });
		        viewHolder.operationButton.setVisibility(View.GONE);
		        // Every branch attaches a reply listener, but ReplyClickListener itself ignores
		        // clicks on the user's own messages.
		        viewHolder.replyLayout.setOnClickListener(new ReplyClickListener(message));
		    }else if(message.getbUid()==currentUserId){
		        viewHolder.contentView.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        showOperationDialog(message, 3);
                    }
                });
		        viewHolder.operationButton.setVisibility(View.VISIBLE);
		        // Rows not written by the current user make the reply layout focusable and request
		        // focus on it.
		        viewHolder.replyLayout.setFocusable(true);
                viewHolder.replyLayout.requestFocus();
		        viewHolder.replyLayout.setOnClickListener(new ReplyClickListener(message));
		    }else{
		        viewHolder.contentView.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        showOperationDialog(message, 2);
                    }
                });
		        viewHolder.operationButton.setVisibility(View.VISIBLE);
		        viewHolder.replyLayout.setFocusable(true);
                viewHolder.replyLayout.requestFocus();
		        viewHolder.replyLayout.setOnClickListener(new ReplyClickListener(message));
		    }
		    // The avatar opens the author's card screen, passing the author's uid as "id".
		    viewHolder.avatarView.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CardActivity.class);
                    intent.putExtra("id", message.getaUid());
                    activity.startActivity(intent);
                }
            });
		}
		return convertView;
	}
	
	/**
	 * Holds the row's message so a tap can start an inline reply to that message's author in the
	 * hosting comments screen.
	 */
	private class ReplyClickListener implements OnClickListener {
        private ActivityMessageInfo message;
        public ReplyClickListener(ActivityMessageInfo message) {
            this.message = message;
        }
        @Override
        public void onClick(View v) {
            // Re-reads the login id at click time instead of using currentUserId. Does nothing if
            // the host is not PhotoCommentsActivity.
            if (message.getaUid() != AppPreferences.loadLoginInfo(activity).getUserId() && activity instanceof PhotoCommentsActivity) {
                ((PhotoCommentsActivity) activity).startReply(postId, fromUid, message.getaUid(), message.getaNickname());
            }
        }
    }
	
	/**
	 * Turns each loaded avatar into a rounded bitmap before showing it; load errors are ignored,
	 * so the view keeps whatever image it had.
	 */
	private class AvatarImageListener implements ImageListener {
        private ImageView avatarView;
        
        public AvatarImageListener(ImageView avatarView) {
            this.avatarView = avatarView;
        }
        
        @Override
        public void onErrorResponse(VolleyError error) {
        }
        
        @Override
        public void onResponse(ImageContainer imageLoader, boolean isImmediate) {
            Bitmap original = imageLoader.getBitmap();
            avatarView.setImageBitmap(Utils.toRoundedBitmap(original, 0.0F));
        }
    }
}
