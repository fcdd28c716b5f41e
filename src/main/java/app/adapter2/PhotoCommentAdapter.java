/*
 * Lists comments on one photo. Each row shows the commenter's round avatar, nickname, a line
 * naming the addressee, the emoji-parsed text and the time. A row's tap behaviour depends on where
 * the logged-in user stands: author (dialog type 1, delete), addressee (type 3, reply or delete)
 * or neither (type 2, reply). showActionDialog builds a dialog pinned to the bottom, sends
 * deletions as a TaskRequest through the hosting BaseActivity, and opens AddPhotoCommentActivity
 * from the reply buttons it wires. Taps on the reply area go to PhotoCommentsActivity.startReply
 * when that is the host. photoId, feedUid and commentType come from the constructor and go into
 * the requests and reply screens these paths start.
 */
package app.adapter2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.photo.AddPhotoCommentActivity;
import com.alsania.ui.photo.PhotoCommentsActivity;
import com.alsania.utils.Utils;
import com.alsania.view.SafeDialog;
import com.sobot.chat.R;

import app.requests.TaskRequest;
import app.util2.AppPrefs;
import emoji.EmojiParser;
import app.util2.ImageViewUtils;

import java.util.HashMap;
import java.util.List;

public class PhotoCommentAdapter extends BaseAdapter {
    private BaseActivity activity;
    private List<ActivityMessageInfo> items;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Holds only the most recent dialog; each showActionDialog replaces it, and the button
     * listeners cancel whatever this field holds when tapped.
     */
    private Dialog dialog;
    /**
     * Forwarded as fuid to the reply screen and to startReply.
     */
    private int feedUid;
    /**
     * Read once at construction; getView compares each comment's author and addressee uid against
     * it.
     */
    private int selfUid;
    private int photoId;
    /**
     * Passed unchanged as the delete request's type and, for addressee replies, as the reply
     * screen's type extra.
     */
    private int commentType;

    public PhotoCommentAdapter(BaseActivity activity, List<ActivityMessageInfo> items, int pid, int fuid, int type) {
        this.activity = activity;
        this.items = items;
        this.feedUid = fuid;
        this.photoId = pid;
        this.commentType = type;
        this.imageLoader = ImageLoader.getInstance(activity);
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selfUid = AppPrefs.loadLoginInfo(activity).getUserId();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getCount returns 0 instead of throwing.
        if (null != items) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentHolder holder = null;
        if (null == convertView) {
            // Inflated without a parent, so the layout params on the row root's XML are not
            // applied.
            convertView = inflater.inflate(2131494232, null);
            holder = new CommentHolder();
            holder.setAvatar((ImageView) convertView.findViewById(2131297657));
            holder.setNickname((TextView) convertView.findViewById(2131300657));
            holder.setContent((TextView) convertView.findViewById(2131300658));
            holder.setDateline((TextView) convertView.findViewById(2131300656));
            holder.setReplyLayout((LinearLayout) convertView.findViewById(2131298211));
            holder.setDeleteButton((Button) convertView.findViewById(2131296611));
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }
        // Covers a view asked for beyond the current list, for example after the list shrank; the
        // view is returned without being filled.
        if (null == items || items.size() <= 0 || position >= items.size()) {
            return convertView;
        }

        final ActivityMessageInfo message = items.get(position);
        // The listener takes the loaded bitmap and sets a round copy of it into the same avatar
        // view.
        imageLoader.displayImage(
                message.getaAvatar(),
                holder.getAvatar(),
                new AvatarImageListener(holder.getAvatar()));
        holder.getNickname().setText(message.getaNickname());
        // Cleared first because append adds to whatever a recycled row last showed. The line then
        // becomes a string resource, the addressee's nickname in brackets, a second string
        // resource, and the parsed comment.
        holder.getContent().setText("");
        holder.getContent().append(activity.getString(2131821357) + "(" + message.getbNickname() + ")" + activity.getString(2131822618));
        holder.getContent().append(EmojiParser.getInstance().parse(message.getText()));
        // Here getDateline holds seconds, and multiplying by 1000L does the math in long so it
        // cannot overflow int; 1700000000 s becomes 1700000000000 ms.
        holder.getDateline().setText(Utils.formatTime(message.getDateline() * 1000L));
        // The author check comes first, so a comment the user addressed to themselves counts as
        // their own: dialog type 1, no delete button and no reply tap.
        if (message.getaUid() == selfUid) {
            holder.getContent().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActionDialog(message, 1);
                }
            });
            holder.getDeleteButton().setVisibility(View.GONE);
            holder.getReplyLayout().setOnClickListener(null);
        } else if (message.getbUid() == selfUid) {
            holder.getContent().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActionDialog(message, 3);
                }
            });
            holder.getDeleteButton().setVisibility(View.VISIBLE);
            holder.getReplyLayout().setFocusable(true);
            holder.getReplyLayout().requestFocus();
            holder.getReplyLayout().setOnClickListener(new ReplyClickListener(message));
        } else {
            holder.getContent().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActionDialog(message, 2);
                }
            });
            holder.getDeleteButton().setVisibility(View.VISIBLE);
            holder.getReplyLayout().setFocusable(true);
            holder.getReplyLayout().requestFocus();
            holder.getReplyLayout().setOnClickListener(new ReplyClickListener(message));
        }
        // The avatar opens the commenter's card in every branch, including the user's own
        // comments.
        holder.getAvatar().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CardActivity.class);
                intent.putExtra("id", message.getaUid());
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Bound to one comment; getView creates a new instance each time it binds a row that can be
     * replied to.
     */
    private class ReplyClickListener implements OnClickListener {
        private ActivityMessageInfo message;

        public ReplyClickListener(ActivityMessageInfo msg) {
            this.message = msg;
        }

        @Override
        public void onClick(View v) {
            // Reads the logged-in uid again at tap time and ignores taps on the user's own
            // comments.
            if (message.getaUid() == AppPrefs.loadLoginInfo(activity).getUserId()) {
                return;
            }
            // Hosted anywhere other than PhotoCommentsActivity, the tap does nothing.
            if (activity instanceof PhotoCommentsActivity) {
                ((PhotoCommentsActivity) activity).startReply(photoId, feedUid,
                        message.getaUid(), message.getaNickname());
            }
        }
    }

    /**
     * Holds a row's child views; each setter stores its view and returns it.
     */
    private class CommentHolder {
        private ImageView avatar;
        private TextView nickname;
        private TextView content;
        private TextView dateline;
        private LinearLayout replyLayout;
        private Button deleteButton;

        public ImageView getAvatar() {
            return avatar;
        }

        public ImageView setAvatar(ImageView avatar) {
            return this.avatar = avatar;
        }

        public TextView getNickname() {
            return nickname;
        }

        public TextView setNickname(TextView nickname) {
            return this.nickname = nickname;
        }

        public TextView getContent() {
            return content;
        }

        public TextView setContent(TextView content) {
            return this.content = content;
        }

        public TextView getDateline() {
            return dateline;
        }

        public TextView setDateline(TextView dateline) {
            return this.dateline = dateline;
        }

        public LinearLayout getReplyLayout() {
            return replyLayout;
        }

        public LinearLayout setReplyLayout(LinearLayout replyLayout) {
            return this.replyLayout = replyLayout;
        }

        public Button getDeleteButton() {
            return deleteButton;
        }

        public Button setDeleteButton(Button deleteButton) {
            return this.deleteButton = deleteButton;
        }
    }

    /**
     * Applies a round copy of each loaded bitmap to the one view the listener was made for.
     */
    private class AvatarImageListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public AvatarImageListener(ImageView v) {
            imageView = v;
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            ImageViewUtils.setBitmapSafe(imageView, Utils.toRoundBitmap(response.getBitmap(), 0.0F));
        }
    }

    // type 1: the user's own comment, 3: a comment addressed to the user, 2: any other comment
    private void showActionDialog(final ActivityMessageInfo info, int type) {
        // A fresh dialog is built on every tap and stored in the field so the inner listeners can
        // cancel it.
        dialog = new SafeDialog(activity, 2131887249);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(2131493083, null);
        Button btn_del = (Button) dialogView.findViewById(R.id.btndel); // 2131296639 and 2131296607 name the picture buttons in this version
        Button btn_reply = (Button) dialogView.findViewById(R.id.btn_reply);
        Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        // Each case sets visibility only for the buttons it changes; case 3 leaves both buttons as
        // the layout defines them.
        switch (type) {
            case 1:
                btn_del.setVisibility(View.VISIBLE);
                btn_reply.setVisibility(View.GONE);
                btn_del.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // The delete goes out as TaskRequest 10065 with the comment type and the
                        // comment's mid as comment_id, handed to the host activity's addTask.
                        HashMap<Object, Object> parameters = new HashMap<Object, Object>();
                        parameters.put("type", commentType);
                        parameters.put("comment_id", info.getMid());
                        TaskRequest task = new TaskRequest(10065, parameters);
                        activity.addTask(task, activity);
                    }
                });
                break;
            case 2:
                // With commentType 1 the reply button only closes the dialog; otherwise it opens
                // the reply screen addressed to the comment's author.
                if (commentType == 1) {
                    btn_del.setVisibility(View.GONE);
                    btn_reply.setVisibility(View.VISIBLE);
                    btn_reply.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                } else {
                    btn_del.setVisibility(View.GONE);
                    btn_reply.setVisibility(View.VISIBLE);
                    btn_reply.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            Intent intent = new Intent(activity, AddPhotoCommentActivity.class);
                            intent.putExtra("pid", photoId);
                            intent.putExtra("fuid", feedUid);
                            intent.putExtra("buid", info.getaUid());
                            intent.putExtra("bnickname", info.getaNickname());
                            activity.startActivity(intent);
                            return;
                        }
                    });
                }
                break;
            case 3:
                btn_reply.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        Intent intent = new Intent(activity, AddPhotoCommentActivity.class);
                        // Unlike the type-2 reply, this one also passes commentType as the type
                        // extra.
                        intent.putExtra("type", commentType);
                        intent.putExtra("pid", photoId);
                        intent.putExtra("fuid", feedUid);
                        intent.putExtra("buid", info.getaUid());
                        intent.putExtra("bnickname", info.getaNickname());
                        activity.startActivity(intent);
                    }
                });
                btn_del.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        HashMap<Object, Object> parameters = new HashMap<Object, Object>();
                        parameters.put("type", commentType);
                        parameters.put("comment_id", info.getMid());
                        TaskRequest task = new TaskRequest(10065, parameters);
                        activity.addTask(task, activity);
                    }
                });
                break;
        }
        // Both the cancel button and a touch outside the dialog dismiss it.
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The content is set before the window is sized, placed and animated, and show comes last;
        // setLayout makes the dialog full width with its height fitted to the buttons.
        dialog.setContentView(dialogView);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(2131887232);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
