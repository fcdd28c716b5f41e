/*
 * Shows a horizontally paging strip of web-view posters in the room screen and keeps it in step
 * with the poster list. setPosters is the central rebuild. It destroys the old web views and
 * creates one per poster, twice over when there are several. It then installs the adapter and page
 * listener and rebuilds the dot indicators. applyUpdate edits the list from an incremental JSON
 * message and then calls setPosters again. createView must run before setPosters, because
 * bindViews supplies the pager and indicator layout that every later call uses. The current fields
 * track whichever poster the pager last selected, for clicks and reloads.
 */
package app.show.overlay;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alsania.domain.ShowPosterInfo;
import com.alsania.show.adapter.ShowPosterScrollableAdapter;
import com.alsania.show.view.RoundCornerWebView;
import com.alsania.show.view.ShowPosterScrollableViewPager;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.DensityUtils;
import app.util2.IntentRouter;
import statistics.GiftStatistics;

public class PosterBannerView {

    // 海报数据
    public List<ShowPosterInfo> posters;
    /**
     * One web view per page. After setPosters it holds each poster's view once, or twice in list
     * order when there are two or more posters, so index p and p + posters.size() show the same
     * poster.
     */
    public List<View> bannerViews;
    public ShowPosterScrollableViewPager viewPager;
    public LinearLayout indicatorLayout;
    public LinearLayout.LayoutParams indicatorParams;
    public RelativeLayout container;
    /**
     * Auto-scroll interval in seconds; setPosters converts it to milliseconds for the pager.
     */
    public int refreshTime;
    public ShowPosterScrollableAdapter pagerAdapter;

    /**
     * Banner page address of the selected poster; refreshPoster only pushes a refresh when its url
     * argument equals this.
     */
    public String currentUrl;

    public String currentBannerUrl;
    /**
     * Target page opened when the selected poster's banner reports a click through the fixed click
     * url.
     */
    public String currentRefHtml;
    public int currentPosterId;

    public Context context;
    public TelraFenActivity activity;
    public View rootView;

    public PosterBannerView(TelraFenActivity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
    }

    /**
     * Click handler for views whose tag holds a url: rapid repeat taps are dropped and load
     * failures are only logged.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (Utils.isFastClick()) return;
            String url = (String) view.getTag();
            try {
                activity.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 按显示顺序插入海报
    public final void insertPoster(ShowPosterInfo poster) {
        // An existing entry with the same id is removed first, so an update replaces it instead of
        // duplicating it. The poster then goes before the first entry whose display order is
        // greater or equal, so it wins ties: orders [1,3,3] plus a new 3 give [1,new 3,3,3], while
        // a new 5 passes every entry and is appended.
        if (posters.size() != 0) {
            boolean shouldAdd = true;
            for (int i = 0; i < posters.size(); i++) {
                if (posters.get(i).getId() == poster.getId()) {
                    posters.remove(i);
                    break;
                }
            }
            for (int i = 0; i < posters.size(); i++) {
                if (poster.getDisplay_order() <= posters.get(i).getDisplay_order()) {
                    posters.add(i, poster);
                    shouldAdd = false;
                    break;
                }
            }
            if (shouldAdd) {
                posters.add(poster);
            }
        } else {
            posters.add(poster);
        }
    }

    public final void buildIndicators() {
        // Returns without touching the layout when there are no views, so old dots stay until the
        // next non-empty rebuild.
        if (bannerViews.isEmpty()) return;
        indicatorLayout.removeAllViews();
        // 生成小圆点
        if (indicatorParams == null) {
            // Layout params are created once at 4dp square and reused for every dot; the margins
            // are reset on each rebuild.
            indicatorParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(activity, 4.0F), DensityUtils.dp2px(activity, 4.0F));
        }
        indicatorParams.rightMargin = DensityUtils.dp2px(activity, 2.0F);
        indicatorParams.leftMargin = DensityUtils.dp2px(activity, 2.0F);
        // Views are doubled when there are several posters, so halving gives the poster count: 3
        // posters make 6 views and 3 dots, and a single poster keeps one view and one dot.
        int count = bannerViews.size() == 1 ? 1 : bannerViews.size() / 2;
        if (count > 7) count = 7;
        for (int i = 0; i < count; i++) {
            ImageView indicator = new ImageView(activity);
            indicator.setImageResource(R.drawable.poster_unselect_point);
            indicator.setLayoutParams(indicatorParams);
            indicatorLayout.addView(indicator);
        }
        ((ImageView) indicatorLayout.getChildAt(0)).setImageResource(R.drawable.poster_select_point);
    }

    public View createView(ViewGroup container) {
        // Inflating with the container as root attaches the layout to it, and the container is
        // cast to RelativeLayout, so callers must pass one.
        rootView = View.inflate(activity, R.layout.layout_poster_banner_view, container);
        this.container = (RelativeLayout) container;
        bindViews(rootView);
        return rootView;
    }

    public final void bindViews(View bannerView) {
        // Starts invisible; only setVisible(true) reveals it.
        bannerView.setVisibility(View.INVISIBLE);
        viewPager = (ShowPosterScrollableViewPager) bannerView.findViewById(R.id.poster_banner_vp);
        indicatorLayout = (LinearLayout) bannerView.findViewById(R.id.poster_indicator_layout);
    }


    public void refreshPoster(String url, String refreshJson) {
        if (bannerViews.size() > 0) {
            // A refresh is sent only while the banner has views and is on screen, and only to the
            // page currently shown. It calls that page's own refresh() script, passing the JSON as
            // the argument when one is given.
            if (container.isShown()) {
                if (currentUrl.equals(url)) {
                    RoundCornerWebView webView = (RoundCornerWebView) ((ShowPosterScrollableAdapter) viewPager.getAdapter()).getCurrentView();
                    if (TextUtils.isEmpty(refreshJson)) {
                        webView.loadUrl("javascript:refresh()");
                    } else {
                        webView.loadUrl("javascript:refresh(" + refreshJson + ")");
                    }
                }
            }
        }
    }

    @TargetApi(11)
    public final void addPosterView(String url, int id) {
        // Each page is a new web view on the application context with a transparent background.
        RoundCornerWebView webView = new RoundCornerWebView(context);
        webView.setBackgroundColor(0);
        loadPosterUrl(webView, url);
        bannerViews.add(webView);
    }

    public final void loadPosterUrl(RoundCornerWebView webView, String url) {
        // Appends activity, roomid and version parameters, choosing & or ? by whether the url
        // already has a query; page?a=1 becomes page?a=1&activity=…&roomid=…&version=…, while page
        // becomes page?activity=….
        String params = "&roomid=" + activity.getRoomId() + "&version=" + Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName;
        webView.loadUrl(url + (url.contains("?") ? "&activity=" + Utils.getActivityParam(activity) + params :
                "?activity=" + Utils.getActivityParam(activity) + params));
        // A new client is set on every load, including reloads from reloadPosterViews.
        webView.setWebViewClient(new PosterWebViewClient(context));
    }

    public class PosterWebViewClient extends WebViewClient {

        public Context context;

        public PosterWebViewClient(Context ctx) {
            context = ctx;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The fixed click url reports the click and opens the selected poster's target page.
            // Other urls with the custom scheme prefix are routed to an in-app screen when an
            // intent can be built. Everything else is loaded in the same web view. Every branch
            // returns true.
            if (!TextUtils.isEmpty(url) && url.equals("showself://clickPoster")) {
                if (!TextUtils.isEmpty(currentRefHtml)) {
                    GiftStatistics.reportPosterClick(currentRefHtml, currentPosterId);
                    activity.loadUrl(currentRefHtml);
                }
            } else if (url.startsWith("showself")) {
                Intent i = IntentRouter.buildIntentFromUrl(url, activity, RoomEntry.EntrySource.ROOM_POSTER_BANNER);
                if (i != null) {
                    IntentRouter.startActivity(activity, i);
                }
                return true;
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }

    // 外部调用接口
    // 设置海报数据
    public void setPosters(List<ShowPosterInfo> posters, int refreshTime) {
        this.posters = posters;
        this.refreshTime = refreshTime;
        // refreshTime is in seconds, so 90 becomes a 90000 ms auto-scroll delay.
        viewPager.setTime(refreshTime * 1000);
        if (this.posters != null) {
            if (this.posters.size() > 0) {
                // The first poster counts as selected until the pager reports a page change.
                currentBannerUrl = posters.get(0).getRef_banner_html();
                currentRefHtml = posters.get(0).getRef_html();
                currentPosterId = posters.get(0).getId();
                currentUrl = posters.get(0).getRef_banner_html();
            }
        }
        // Old web views are detached from the pager, stopped and destroyed before the new ones are
        // built.
        List<View> oldViews = bannerViews;
        bannerViews = new ArrayList<>();
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        if (oldViews != null) for (int i = 0; i < oldViews.size(); i++) {
            WebView oldWebView = (WebView) oldViews.get(i);
            oldWebView.stopLoading();
            oldWebView.destroy();
        }
        if (this.posters != null && this.posters.size() > 0) {
            int size = this.posters.size();
            for (int i = 0; i < size; i++) {
                addPosterView(this.posters.get(i).getRef_banner_html(), posters.get(i).getId());
            }
            // 多于一个时再添加一组相同的视图
            if (bannerViews.size() > 1) {
                // With the second copy, posters A and B become views A, B, A, B.
                for (int i = 0; i < size; i++) {
                    addPosterView(this.posters.get(i).getRef_banner_html(), posters.get(i).getId());
                }
            }
        }
        pagerAdapter = new ShowPosterScrollableAdapter(bannerViews);
        viewPager.setAdapter(pagerAdapter);
        // The start index is a multiple of the view count, so i % posters.size() in onPageSelected
        // maps it to the first poster: 3 posters give 6 views and a start of 3000, and 3000 % 3 =
        // 0.
        viewPager.setStartItem(bannerViews.size() * 500, 1);
        viewPager.startAutoScroll();
        viewPager.setOnPageChangeListener(new ShowPosterScrollableViewPager.OnPosterPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Folds the page index onto the poster list: with 3 posters, page 3004 maps to
                // poster 1, and the current fields and highlighted dot follow it.
                int pos = i % posters.size();
                currentBannerUrl = posters.get(pos).getRef_banner_html();
                currentRefHtml = posters.get(pos).getRef_html();
                currentPosterId = posters.get(pos).getId();
                currentUrl = posters.get(pos).getRef_banner_html();
                // 处理滚动圆点
                if (indicatorLayout.getChildAt(i % posters.size()) != null) {
                    highlightIndicator(i % posters.size());
                }
                // Reloads both copies of the selected poster with its banner url, so the page that
                // comes into view is loaded again.
                reloadPosterViews(pos);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        buildIndicators();
    }

    /**
     * 设置海报显隐
     *
     * @param shown shown
     */
    public void setVisible(boolean shown) {
        if (shown) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * id is a poster position, not a poster id. That view and its duplicate at id + posters.size()
     * are reloaded when present, both with currentUrl.
     */
    public final void reloadPosterViews(int id) {
        if (bannerViews != null && bannerViews.size() > id) {
            RoundCornerWebView webView = (RoundCornerWebView) bannerViews.get(id);
            loadPosterUrl(webView, currentUrl);
            int index = id + posters.size();
            if (index < bannerViews.size()) {
                webView = (RoundCornerWebView) bannerViews.get(index);
                loadPosterUrl(webView, currentUrl);
            }
        }
    }

    // 处理滚动点
    public final void highlightIndicator(int index) {
        // Positions past the seventh dot all light the last one, matching the seven-dot cap in
        // buildIndicators; index 9 lights dot 6.
        int pos = index;
        if (index > 6) {
            pos = 6;
        }
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(i == pos ? R.drawable.poster_select_point : R.drawable.poster_unselect_point);
        }
    }

    // 对海报列表进行增减
    public void applyUpdate(JSONObject jsonObject) {
        // Does nothing before setPosters has supplied a list. Auto-scroll pauses while the list is
        // edited, then either restarts or is rebuilt at the end.
        if (jsonObject == null || this.posters == null) return;
        // 处理减法
        viewPager.stopAutoScroll();
        JSONArray subPosters = jsonObject.optJSONArray("subPosters");
        List<Integer> subList = new ArrayList<>();
        boolean isChanged = false;
        if (subPosters != null) {
            for (int i = 0; i < subPosters.length(); i++)
                subList.add(subPosters.optInt(i));
        }

        // Removes every entry whose id appears in subPosters, including repeated entries.
        for (int i = 0; i < subList.size(); i++) {
            int currentId = subList.get(i);
            for (Iterator<ShowPosterInfo> iterator = posters.iterator(); iterator.hasNext(); ) {
                ShowPosterInfo poster = iterator.next();
                if (poster.getId() == currentId) {
                    iterator.remove();
                    isChanged = true;
                }
            }
        }
        // 处理加法
        JSONArray addPosters = jsonObject.optJSONArray("addPosters");
        List<ShowPosterInfo> addList = new ArrayList<>();
        if (addPosters != null) {
            for (int i = 0; i < addPosters.length(); i++) {
                ShowPosterInfo showPosterInfo = ShowPosterInfo.jsonToBean(addPosters.optJSONObject(i));
                // Only added posters flagged with a banner are kept; the rest are ignored here.
                if (showPosterInfo.getHas_banner() == 1) {
                    addList.add(showPosterInfo);
                }
            }
        }
        // Any kept addition counts as a change, even if the room rules below end up inserting
        // nothing.
        if (addList.size() > 0) isChanged = true;

        for (int i = 0; i < addList.size(); i++) {
            ShowPosterInfo poster = addList.get(i);
            ArrayList<Integer> included = poster.getIncludedRooms();
            // 根据规则添加海报数据
            if (included.size() > 0) {
                for (int k = 0; k < included.size(); k++) {
                    if (included.get(k) == activity.getRoomId()) {
                        insertPoster(poster);
                        break;
                    }
                }
            } else {
                ArrayList<Integer> excluded = poster.getExcludedRooms();
                if (excluded.size() > 0) {
                    boolean found = false;
                    for (int k = 0; k < excluded.size(); k++) {
                        if (excluded.get(k) == activity.getRoomId()) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        insertPoster(poster);
                    }
                } else {
                    insertPoster(poster);
                }
            }
        }
        // 更改了子海报配置则重新配置海报
        if (isChanged) {
            viewPager.stopAutoScroll();
            // Rebuilds every view from the edited list, which also restarts auto-scroll.
            setPosters(posters, refreshTime);
        } else {
            viewPager.startAutoScroll();
        }
    }

    public void destroy() {
        // Clients and listeners are cleared before each web view is stopped and destroyed.
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        if (bannerViews != null) for (int i = 0; i < bannerViews.size(); i++) {
            WebView webView = (WebView) bannerViews.get(i);
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.setOnTouchListener(null);
            webView.setOnKeyListener(null);
            webView.setOnFocusChangeListener(null);
            webView.setOnLongClickListener(null);
            webView.stopLoading();
            webView.destroy();
        }
    }

}
