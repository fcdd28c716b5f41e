/*
 * Runs a swipeable, auto-scrolling banner of posters inside a host layout, with each poster shown
 * in its own web view. createView must run first to inflate the layout and bind the pager and dot
 * row. setPosters then rebuilds the web views, the adapter and the dots, and applyPosterUpdate
 * edits the poster list from a JSON delta before rebuilding through setPosters. Page selection
 * stores the current poster's banner URL, target page and id in shared fields, which callJsRefresh
 * and the inner web view client read. release stops and destroys the web views.
 */
package app.telrafen;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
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
import com.alsania.show.view.RoundCornerWebView;
import com.alsania.show.view.ShowPosterScrollableViewPager;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.RoomEnterHelper.RoomEntrySource;
import com.alsania.utils.Utils;

import adapter.ViewListPagerAdapter;

import app.common.DeepLinkRouter;
import app.util2.DensityUtils;
import app.room.track.PosterTrack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PosterBannerManager {
    private TelraFenActivity activity;
    private Context appContext;
    public ViewListPagerAdapter pagerAdapter;
    private ShowPosterScrollableViewPager viewPager;
    private LinearLayout indicatorLayout;
    private List<ShowPosterInfo> posters;
    private List<View> webViews;
    private int turnTime;
    private String bannerHtml;
    private String refHtml;
    private int posterId;
    private View rootView;
    private RelativeLayout container;
    private LinearLayout.LayoutParams dotLayoutParams;
    private String currentBannerUrl;
    private View.OnClickListener posterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (Utils.isFastClick()) {
                return;
            }
            String url = (String) view.getTag();
            try {
                activity.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public PosterBannerManager(TelraFenActivity activity) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
    }

    /**
     * Keeps posters sorted by display order. Any entry with the same id is removed first, then the
     * new one goes before the first entry whose order is equal or greater, or at the end if there
     * is none. For orders 1, 3, 5, a new poster with order 3 lands at index 1, ahead of the
     * existing 3.
     */
    private void upsertPoster(ShowPosterInfo info) {
        if (posters.size() == 0) {
            posters.add(info);
            return;
        }
        boolean inserted = false;
        for (int j = 0; j < posters.size(); j++) {
            if (posters.get(j).getId() == info.getId()) {
                posters.remove(j);
                break;
            }
        }
        for (int j = 0; j < posters.size(); j++) {
            if (info.getDisplay_order() <= posters.get(j).getDisplay_order()) {
                posters.add(j, info);
                inserted = true;
                break;
            }
        }
        if (!inserted) {
            posters.add(info);
        }
    }

    /**
     * Builds one dot per poster. Because setPosters doubles the pages when there is more than one
     * poster, half the page count equals the poster count, capped at seven. For example, 3 posters
     * make 6 pages and 3 dots, and 10 posters make 20 pages but 7 dots. The first dot starts
     * selected.
     */
    private void updateIndicators() {
        indicatorLayout.removeAllViews();
        if (webViews.isEmpty()) return;
        if (dotLayoutParams == null) {
            dotLayoutParams = new LinearLayout.LayoutParams(
                    DensityUtils.dp2px(activity, 4), DensityUtils.dp2px(activity, 4));
        }
        dotLayoutParams.rightMargin = DensityUtils.dp2px(activity, 2);
        dotLayoutParams.leftMargin = DensityUtils.dp2px(activity, 2);

        int dotCount = webViews.size() == 1 ? 1 : webViews.size() / 2;
        if (dotCount > 7) dotCount = 7;
        for (int j = 0; j < dotCount; j++) {
            ImageView iv = new ImageView(activity);
            iv.setImageResource(2131232217);
            iv.setLayoutParams(dotLayoutParams);
            indicatorLayout.addView(iv);
        }
        ((ImageView) indicatorLayout.getChildAt(0)).setImageResource(2131232218);
    }

    private void bindViews(View root) {
        // The banner stays hidden until setVisible(true) is called.
        root.setVisibility(View.INVISIBLE);
        viewPager = (ShowPosterScrollableViewPager) root.findViewById(2131301201);
        indicatorLayout = (LinearLayout) root.findViewById(2131298057);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void addBannerView(String bannerUrl, int posterId) {
        RoundCornerWebView webView = new RoundCornerWebView(appContext);
        webView.setBackgroundColor(0);
        loadBannerUrl(webView, bannerUrl);
        webViews.add(webView);
    }

    /**
     * Appends the encrypted session token as the activity parameter, then the room id and app
     * version. It uses ? or & depending on whether the URL already has a query, so a URL ending in
     * ?x=1 gains &activity=, &roomid= and &version= after it.
     */
    private void loadBannerUrl(final RoundCornerWebView webView, String bannerUrl) {
        int roomId = activity.getRoomId();
        String ver = Utils.getPackageInfoSafe(ShowSelfApp.getInstance().getApplicationContext()).versionName;
        String activityParam = Utils.getEncryptedSessionToken(activity);
        String extra = "&roomid=" + roomId + "&version=" + ver;
        String separator = bannerUrl.contains("?") ? "&activity=" : "?activity=";
        bannerUrl = bannerUrl + separator + activityParam + extra;
        webView.loadUrl(bannerUrl);
        webView.setWebViewClient(new BannerWebViewClient(appContext));
    }

    /**
     * Callers pass a poster index. The method reloads that page with currentBannerUrl and also
     * reloads its duplicate at index plus poster count when the pages are doubled. For 3 posters,
     * index 1 reloads pages 1 and 4.
     */
    private void loadPageAt(int position) {
        if (webViews == null || webViews.size() <= position) return;
        loadBannerUrl((RoundCornerWebView) webViews.get(position), currentBannerUrl);
        if (posters.size() + position < webViews.size()) {
            loadBannerUrl((RoundCornerWebView) webViews.get(posters.size() + position), currentBannerUrl);
        }
    }

    private void selectIndicator(int index) {
        // Indexes above 6 all select the seventh dot, the last one the seven-dot cap allows.
        if (index > 6) index = 6;
        for (int j = 0; j < indicatorLayout.getChildCount(); j++) {
            ((ImageView) indicatorLayout.getChildAt(j)).setImageResource(j == index ? 2131232218 : 2131232217);
        }
    }

    /**
     * The container must be a RelativeLayout, because it is cast here and later checked for
     * visibility in callJsRefresh.
     */
    public View createView(ViewGroup container) {
        rootView = View.inflate(activity, 2131494375, container);
        this.container = (RelativeLayout) container;
        bindViews(rootView);
        return rootView;
    }

    /**
     * Runs the page's refresh JavaScript in the web view currently shown by the adapter. It does
     * this only when the banner container is on screen and bannerUrl matches the selected poster's
     * banner URL. A non-empty jsParam is placed as-is inside the call, so 5 gives refresh(5).
     * setPosters must have run first, since webViews and currentBannerUrl start unset.
     */
    public void callJsRefresh(String bannerUrl, String jsParam) {
        if (webViews.size() <= 0) return;
        if (!this.container.isShown()) return;
        if (!currentBannerUrl.equals(bannerUrl)) return;
        RoundCornerWebView currentView = (RoundCornerWebView) ((ViewListPagerAdapter) viewPager.getAdapter()).getCurrentView();
        if (TextUtils.isEmpty(jsParam)) {
            currentView.loadUrl("javascript:refresh()");
        } else {
            currentView.loadUrl("javascript:refresh(" + jsParam + ")");
        }
    }

    public void setPosters(List<ShowPosterInfo> posters, int turnTime) {
        this.posters = posters;
        this.turnTime = turnTime;
        // turnTime is in seconds and the pager takes milliseconds, so 90 becomes 90000.
        viewPager.setTime(turnTime * 1000);
        if (this.posters != null && this.posters.size() > 0) {
            // The first poster becomes the current selection before any page change, so clicks and
            // JS refresh already have a target.
            bannerHtml = this.posters.get(0).getRef_banner_html();
            refHtml = this.posters.get(0).getRef_html();
            posterId = this.posters.get(0).getId();
            currentBannerUrl = this.posters.get(0).getRef_banner_html();
        }

        // The adapter is cleared and the pager emptied before the old web views are stopped and
        // destroyed, so the pager no longer holds views that are being torn down.
        List<View> oldViews = webViews;
        webViews = new ArrayList<>();
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        if (oldViews != null) {
            for (int i = 0; i < oldViews.size(); i++) {
                WebView old = (WebView) oldViews.get(i);
                old.stopLoading();
                old.destroy();
            }
        }

        int n;
        if (this.posters != null && this.posters.size() > 0) {
            n = this.posters.size();
            for (int i = 0; i < n; i++) {
                addBannerView(this.posters.get(i).getRef_banner_html(), this.posters.get(i).getId());
            }
            // With more than one banner every page is added twice so the pager can loop
            if (webViews.size() > 1) {
                for (int i = 0; i < n; i++) {
                    addBannerView(this.posters.get(i).getRef_banner_html(), this.posters.get(i).getId());
                }
            }
        }

        pagerAdapter = new ViewListPagerAdapter(webViews);
        viewPager.setAdapter(pagerAdapter);
        // Starting at a multiple of the page count makes position modulo poster count 0, so the
        // first poster is current. With 3 posters and 6 pages the start position is 3000. An empty
        // list gives position 0.
        viewPager.setCurrentPage(webViews.size() * 500, 1);
        viewPager.startAutoScroll();
        viewPager.setOnPageChangeListener(new ShowPosterScrollableViewPager.PageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A pager position maps back to a poster by taking it modulo the poster count, so
                // with 3 posters page 3004 is poster 1. The shared fields then follow that poster,
                // and its pages are reloaded.
                int actualPos = position % PosterBannerManager.this.posters.size();
                bannerHtml = PosterBannerManager.this.posters.get(actualPos).getRef_banner_html();
                refHtml = PosterBannerManager.this.posters.get(actualPos).getRef_html();
                posterId = PosterBannerManager.this.posters.get(actualPos).getId();
                currentBannerUrl = PosterBannerManager.this.posters.get(actualPos).getRef_banner_html();
                // The dot only moves when a dot exists at that index. With more than seven
                // posters, selecting poster 7 or later leaves the previous dot lit.
                if (indicatorLayout.getChildAt(position % PosterBannerManager.this.posters.size()) != null) {
                    selectIndicator(position % PosterBannerManager.this.posters.size());
                }
                loadPageAt(actualPos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        updateIndicators();
    }

    public void setVisible(boolean visible) {
        if (visible) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 增量更新海报
     */
    public void applyPosterUpdate(JSONObject postersJson) {
        // Does nothing until setPosters has supplied a list. subPosters holds ids to remove, and
        // addPosters holds poster objects, of which only those with has_banner 1 are considered.
        // Auto-scroll is paused while the list is edited.
        if (postersJson == null || posters == null) return;
        viewPager.stopAutoScroll();
        JSONArray removedArr = postersJson.optJSONArray("subPosters");
        List<Integer> removedIds = new ArrayList<>();
        for (int i = 0; removedArr != null && i < removedArr.length(); i++) {
            removedIds.add(removedArr.optInt(i));
        }
        boolean listChanged = false;
        for (int i = 0; i < removedIds.size(); i++) {
            int idx = removedIds.get(i);
            Iterator<ShowPosterInfo> it = posters.iterator();
            while (it.hasNext()) {
                if (it.next().getId() == idx) {
                    it.remove();
                    listChanged = true;
                }
            }
        }
        JSONArray addedArr = postersJson.optJSONArray("addPosters");
        List<ShowPosterInfo> addedInfos = new ArrayList<>();
        for (int i = 0; addedArr != null && i < addedArr.length(); i++) {
            ShowPosterInfo info = ShowPosterInfo.jsonToBean(addedArr.optJSONObject(i));
            if (info.getHas_banner() == 1) {
                addedInfos.add(info);
            }
        }
        // Any banner poster in addPosters marks the list changed, even if the room filter below
        // drops it, and that still forces a full rebuild.
        if (addedInfos.size() > 0) listChanged = true;
        for (int i = 0; i < addedInfos.size(); i++) {
            ShowPosterInfo info = addedInfos.get(i);
            // If an added poster lists included rooms, it is kept only when the current room is
            // among them. Otherwise it is kept unless its excluded rooms list the current room. A
            // kept poster replaces any poster with the same id, through upsertPoster.
            ArrayList<Integer> includedRooms = info.getIncludedRooms();
            if (includedRooms.size() > 0) {
                for (int j = 0; j < includedRooms.size(); j++) {
                    if (includedRooms.get(j).intValue() == activity.getRoomId()) {
                        upsertPoster(info);
                        break;
                    }
                }
            } else {
                ArrayList<Integer> excludedRooms = info.getExcludedRooms();
                if (excludedRooms.size() > 0) {
                    boolean excluded = false;
                    for (int j = 0; j < excludedRooms.size(); j++) {
                        if (excludedRooms.get(j).intValue() == activity.getRoomId()) {
                            excluded = true;
                            break;
                        }
                    }
                    if (!excluded) {
                        upsertPoster(info);
                    }
                } else {
                    upsertPoster(info);
                }
            }
        }
        // A change rebuilds every web view through setPosters. Otherwise the auto-scroll paused at
        // the start resumes.
        if (listChanged) {
            viewPager.stopAutoScroll();
            setPosters(posters, turnTime);
        } else {
            viewPager.startAutoScroll();
        }
    }

    public void release() {
        // The adapter is cleared first so the pager drops the views. Each web view then has every
        // client and listener detached before it is stopped and destroyed.
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        if (webViews != null) {
            for (int i = 0; i < webViews.size(); i++) {
                WebView wv = (WebView) webViews.get(i);
                wv.setWebChromeClient(null);
                wv.setWebViewClient(null);
                wv.setOnTouchListener(null);
                wv.setOnKeyListener(null);
                wv.setOnFocusChangeListener(null);
                wv.setOnLongClickListener(null);
                wv.stopLoading();
                wv.destroy();
            }
        }
    }

    /**
     * Handles navigation requests from banner pages. Because it is an inner class, it reads the
     * manager's current selection fields.
     */
    public class BannerWebViewClient extends WebViewClient {
        private Context context;

        public BannerWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (!TextUtils.isEmpty(url) && url.equals("showself://clickPoster")) {
                if (!TextUtils.isEmpty(refHtml)) {
                    PosterTrack.reportPosterClick(refHtml, posterId);
                    activity.loadUrl(refHtml);
                }
            } else if (!url.startsWith("showself")) {
                webView.loadUrl(url);
            } else {
                Intent intent = DeepLinkRouter.parseUrlIntent(url, activity, RoomEntrySource.ROOM_POSTER_BANNER);
                if (intent != null) {
                    DeepLinkRouter.startActivity(activity, intent);
                }
                return true;
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }
}
