/*
 * Builds and runs a paged fan-ranking panel for one room inside a bottom dialog. createView turns
 * the room's board definitions, minus the excluded periods, into selectable tabs, and it sets up
 * the list, the footer and the listeners. Pull-to-refresh, reaching the list end and switching
 * tabs all lead to requestFansList, which fetches one page for the current period. Its response
 * grows the shared fansList and moves the shared paging offset. The loading flag stops duplicate
 * requests, and a request serial drops stale responses. createView must run before any callback,
 * because the callbacks use the views it creates.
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

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.FansConsumeInfo;
import com.alsania.domain.GetFansConsumeParser;
import com.alsania.show.bean.RoomInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import app.api.ApiConfig;
import app.api.ApiUrls;
import app.net.BaseHttpRequest;
import app.net.RequestListener;
import app.net.RequestParams;
import app.util2.AppConfig;
import app.util2.AvatarLoadListener;
import app.util2.DensityUtils;
import app.util2.ImageViewUtils;
import app.util2.LottieViewHelper;

import report.CardHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class FansRankView implements PullToRefreshView.OnHeaderRefreshListener,AbsListView.OnScrollListener,View.OnClickListener,AdapterView.OnItemClickListener{
    public TelraFenActivity activity;
    public View rootView;
    public Typeface typeface;
    public LinearLayout tabContainer;
    /**
     * Number of rows asked for per request.
     */
    public final int PAGE_SIZE = 20;
    public boolean hasMore = false;//是否还有分页数据
    public ArrayList<TextView> tabViews = new ArrayList<TextView>();
    /**
     * nextStart is the paging offset sent as "start"; it is reset to 0 for a fresh load and
     * advanced from each response.
     */
    public int roomId, nextStart = 0,source;
    public String excludePeriods, currentPeriod;
    public ArrayList<FansConsumeInfo> fansList;
    public ListView listView;
    public FansAdapter adapter;
    public BottomDialog listener;
    public int scrollState;//滚动状态
    public boolean loading;//是否正在加载
    /**
     * Bumped by every request; only the response whose serial still matches is applied.
     */
    private int requestSerial;
    public PullToRefreshView refreshView;
    public ArrayList<RoomInfo.FansBoardDefInfo> boardDefs;
    public LoadMoreFooter loadMoreHelper;
    public static final int TAB_TEXT_COLOR = Color.parseColor("#616161");
    /**
     * Computed once at class load from the application context.
     */
    public final static int TAB_MARGIN_PX = DensityUtils.dpToPx(ShowSelfApp.getInstance().getApplicationContext(), 15.0F);//tab之间的间距


    public FansRankView(TelraFenActivity activity, int roomId, String excludePeriods, BottomDialog listener) {
        super();
        this.activity = activity;
        this.roomId = roomId;
        this.excludePeriods = excludePeriods;
        this.fansList = new ArrayList<FansConsumeInfo>();
        this.listener=listener;
        // Font for rank numbers from second place down.
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/BookAntiquaBoldItalic.TTF");
    }

    public View createView() {
        rootView = View.inflate(activity, R.layout.fansrankview, null);
        tabContainer = (LinearLayout) rootView.findViewById(R.id.root);
        // excludePeriods is a comma-separated list of period codes whose tabs are left out.
        String[] ex = null;
        if (!TextUtils.isEmpty(excludePeriods)) {
            ex = excludePeriods.split(",");
        }
        if(activity.roomInfo!=null){
            boardDefs = activity.roomInfo.getFan_board_def();
        }
        if (boardDefs != null && boardDefs.size() > 0 && ex != null && ex.length > 0) {
            // Walks backward so removing an entry does not shift the indices still to be checked.
            for (int i = boardDefs.size() - 1; i >= 0; i--) {
                for (int j = 0; j < ex.length; j++) {
                    if (boardDefs.get(i).period.equals(ex[j])) {
                        boardDefs.remove(i);
                        break;
                    }
                }
            }
        }
        // With no tabs left, the view is returned without the list, the adapter or the refresh
        // setup.
        if(boardDefs==null||boardDefs.size()==0) return rootView;
        for (int i = 0; i < boardDefs.size(); i++) {
            TextView tv = new TextView(activity);
            // Width 0 with weight 1 gives every tab an equal share of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            params.leftMargin = params.rightMargin = TAB_MARGIN_PX;
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER);
            // The first tab starts selected, and its period becomes the one requested.
            if (i == 0) {
                currentPeriod = boardDefs.get(0).period;
                tv.setBackgroundResource(R.drawable.bg_fans_tab);
                tv.setTextColor(Color.WHITE);
            } else {
                tv.setTextColor(TAB_TEXT_COLOR);
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setText(boardDefs.get(i).descr);
            // The tag holds the period code, which onClick compares with currentPeriod.
            tv.setTag(boardDefs.get(i).period);
            tv.setOnClickListener(this);
            tabContainer.addView(tv);
            tabViews.add(tv);
        }
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.refresh_view);
        listView = (ListView) rootView.findViewById(R.id.listview);
        nextStart = 0;
        loading = false;
        adapter = new FansAdapter(activity);
        adapter.setData(fansList);
        loadMoreHelper = new LoadMoreFooter(activity);
        // The footer sits after the last data row, so it is counted in the list's total items.
        listView.addFooterView(loadMoreHelper.createView());
        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);
        refreshView.setOnHeaderRefreshListener(this);
        listView.setOnItemClickListener(this);
        // Starts the header refresh for the first tab's period.
        refreshView.startHeaderRefresh();
        return rootView;
    }

    public void setSource(int source){
        this.source=source;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView refreshView) {
        // Skipped while a request is pending; resetting nextStart makes the response replace the
        // list instead of appending to it.
        if (!loading) {
            loading = true;
            nextStart = 0;
            listView.setSelection(0);
            requestFansList();
        }
    }

    public final void requestFansList() {
        RequestParams params = new RequestParams();
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        hashMap.put("start", nextStart);
        hashMap.put("count", PAGE_SIZE);
        hashMap.put("type", currentPeriod);
        // The room id fills the path format, and start, count and type go in as query values.
        String url = ApiUrls.getInstance().buildUrl(String.format(ApiConfig.fansRank, roomId), hashMap);
        GetFansConsumeParser parser = new GetFansConsumeParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        // Captured per request; a newer request, for example after a tab switch, makes this
        // response be ignored.
        final int serial = ++requestSerial;
        request.get(new RequestListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (serial != requestSerial) {
                    return;
                }
                onFansListResponse((HashMap<Object, Object>) result);
            }
        });
    }

    public void onFansListResponse(HashMap<Object, Object> response) {
        loading = false;
        refreshView.resetHeader();
        if (response != null) {
            // Status 0 means success; any other status shows the server message as a toast.
            int statusCode = (Integer) response.get(ApiConfig.statusCodeKey);
            String message = (String) response.get(ApiConfig.messageKey);
            if (statusCode == 0) {
                ArrayList<FansConsumeInfo> tempList = (ArrayList<FansConsumeInfo>) response.get("fansRanks");
                // hasNext drives paging: below 1 there are no more pages; 0 advances nextStart by
                // the page length, and any other value becomes the next start.
                int hasNext = (Integer) response.get("hasNext");
                // A response for offset 0 replaces the list rather than extending it.
                if(nextStart==0){
                    fansList.clear();
                }
                if (tempList!=null&&!tempList.isEmpty()) {
                    fansList.addAll(tempList);
                    if (hasNext < 1) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    // Example: start 0 with 20 rows and hasNext 0 gives nextStart 20 and no more
                    // pages; hasNext 40 gives nextStart 40 and more pages.
                    if (hasNext == 0) {
                        nextStart += tempList.size();
                    } else {
                        nextStart = hasNext;
                    }
                } else {
                    // An empty page ends paging but keeps the rows already loaded.
                    hasMore = false;
                }
                // The footer shows state 0 while more pages remain, and state 2 otherwise.
                if (hasMore) {
                    loadMoreHelper.setState(0);
                } else {
                    loadMoreHelper.setState(2);
                }
                // Reports the whole loaded list, not just the new page.
                reportFansUids(fansList);
                // setData must come before notify, since the adapter caches the count only there.
                adapter.setData(fansList);
                adapter.notifyDataSetChanged();
            } else {
                Utils.showToast(activity, message);
            }
        } else {
            if (hasMore) {
                loadMoreHelper.setState(0);
            } else {
                loadMoreHelper.setState(2);
            }
        }
    }

    /**
     * Puts every loaded fan's uid into a JSON array string, saved under the current period and
     * room.
     */
    public final void reportFansUids(ArrayList<FansConsumeInfo> fansRanks) {
        JSONArray jsonArray = new JSONArray();
        if (fansRanks != null && fansRanks.size() > 0) {
            for (int i = 0; i < fansRanks.size(); i++) {
                jsonArray.put(fansRanks.get(i).getUid());
            }
        }
        CardHelper.saveFansUids(currentPeriod,roomId,jsonArray.toString());
    }

    /**
     * Renders rank rows from a list it shares with the view. The cached count changes only in
     * setData.
     */
    public class FansAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<FansConsumeInfo> data;
        public int count = 0;

        public class ViewHolder {
            public TextView rankText;//排名
            public ImageView avatarView;
            public TextView nicknameText;
            public TextView contributeText;//贡献值
            public TextView tagText;
            public ImageView roleIcon;//用户等级图标
            public ImageView wandIcon;//魔棒图标
            public ImageView creditIcon;//信誉等级图标
            public LottieAnimationView frameView;
        }

        public FansAdapter(Context context) {
            this.context = context;
        }

        public void setData(ArrayList<FansConsumeInfo> data) {
            this.data = data;
            count = data.size();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row's data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when none can be reused, and caches its child views in a tag
            // holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_fans_rank, parent, false);
                holder.rankText = (TextView) convertView.findViewById(R.id.rank_text);
                holder.nicknameText = (TextView) convertView.findViewById(R.id.nickname_text);
                holder.contributeText = (TextView) convertView.findViewById(R.id.contribute_text);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.imageView_avatar);
                holder.roleIcon = (ImageView) convertView.findViewById(R.id.imageView_role);//等级图标
                holder.wandIcon = (ImageView) convertView.findViewById(R.id.imageView_wand);//魔棒图标
                holder.tagText = (TextView) convertView.findViewById(R.id.tag_textView);
                holder.creditIcon = (ImageView) convertView.findViewById(R.id.imageView_credit);
                holder.frameView = (LottieAnimationView) convertView.findViewById(R.id.animationView_frame);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FansConsumeInfo info = data.get(position);
            // Each branch resets both text and background, because recycled rows may carry the
            // other style.
            if (position != 0) {
                holder.rankText.setBackgroundDrawable(null);
                holder.rankText.setText(position + 1 + "");
                // Positions 1 and 2, shown as ranks 2 and 3, use the theme color; lower ranks use
                // grey.
                if (position < 3) {
                    holder.rankText.setTextColor(AppConfig.themeColor);
                } else {
                    holder.rankText.setTextColor(Color.parseColor("#999999"));
                }
                holder.rankText.setTypeface(typeface);
            } else {
                // First place shows the crown image with no number.
                holder.rankText.setBackgroundResource(R.drawable.mvp_crown);
                holder.rankText.setText("");
            }
            ImageLoader.getInstance(activity).displayImage(info.getAvatar(), holder.avatarView, R.drawable.avatar, new AvatarLoadListener(holder.avatarView));
            holder.nicknameText.setText(info.getNickName());
            // Credit, role and wand icons are hidden when their URL is empty or the literal text
            // "null".
            holder.creditIcon.setVisibility(View.GONE);
            String creditUrl=info.getCredit_url();
            if(!TextUtils.isEmpty(creditUrl)&&!creditUrl.equals("null")){
                holder.creditIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(activity).displayImage(Utils.buildImageUrl(info.getCredit_url()), holder.creditIcon,new BadgeImageListener(holder.creditIcon,1));
            }else{
                holder.creditIcon.setVisibility(View.GONE);
            }
            //user's level
            if (TextUtils.isEmpty(info.getRole_url()) || info.getRole_url().equals("null")) {
                holder.roleIcon.setVisibility(View.GONE);
            } else {
                holder.roleIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(activity).displayImage(info.getRole_url(), holder.roleIcon);
            }
            // wand level
            if (TextUtils.isEmpty(info.getWand_url()) || info.getWand_url().equals("null")) {
                holder.wandIcon.setVisibility(View.GONE);
            } else {
                holder.wandIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(activity).displayImage(info.getWand_url(), holder.wandIcon, new BadgeImageListener(holder.wandIcon,2));
            }
            holder.contributeText.setText(info.getContribute());
            //头像框
            bindAvatarFrame(holder.frameView,info.getAvatarFrame());
            return convertView;
        }

        public final void bindAvatarFrame(LottieAnimationView frameView, String avatarFrame){
            // Stops any animation left from the row's previous binding before loading the new
            // frame.
            if (frameView.isAnimating()){
                frameView.cancelAnimation();
            }
            if (TextUtils.isEmpty(avatarFrame)){
                frameView.setVisibility(View.GONE);
                return;
            }
            LottieViewHelper.loadAnimationFromUrlLooping(frameView, avatarFrame);
        }
    }

    /**
     * Resizes a badge to 15 dp high once its bitmap arrives, keeping its aspect ratio. Type 2 adds
     * a 4 dp left margin, type 1 no margin, and other types a 4 dp right margin.
     */
    public class BadgeImageListener implements ImageLoader.ImageListener {
        public ImageView target;
        public LinearLayout.LayoutParams params;
        public int badgeType = 0;

        public BadgeImageListener(ImageView target, int type) {
            this.target = target;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            badgeType = type;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
            if (container == null || container.getBitmap() == null)
                return;
            if (badgeType == 1) {
                params.height = DensityUtils.dpToPx(activity, 15.0F);
                // Integer math: a 60x20 bitmap gives 60*15/20 = 45 dp wide, and a 50x30 bitmap
                // gives 25 dp.
                params.width = DensityUtils.dpToPx(activity, container.getBitmap().getWidth() * 15 / container.getBitmap().getHeight());
            } else if (badgeType == 2) {
                params.height = DensityUtils.dpToPx(activity, 15.0F);
                params.width = DensityUtils.dpToPx(activity, container.getBitmap().getWidth() * 15 / container.getBitmap().getHeight());
                params.leftMargin = DensityUtils.dpToPx(activity, 4.0F);
            } else {
                params.height = DensityUtils.dpToPx(activity, 15.0F);
                params.width = DensityUtils.dpToPx(activity, container.getBitmap().getWidth() * 15 / container.getBitmap().getHeight());
                params.rightMargin = DensityUtils.dpToPx(activity, 4.0F);
            }
            target.setLayoutParams(params);
            ImageViewUtils.setBitmapSafe(target, container.getBitmap());
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
        // Tapping the tab that is already selected does nothing.
        if (currentPeriod.equals(v.getTag())) {
            return;
        }
        for (int i = 0; i < tabViews.size(); i++) {
            if (v.equals(tabViews.get(i))) {
                tabViews.get(i).setBackgroundResource(R.drawable.bg_fans_tab);
                tabViews.get(i).setTextColor(Color.WHITE);
                currentPeriod = (String) v.getTag();
                // Clears loading so the onHeaderRefresh guard does not skip the new period's load;
                // the serial check then drops the older response.
                loading = false;
                refreshView.startHeaderRefresh();
            } else {
                tabViews.get(i).setBackgroundDrawable(null);
                tabViews.get(i).setTextColor(TAB_TEXT_COLOR);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps the footer position, which lies past the last fan, from opening a card.
        if(fansList!=null&&position<fansList.size()){
            FansConsumeInfo info=fansList.get(position);
            CardHelper.reportFansClick(currentPeriod,roomId,info.getUid(),source);
            Intent intent = new Intent(activity, CardActivity.class);
            intent.putExtra("id", info.getUid());
            activity.startActivity(intent);
            listener.dismiss();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires only while scrolling and when the last visible item is the last one, the footer.
        // Example: first 10, 11 visible, 21 total gives 20 == 20.
        if (scrollState != SCROLL_STATE_IDLE
                && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
            // The loading flag keeps repeated scroll events from sending a page request twice.
            if (hasMore && !loading) {
                loading = true;
                requestFansList();
            } else if (!hasMore) {
                loadMoreHelper.setState(2);
            }
        }
    }
}
