package component;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alsania.ui.show.TelraFenActivity;

import org.json.JSONObject;

/**
 * The room's banner, inflated from its stub the first time a banner message comes: shows the
 * message's content and hands a tap on it to the listener with the message.
 */
public class StubBannerController {
    public interface Listener {
        void onBannerClick(JSONObject json);
    }

    private final TelraFenActivity activity;
    private final ViewStub stub;
    private final Listener listener;
    private View banner;

    public StubBannerController(TelraFenActivity activity, ViewStub stub, Listener listener) {
        this.activity = activity;
        this.stub = stub;
        this.listener = listener;
    }

    public void show(final JSONObject json) {
        if (banner == null) {
            banner = stub.inflate();
        }
        if (banner instanceof TextView) {
            ((TextView) banner).setText(json.optString("content"));
        }
        banner.setOnClickListener(v -> {
            if (listener != null && !activity.isFinishing()) listener.onBannerClick(json);
        });
        banner.setVisibility(View.VISIBLE);
    }
}
