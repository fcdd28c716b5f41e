package widget;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * The room's activity entry: shown with the activity's title when one starts, its progress text
 * changed as updates come, for the anchor's own events only.
 */
public class ActivityView {
    private final TextView textView;

    public ActivityView(TextView textView) {
        this.textView = textView;
    }

    public void handleStart(JSONObject json) {
        textView.setText(json.optString("title"));
        textView.setVisibility(View.VISIBLE);
    }

    public void handleUpdate(JSONObject json) {
        textView.setText(json.optString("title") + " " + json.optString("progress"));
    }

    public void handleAnchorEvent(JSONObject json, int anchorUid) {
        if (json.optInt("uid") == anchorUid) {
            handleUpdate(json);
        }
    }
}
