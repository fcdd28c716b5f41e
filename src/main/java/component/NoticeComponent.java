package component;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

/** The room's notice line: a notice message's content shown in its text view. */
public class NoticeComponent {
    private final TextView textView;

    public NoticeComponent(TextView textView) {
        this.textView = textView;
    }

    public void show(JSONObject json) {
        textView.setText(json.optString("content"));
        textView.setVisibility(View.VISIBLE);
    }
}
