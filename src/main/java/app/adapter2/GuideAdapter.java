/*
 * Shows guide messages as list rows, each with an image, the text of the message's first action
 * and a jump button. A jump click sends a report request, hands the message's actions to the
 * hosting context, runs the first action unless its type is 3, and for types 2 and 3 records the
 * message's fox id and then closes the dialog or tells the callback the guide is done. A text tap
 * toggles that text between 3 and 20 lines. The context must be a ShowselfService, because the
 * click handler casts it to one.
 */
package app.adapter2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.valsatia.ui.R;
import com.alsania.domain.GuideActionInfo;
import com.alsania.domain.GuideMessageInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.ShowselfService;
import com.alsania.view.DialogManager;

import java.util.HashMap;
import java.util.List;

import app.db.AppConfig;
import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.util2.AppPrefs;

/**
 * 消息引导页adapter
 */
public class GuideAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports an empty list rather than failing.
     */
    public List<GuideMessageInfo> guides = null;
    public Context context;
    public DialogManager guideCallback;
    public Dialog dialog;
    public ImageLoader imageLoader;
    /**
     * The last text view that was tapped, shared by all rows, so that expanding one row's text can
     * collapse the one expanded before.
     */
    public TextView expandedView;

    public GuideAdapter(Context context, List<GuideMessageInfo> guides, DialogManager guideCallback, Dialog dialog) {
        this.context = context;
        this.guides = guides;
        this.guideCallback = guideCallback;
        this.dialog = dialog;
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        // Both a null and an empty list give a count of 0.
        if (guides != null && guides.size() > 0)
            return guides.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return guides.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no row is recycled
        // and new listeners are attached each time.
        convertView = View.inflate(context, R.layout.guide_pop_item, null);
        ImageView iv_foximage = (ImageView) convertView.findViewById(R.id.foximage);
        TextView tv_content = (TextView) convertView.findViewById(R.id.content);
        Button btn_jump = (Button) convertView.findViewById(R.id.jump);
        GuideMessageInfo guide = guides.get(position);
        imageLoader.displayImage(guide.getFoximage(), iv_foximage);
        List<GuideActionInfo> action_arrays = guide.getAction_arrays();
        GuideActionInfo actionInfo = null;
        // Only the first action is shown; a message with no actions keeps the layout's default
        // text and button label.
        if (action_arrays != null && action_arrays.size() > 0) {
            actionInfo = action_arrays.get(0);
        }
        if (actionInfo != null) {
            tv_content.setText(actionInfo.getContent());
            btn_jump.setText(actionInfo.getFirst_button());
        }
        // The text listener gets a null guide because its branch of onClick never reads it.
        tv_content.setOnClickListener(new GuideClickListener(null));
        btn_jump.setOnClickListener(new GuideClickListener(guide));
        return convertView;
    }

    public class GuideClickListener implements View.OnClickListener {
        public GuideMessageInfo guide;

        public GuideClickListener(GuideMessageInfo guide) {
            this.guide = guide;
        }

        @Override
        public void onClick(View v) {
            // One listener class serves both views, and the clicked view's id picks the branch.
            switch (v.getId()) {
                case R.id.jump:
                    List<GuideActionInfo> action_arrays = guide.getAction_arrays();

                    // Reports the jump click with type 2, push id 0 and the fox id; parseInt
                    // throws NumberFormatException if the fox id is not a decimal number.
                    HashMap<Object, Object> nDataStatic = new HashMap<Object, Object>();
                    nDataStatic.put("type", 2);
                    nDataStatic.put("pushid", 0);
                    nDataStatic.put("foxid", Integer.parseInt(guide.getFoxid()));
                    TaskRequest taskRequest = new TaskRequest(10073, nDataStatic);
                    DialogHelper.sendRequest(taskRequest, context);

                    // The host gets the action list, page tag, callback and a starting index of 0
                    // before any action runs, so executeGuideAction sees the new state.
                    if (action_arrays != null && action_arrays.size() > 0) {
                        ((ShowselfService) context).setGuideActionInfos(action_arrays);
                        ((ShowselfService) context).setPageTag(guide.getFoxid());
                        ((ShowselfService) context).setPopupWindowManager(guideCallback);
                        ((ShowselfService) context).setGuideIndexValue(0);
                        GuideActionInfo actionInfo = action_arrays.get(0);
                        String action_type = actionInfo.getAction_type();
                        int type = Integer.parseInt(action_type);
                        // Type 3 runs no action but still takes the recording branch below.
                        if (type != 3) {
                            ((ShowselfService) context).executeGuideAction(actionInfo);
                        }
                        // For types 2 and 3 the fox id is added for the logged-in user; if that
                        // user's count is above 0 the dialog is dismissed, otherwise
                        // onGuideFinished is called.
                        if (type == 2 || type == 3) {
                            AppConfig config = AppConfig.getInstance();
                            LoginResultInfo yyLoginInfo = AppPrefs.loadLoginInfo(context);
                            config.addFoxId(guide.getFoxid(), yyLoginInfo.getUserId());
                            if (config.getFoxIdCount(yyLoginInfo.getUserId()) > 0) {
                                dialog.dismiss();
                            } else {
                                guideCallback.onGuideFinished();
                            }
                        }
                    }
                    break;
                case R.id.content:
                    // 收起之前展开的内容，并在3行与20行之间切换当前内容
                    if (expandedView != null && !expandedView.equals(v)) {
                        expandedView.setMaxLines(3);
                        expandedView.setTag("3");
                    }
                    // The tag must hold a numeric string; a null tag makes parseInt throw.
                    TextView v1 = (TextView) v;
                    Integer maxLines = Integer.parseInt((String) v1.getTag());
                    // A tag of "20" collapses the text to 3 lines, and a tag of "3" expands it to
                    // 20; the tag mirrors the line limit so the next tap can read it back.
                    if (maxLines != null && maxLines != 3) {
                        v1.setMaxLines(3);
                        v1.setTag("3");
                    } else {
                        v1.setMaxLines(20);
                        v1.setTag("20");
                    }
                    // Recorded even when the text was just collapsed, so the next tap on another
                    // row re-collapses this one, which has no visible effect.
                    expandedView = v1;

                // The content branch has no break and falls through to default, which only breaks.
                default:
                    break;
            }
        }
    }
}
