/*
 * Paged fan-contribution ranking for one anchor, shown as a row of period tabs over a
 * pull-to-refresh list. createView builds the tabs from the room's board definitions minus the
 * excluded periods, wires the list, adapter and footer, and starts a refresh. Header refresh, tab
 * clicks and scrolling to the bottom call requestFansList, whose answer goes to onFansListResult
 * to update the shared fansList, the next offset and the hasMore flag. The loading flag keeps page
 * requests from overlapping, and period decides which board is asked for and which answers are
 * kept. Item clicks open the user's card and report the click.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.common.AppConstants;
import app.util2.DensityUtils;
import app.common.LottieHelper;
import app.common.ScaledImageListener;
import app.response.ApiEndpoints;
import app.response.RequestManager;
import app.room.track.TreasureBoxReport;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.FansConsumeInfo;
import com.alsania.domain.GetFansConsumeParser;
import com.alsania.show.bean.RoomInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.sobot.chat.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

public class FansRankPanel implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private TelraFenActivity activity;
    private ArrayList<TextView> tabViews = new ArrayList<>();

    /**
     * Start index sent with the next page request. A value of 0 makes the next answer replace the
     * list instead of appending to it.
     */
    private int offset;
    /**
     * True while a request is out. onHeaderRefresh and onScroll check it so only one page load
     * runs at a time.
     */
    private boolean loading;
    private PullToRefreshView pullToRefreshView;
    /**
     * Last state reported by onScrollStateChanged. onScroll only loads more while this is not
     * idle.
     */
    private int scrollState;
    private boolean hasMore = false;//  是否有更多数据
    private View rootView;
    private FansAdapter adapter;
    private ArrayList<FansConsumeInfo> fansList;
    private LoadMoreView footerView;
    private ListView listView;
    /**
     * Key of the selected board. It is sent as the request type, used to match answers to the
     * current tab, and passed to both reports.
     */
    private String period;
    /**
     * Used only by the item-click report; set from outside through setType.
     */
    private int type = 0;
    private LinearLayout tabContainer;
    private ArrayList<RoomInfo.FansBoardDefInfo> boardList;
    private FansListCallback callback;

    private int anchorId;
    /**
     * Comma-separated board periods to leave out of the tabs. Null or empty keeps every board.
     */
    private String excludedPeriods;
    private static final int TEXT_COLOR_NORMAL = Color.parseColor("#616161");
    private static final int ITEM_MARGIN_PX = DensityUtils.dp2px(ShowSelfApp.getInstance().getApplicationContext(), 15);
    private Typeface typeface;
    private final int pageSize=20;

    public FansRankPanel(TelraFenActivity activity, int anchorId, String excludedPeriods, FansListCallback callback) {
        this.activity = activity;
        this.anchorId = anchorId;
        this.excludedPeriods = excludedPeriods;
        fansList = new ArrayList<>();
        this.callback = callback;
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/BookAntiquaBoldItalic.TTF");
    }

    /**
     * Builds the page URL from the anchor id plus start, count and period, then fetches it. The
     * period is captured at send time so the callback can drop an answer meant for a tab the user
     * has since left.
     */
    private void requestFansList() {
        RequestParams params = new RequestParams();
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("start", offset);
        hashMap.put("count", pageSize);
        hashMap.put("type", period);
        final String requestPeriod = period;
        String url = String.format(ApiEndpoints.fansRankApi, anchorId);
        url = RequestManager.getInstance().buildRequestUrl(url, hashMap);
        GetFansConsumeParser parser = new GetFansConsumeParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.executeGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                // This is a null-aware comparison in which both null counts as a match. A dropped
                // answer touches neither loading, the spinner nor the list.
                if (requestPeriod == null ? period != null : !requestPeriod.equals(period)) {
                    return;
                }
                HashMap<Object, Object> resultMap = (HashMap<Object, Object>) response;
                onFansListResult(resultMap);
            }
        });
    }

    /**
     * Sends the uids of every loaded row, not just those on screen, as a JSON array string
     * together with the current period and anchor. A null or empty list sends "[]".
     */
    private void reportVisibleUsers(ArrayList<FansConsumeInfo> list){
        JSONArray jsonArray = new JSONArray();
        if (list!=null&&list.size()>0){
            for (int i = 0; i < list.size(); i++) {
                jsonArray.put(list.get(i).getUid());
            }
        }
        TreasureBoxReport.viewFanList(period, anchorId, jsonArray.toString());
    }

    /**
     * Must run before the other methods here, since it creates the list, adapter, footer and
     * refresh view they use. Tabs and list are only wired when at least one board remains after
     * exclusion; otherwise the inflated layout is returned bare.
     */
    public View createView() {
        rootView = View.inflate(activity, R.layout.fans_panel_layout, null);
        tabContainer = (LinearLayout) rootView.findViewById(R.id.ll_tab_container);
        String[] excludePeriodArray = null;
        if (!TextUtils.isEmpty(excludedPeriods)) {
            excludePeriodArray = excludedPeriods.split(",");
        }
        if (activity.roomInfo != null)
            boardList = activity.roomInfo.getFan_board_def();
        if (boardList != null && boardList.size() > 0) {
            if (excludePeriodArray != null && excludePeriodArray.length > 0) {
                // Walks the boards from the end so that removing one does not shift indices still
                // to be checked. The break stops the inner loop once a board has been removed.
                for (int i = boardList.size() - 1; i >= 0; i--) {
                    for (int j = 0; j < excludePeriodArray.length; j++) {
                        if (boardList.get(i).period.equals(excludePeriodArray[j])) {
                            boardList.remove(i);
                            break;
                        }
                    }
                }
            }
        }
        if (boardList != null && boardList.size() != 0) {
            for (int i = 0; i < boardList.size(); i++) {
                TextView textView = new TextView(activity);
                // Width 0 with weight 1 shares the row equally among the tabs; -2 is WRAP_CONTENT
                // height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1);
                layoutParams.leftMargin = ITEM_MARGIN_PX;
                layoutParams.rightMargin = ITEM_MARGIN_PX;
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);
                // The first board starts highlighted and becomes the initial period, so the first
                // refresh loads it.
                if (i == 0) {
                    period = boardList.get(0).period;
                    textView.setBackgroundResource(R.drawable.pocket_bg_select);
                    textView.setTextColor(Color.WHITE);
                } else {
                    textView.setTextColor(TEXT_COLOR_NORMAL);
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setText(boardList.get(i).descr);
                // The tag holds the period, so onClick can tell which board a tab stands for.
                textView.setTag(boardList.get(i).period);
                textView.setOnClickListener(this);
                tabContainer.addView(textView);
                tabViews.add(textView);
            }

            pullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pullRefreshView);
            listView = (ListView) rootView.findViewById(R.id.list_rank);

            offset = 0;
            loading = false;
            adapter = new FansAdapter(activity);
            adapter.setFansList(fansList);
            footerView = new LoadMoreView(activity);
            View view = footerView.getView();
            // The footer counts as the last list item. That is the position onScroll detects, and
            // it is why onItemClick ignores positions at or past fansList.size().
            listView.addFooterView(view);
            listView.setOnScrollListener(this);
            listView.setAdapter(adapter);
            pullToRefreshView.setOnHeaderRefreshListener(this);

            listView.setOnItemClickListener(this);
            // Starts the refresh on the view whose header-refresh listener is this panel.
            pullToRefreshView.startRefreshing();
        }
        return rootView;
    }

    /**
     * Handles a page answer by clearing loading and the spinner first. On code 0 it merges the
     * rows and works out the next offset and footer state; any other code only shows the server
     * message. The adapter is re-fed only on success.
     */
    protected void onFansListResult(HashMap<Object, Object> json) {
        loading = false;
        pullToRefreshView.stopRefreshing();
        if (json != null) {
            int responseCode = (int) json.get(ApiEndpoints.responseCodeKey);
            String message = (String) json.get(ApiEndpoints.responseMessageKey);
            if (responseCode == 0) {
                ArrayList<FansConsumeInfo> data = (ArrayList<FansConsumeInfo>) json.get("fansRanks");
                // hasNext carries the next start index, and a value below 1 means no further page.
                int nextOffset = (int) json.get("hasNext");
                if (offset == 0) {//刷新
                    fansList.clear();
                }
                if (data != null && !data.isEmpty()) {
                    fansList.addAll(data);
                    if (nextOffset < 1) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    // Example: offset 0, 20 rows and hasNext 20 give offset 20 with hasMore true.
                    // The same 20 rows with hasNext 0 give hasMore false and offset 0 + 20 = 20.
                    if(nextOffset != 0)
                        offset = nextOffset;
                    else
                        offset += data.size();
                } else {
                    // An empty page ends paging but leaves offset unchanged.
                    hasMore = false;
                }
                if (hasMore) {
                    // Footer status 0 is set while more pages remain, and 2 once paging has ended.
                    footerView.setStatus(0);
                } else {
                    footerView.setStatus(2);
                }
                reportVisibleUsers(fansList);
                // setFansList must come before notifyDataSetChanged, because the adapter takes its
                // count when the list is set; without it getCount would keep the old size.
                adapter.setFansList(fansList);
                adapter.notifyDataSetChanged();
            } else {
                Utils.showToastSafe(activity, message);
            }
        } else {
            // A null answer leaves the rows as they are and only sets the footer to match hasMore.
            if (hasMore) {
                footerView.setStatus(0);
            } else {
                footerView.setStatus(2);
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Ignored while a request is out. Otherwise it restarts from offset 0 and jumps to the
        // top, so the replaced list is seen from its first row.
        if (!loading) {
            loading = true;
            offset = 0;
            listView.setSelection(0);
            requestFansList();
        }
    }

    /**
     * Shows rows from the list passed to setFansList. The panel passes its own fansList, so both
     * hold the same list object.
     */
    public class FansAdapter extends BaseAdapter {
        private ArrayList<FansConsumeInfo> fansList;
        /**
         * Size of the list at the last setFansList call; getCount reports this, not the live size.
         */
        private int count = 0;
        private Context context;

        public FansAdapter(Context context) {
            this.context = context;
        }

        public void setFansList(ArrayList<FansConsumeInfo> fansList) {
            this.fansList = fansList;
            count = fansList.size();
        }

        @Override
        public int getCount() {
            return count;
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
            // Rows are recycled through a ViewHolder kept in the view tag, so each optional view
            // is set for every position instead of relying on its inflated state.
            ViewHolder holder = null;
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.fans_item_layout, parent, false);
                holder.rankView = (TextView) view.findViewById(R.id.rank);
                holder.nicknameView = (TextView) view.findViewById(R.id.nickname);
                holder.contributeView = (TextView) view.findViewById(R.id.contribute);
                holder.avatarView = (ImageView) view.findViewById(R.id.avatar);
                holder.roleView = (ImageView) view.findViewById(R.id.role);
                holder.wandView = (ImageView) view.findViewById(R.id.wand);
                holder.tagView = (TextView) view.findViewById(R.id.tag);
                holder.creditView = (ImageView) view.findViewById(R.id.credit);
                holder.frameView = (LottieAnimationView) view.findViewById(R.id.iv_frame);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            FansConsumeInfo consume = fansList.get(position);
            // Position 0 shows a crown image with no text. Positions 1 and 2 show 2 and 3 in the
            // default color, and from position 3 on the number is grey. Both branches set the
            // background because rows are reused.
            if (position != 0) {
                holder.rankView.setBackgroundDrawable(null);
                holder.rankView.setText(String.valueOf(position + 1));
                if (position < 3) {
                    holder.rankView.setTextColor(AppConstants.defaultColor);
                } else {
                    holder.rankView.setTextColor(Color.parseColor("#999999"));
                }
                holder.rankView.setTypeface(typeface);
            } else {
                holder.rankView.setBackgroundResource(R.drawable.ic_crown);
                holder.rankView.setText("");
            }
            ImageLoader loader = ImageLoader.getInstance(activity);
            String url = consume.getAvatar();
            loader.displayImage(url, holder.avatarView, R.drawable.defaultavatar_male,new ScaledImageListener(holder.avatarView));

            holder.nicknameView.setText(consume.getNickName());

            holder.creditView.setVisibility(View.GONE);
            String cradit_url = consume.getCredit_url();
            // Optional icons appear only for a non-empty URL that is not the literal string
            // "null". Each branch sets visibility, so a recycled row never keeps another user's
            // icon.
            if (!TextUtils.isEmpty(cradit_url) && !cradit_url.equals("null")) {
                holder.creditView.setVisibility(View.VISIBLE);
                ImageLoader priceLoader = ImageLoader.getInstance(activity);
                priceLoader.displayImage(Utils.addBigSuffix(consume.getCredit_url()), holder.creditView, new RankIconListener(holder.creditView, 1));
            } else {
                holder.creditView.setVisibility(View.GONE);
            }

            ImageLoader descLoader = null;
            if (!TextUtils.isEmpty(consume.getRole_url()) && !consume.getRole_url().equals("null")) {
                holder.roleView.setVisibility(View.VISIBLE);
                descLoader = ImageLoader.getInstance(activity);
                descLoader.displayImage(consume.getRole_url(), holder.roleView);
            } else {
                holder.roleView.setVisibility(View.GONE);
            }
            ImageLoader wandLoader = null;
            if (!TextUtils.isEmpty(consume.getWand_url()) && !consume.getWand_url().equals("null")) {
                holder.wandView.setVisibility(View.VISIBLE);
                wandLoader = ImageLoader.getInstance(activity);
                wandLoader.displayImage(consume.getWand_url(), holder.wandView, new RankIconListener(holder.wandView, 2));
            } else {
                holder.wandView.setVisibility(View.GONE);
            }
            holder.contributeView.setText(consume.getContribute());
            bindAvatarFrame(holder.frameView, consume.getAvatarFrame());
            return view;
        }

        /**
         * A running animation is cancelled first because the view may come from a row with a
         * different frame. An empty frame hides the view.
         */
        private void bindAvatarFrame(LottieAnimationView lottie, String avatarFrame) {
            if (lottie.isAnimating()) {
                lottie.cancelAnimation();
            }
            if (TextUtils.isEmpty(avatarFrame)) {
                lottie.setVisibility(View.GONE);
            } else {
                LottieHelper.loadLoopingUrlAnimation(lottie, avatarFrame);
            }
        }

        public class ViewHolder {
            TextView rankView;
            TextView nicknameView;
            TextView contributeView;
            ImageView avatarView;
            ImageView roleView;
            ImageView wandView;
            TextView tagView;
            ImageView creditView;
            LottieAnimationView frameView;
        }
    }

    /**
     * Sizes an icon once its bitmap arrives: 15 dp high, with the width scaled by the bitmap's
     * aspect ratio. Mode 2 adds a 4 dp left margin, and any mode other than 1 and 2 adds a 4 dp
     * right margin. Each listener owns its own LayoutParams.
     */
    public class RankIconListener implements ImageLoader.ImageListener {

        private ImageView imageView;
        private LinearLayout.LayoutParams layoutParams;
        private int displayMode = 0;

        public RankIconListener(ImageView imageView, int displayMode) {
            this.imageView = imageView;
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.displayMode = displayMode;
        }

        /**
         * A failed load leaves the view as it was.
         */
        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            if (response != null && response.getBitmap() != null) {
                if (displayMode == 1) {
                    layoutParams.height = DensityUtils.dp2px(activity, 15);
                    // This is integer arithmetic. A 60×20 bitmap gives 15 × 60 / 20 = 45 dp, while
                    // a 50×20 bitmap gives 750 / 20 = 37 dp with the fraction dropped.
                    layoutParams.width = DensityUtils.dp2px(activity, 15 * response.getBitmap().getWidth() / response.getBitmap().getHeight());
                } else if (displayMode == 2) {
                    layoutParams.height = DensityUtils.dp2px(activity, 15);
                    layoutParams.width = DensityUtils.dp2px(activity, 15 * response.getBitmap().getWidth() / response.getBitmap().getHeight());
                    layoutParams.leftMargin = DensityUtils.dp2px(activity, 4);
                } else {
                    layoutParams.height = DensityUtils.dp2px(activity, 15);
                    layoutParams.width = DensityUtils.dp2px(activity, 15 * response.getBitmap().getWidth() / response.getBitmap().getHeight());
                    layoutParams.rightMargin = DensityUtils.dp2px(activity, 4);
                }
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(response.getBitmap());
            }
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        v.getId();
        // Acts only when the tapped tab is not already the current period. It highlights the
        // tapped tab, resets the others, switches period and restarts the list. Clearing loading
        // first lets that refresh pass onHeaderRefresh's guard even while an older request is out;
        // that request's answer is then dropped by the period check.
        if (!period.equals(v.getTag())) {
            for (int i = 0; i < tabViews.size(); i++) {
                if (v.equals(tabViews.get(i))) {
                    tabViews.get(i).setBackgroundResource(R.drawable.pocket_bg_select);
                    tabViews.get(i).setTextColor(Color.WHITE);
                    period = (String) v.getTag();
                    loading = false;
                    pullToRefreshView.startRefreshing();
                } else {
                    tabViews.get(i).setBackgroundDrawable(null);
                    tabViews.get(i).setTextColor(TEXT_COLOR_NORMAL);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bound excludes the footer. The click is reported before the card opens, and the
        // callback runs after startActivity.
        if (fansList != null && position < fansList.size()) {
            FansConsumeInfo consumeInfo = fansList.get(position);

            TreasureBoxReport.clickFollowingUser(period, anchorId, consumeInfo.getUid(), type);

            Intent intent = new Intent(activity, CardActivity.class);
            intent.putExtra("id", consumeInfo.getUid());
            activity.startActivity(intent);
            callback.onUserClicked();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Only scrolls in progress count, so a list short enough to show its footer at rest does
        // not load on its own. Example: first visible 15, 6 visible and 21 items including the
        // footer give a last position of 20, which equals 21 − 1, so the next page is requested.
        if (scrollState != SCROLL_STATE_IDLE) {
            //最后一个可见的位置
            int lastPosition = firstVisibleItem + visibleItemCount - 1;
            //已经滑动到最底端了
            if (lastPosition == totalItemCount - 1) {
                if (hasMore && !loading) {
                    loading = true;
                    requestFansList();
                } else if (!hasMore) {
                    footerView.setStatus(2);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

}
