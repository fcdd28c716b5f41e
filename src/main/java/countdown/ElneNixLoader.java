/*
 * Loads contribution entries for one game and room in pages of 20 and keeps them in regals.
 * refresh restarts from offset 0 and loadMore continues from the current offset; both go through
 * requestPage, which sends a GET and passes the reply to handleResponse. The loading flag keeps
 * one request in flight at a time, and hasMore stops loadMore once a short page arrives. Footer
 * and load events go to the optional listener.
 */
package countdown;

import com.alsania.domain.GetRoomPkRegalsParser;
import com.alsania.domain.ElneNixDialogBean;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api.ApiConfig;
import app.net.BaseHttpRequest;
import app.net.RequestListener;
import app.net.RequestParams;

public class ElneNixLoader {

    public ArrayList<ElneNixDialogBean> regals = new ArrayList<>();
    public BaseActivity activity;
    public ContributeListener listener;

    public int gameId;
    public int roomId;
    /**
     * Number of entries received so far; it is the startIndex of the next request, and 0 marks a
     * first page.
     */
    public int offset;

    public boolean hasMore = true;
    public boolean loading;

    public ElneNixLoader(BaseActivity activity, ContributeListener listener, int gameId, int roomId) {
        this.activity = activity;
        this.listener = listener;
        this.gameId = gameId;
        this.roomId = roomId;
    }

    public ArrayList<ElneNixDialogBean> getRegals() {
        return regals;
    }

    public void refresh() {
        if (loading) return;
        // The old list stays in place until a successful reply clears it in handleResponse.
        offset = 0;
        requestPage();
    }

    public void loadMore() {
        if (!hasMore || loading) return;
        requestPage();
    }

    public final void requestPage() {
        if (loading) return;
        loading = true;
        if (listener != null) {
            listener.setFooterState(offset == 0 ? 0 : 1);
        }

        RequestParams params = new RequestParams();
        String endpoint = String.format("v2/ygames/pkgame/%d/%d/contribute?startIndex=%d&count=20",
                gameId, roomId, offset);
        String url = BaseHttpRequest.getSetting(endpoint, 1);
        GetRoomPkRegalsParser parser = new GetRoomPkRegalsParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);

        request.get(new RequestListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object response) {
                handleResponse((HashMap<Object, Object>) response);
            }
        });
    }

    public final void handleResponse(HashMap<Object, Object> map) {
        // Cleared before the activity check, so a reply that arrives after the screen closes still
        // frees the loader.
        loading = false;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (listener != null) {
            listener.onLoadStart();
        }

        if (map == null) {
            return;
        }

        int statusCode = (int) map.get(ApiConfig.statusCodeKey);
        String message = (String) map.get(ApiConfig.messageKey);
        if (statusCode == 0) {
            List<ElneNixDialogBean> items = (List<ElneNixDialogBean>) map.get("contributeInfos");
            // A first page replaces the list instead of adding to it.
            if (offset == 0) {
                regals.clear();
            }
            if (items != null && !items.isEmpty()) {
                regals.addAll(items);
                offset += items.size();
            }
            // Only a full page suggests more: 20 items keep hasMore true with footer 0, while 7
            // items set it false with footer 2.
            boolean hasMoreData = items != null && items.size() >= 20;
            hasMore = hasMoreData;
            if (listener != null) {
                listener.setFooterState(hasMoreData ? 0 : 2);
            }
            if (listener != null) {
                listener.onLoadFinish();
            }
        } else {
            // On a nonzero status, offset, hasMore and the list stay as they were, so the same
            // page can be requested again.
            Utils.showMessage(message);
        }
    }
}
