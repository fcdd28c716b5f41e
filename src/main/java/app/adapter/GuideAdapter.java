/*
 * Fills a guide popup list with one row per guide message, each row showing the message image plus
 * the content and first-button text of its first action. Tapping the row's button submits a
 * message task built from the message's foxid. It then hands the action list, page tag, dialog
 * manager and a starting index of 0 to the hosting ShowselfService, and, depending on the first
 * action's type, runs that action and then dismisses the dialog or asks the manager for the next
 * page. Tapping the row's text toggles it between 3 and 20 lines. lastExpandedText is shared by
 * every listener, so expanding one text collapses the one expanded before it.
 */
package app.adapter;

import com.alsania.ui.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.AppPreferences;
import app.db.AppConfig;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.GuideActionInfo;
import com.alsania.domain.GuideMessageInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.ShowselfService;
import com.alsania.view.DialogManager;

import java.util.HashMap;
import java.util.List;

public class GuideAdapter extends BaseAdapter {
    private Context context;
    private List<GuideMessageInfo> messages;
    /**
     * Dialog manager handed to the service when a guide starts, and asked to show the next page
     * when the stored foxid count is not positive.
     */
    private DialogManager listener;
    /**
     * Popup holding this list; dismissed when the stored foxid count for the logged-in user is
     * above zero.
     */
    private Dialog dialog;
    ImageLoader imageLoader;
    private TextView lastExpandedText; // 上一次展开的TextView

    public GuideAdapter(Context context, List<GuideMessageInfo> messages, DialogManager listener, Dialog dialog) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
        this.dialog = dialog;
        // One loader is fetched per adapter and reused for every row's image.
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows, so getItem and getView are not reached
        // before messages exist.
        if (messages != null && messages.size() > 0) {
            return messages.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so nothing from a
        // recycled row carries over, including the text tag the expand toggle reads.
        convertView = View.inflate(context, R.layout.guide_popup_list_item,  null);
        ImageView foxImage = (ImageView) convertView.findViewById(R.id.guide_popup_list_item_image);
        TextView titleText = (TextView) convertView.findViewById(R.id.guide_popup_list_item_content_tv);
        Button button = (Button) convertView.findViewById(R.id.guide_popup_list_item_next_bt);
        GuideMessageInfo info = messages.get(position);
        imageLoader.displayImage(info.getFoximage(), foxImage);
        List<GuideActionInfo> actions = info.getAction_arrays();
        GuideActionInfo action = null;
        // Only the first action feeds the row; with a null or empty action list the text and
        // button keep their layout defaults.
        if (actions != null && actions.size() > 0) {
            action = actions.get(0);
        }
        if (action != null) {
            titleText.setText(action.getContent());
            button.setText(action.getFirst_button());
        }
        // The text listener gets no message because its branch never reads one; only the button
        // branch needs the message.
        titleText.setOnClickListener(new GuideClickListener(null));
        button.setOnClickListener(new GuideClickListener(info));
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One listener class serves both the text and the button of a row, choosing its branch by the
     * id of the clicked view.
     */
    private class GuideClickListener implements View.OnClickListener {
        private GuideMessageInfo info;

        public GuideClickListener(GuideMessageInfo info) {
            this.info = info;
        }

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.guide_popup_list_item_next_bt) {
                List<GuideActionInfo> actions = info.getAction_arrays();
                // The request map carries type 2, pushid 0 and the foxid as an int. It is
                // submitted before the action list is checked, so it goes out even when the
                // message has no actions. A non-numeric foxid throws NumberFormatException here.
                HashMap<Object, Object> map = new HashMap<Object, Object>();
                map.put("type", 2);
                map.put("pushid", 0);// 推送ID
                map.put("foxid", Integer.parseInt(info.getFoxid()));
                MessageTask task = new MessageTask(10073, map);
                MessageCenter.submitTaskWithName(task, context);
                if (actions != null && actions.size() > 0) {
                    // The context is cast to ShowselfService, so this adapter must be built with
                    // that service as its context. Its guide state is set before the first action
                    // is run.
                    ShowselfService service = (ShowselfService) context;
                    service.setGuideActionInfos(actions);
                    service.setPageTag(info.getFoxid());
                    service.setPopupWindowManager(listener);
                    service.setGuideIndexValue(0);
                    GuideActionInfo actionInfo = actions.get(0);
                    // Action type 3 is recorded but not executed, type 2 is both executed and
                    // recorded, and any other type is only executed, with no change to the dialog.
                    int at = Integer.parseInt(actionInfo.getAction_type());
                    if (at != 3) {
                        ((ShowselfService) context).executeGuideAction(actionInfo);
                    }
                    if (at == 2 || at == 3) {
                        AppConfig appConfig = AppConfig.getInstance();
                        LoginResultInfo userInfo = AppPreferences
                                .loadLoginInfo(context);
                        // The foxid is added under the current user before the count for that user
                        // is read.
                        appConfig.addFoxId(info.getFoxid(),
                                userInfo.getUserId());
                        int count = appConfig.getFoxIdCount(userInfo
                                .getUserId());
                        if (count > 0) {
                            dialog.dismiss();
                        } else {
                            listener.showNext();
                        }
                    }
                }
            } else if (i == R.id.guide_popup_list_item_content_tv) {
                // Collapses the previously expanded text when a different one is tapped, resetting
                // its tag so its next tap expands it again.
                if (lastExpandedText != null && !lastExpandedText.equals(v)) {
                    lastExpandedText.setMaxLines(3);
                    lastExpandedText.setTag("3");
                }
                TextView textView = (TextView) v;
                // The tag holds the current line limit as a string. For example, a tag of "20"
                // collapses the text to 3 lines, and any other number expands it to 20.
                Integer over = Integer.parseInt((String) textView.getTag());
                if (over != null && over != 3) {
                    textView.setMaxLines(3);
                    textView.setTag("3");
                } else {
                    textView.setMaxLines(20);
                    textView.setTag("20");
                }
                lastExpandedText = textView;
            }
        }
    }

}
