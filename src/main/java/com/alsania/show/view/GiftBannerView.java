/*
 * Manages three banner slots in one layout: a first-recharge image, an image banner for a gift,
 * and a web page banner. Callers feed it through setGiftBannerData, setFirstRechargeData or
 * setCommonBanner. Each of these toggles the slot views and sets hasBanner, which getBannerHeight
 * uses to size the area. Taps on the image slots go through IntentRouter. Links from the web page
 * are intercepted by BannerWebViewClient, which either opens the stored half-screen URL through
 * the hosting TelraFenActivity or routes app-scheme links to an Intent.
 */
package com.alsania.show.view;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.AppUtils;
import com.valsatia.ui.R;
import com.valsatia.ui.databinding.RoomGiftBannerViewBinding;
import com.alsania.show.bean.CommonBanner;
import com.alsania.show.bean.GiftBannerBean;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import app.config.ImageLoader2;
import app.config.ResourceConfig;

import app.util2.IntentRouter;
import app.util2.Logger;

import event.RoomUiEvent;

import statistics.GiftStatistics;

import org.json.JSONObject;

public class GiftBannerView extends ConstraintLayout {

    public boolean hasBanner = false; //是否有公共活动或礼物的横幅
    public BannerClickListener clickListener;
    /**
     * Decorated copy of the half-screen link, opened when the page navigates to the
     * click-gift-banner link.
     */
    public String halfScreenUrl;
    public TelraFenActivity activity;
    public GiftBannerBean giftBanner;
    public RoomGiftBannerViewBinding binding;
    /**
     * Holds the imgUrl passed to setFirstRechargeData; it is the link opened when the
     * first-recharge image is tapped.
     */
    public String bannerUrl;
    public boolean isFirstRecharge;

    public GiftBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an TelraFenActivity, or construction throws ClassCastException.
        activity = (TelraFenActivity) context;
        clickListener = new BannerClickListener();

        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_gift_banner_view, this, true);
        binding.clGiftBanner.setVisibility(GONE);

        ImageLoader2.displayImage(ResourceConfig.getConstant("banner.first.recharge.bg"), binding.ivFirstRecharge);
        binding.ivFirstRecharge.setVisibility(GONE);
        binding.ivFirstRecharge.setOnClickListener(this::onBannerClick);

        binding.webBanner.setBackgroundColor(Color.TRANSPARENT);
        binding.webBanner.setVisibility(GONE);
    }

    private void onBannerClick(View view) {
        try {
            // Closes the gift dialog first. During first recharge it opens and reports the stored
            // bannerUrl; otherwise it opens the fixed get-gold app link.
            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.CLOSE_GIFT_DIALOG));
            IntentRouter.openLink(activity, isFirstRecharge ? bannerUrl : "showself://getgold");
            if (isFirstRecharge) GiftStatistics.reportFirstRechargeClick(bannerUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideBanner() {
        binding.clGiftBanner.setVisibility(GONE);
    }

    public boolean isBannerShown() {
        return binding.ivFirstRecharge.isShown() || binding.clGiftBanner.isShown() || binding.webBanner.isShown();
    }

    public class BannerClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            try {
                // The tag is the GiftBannerBean set in setGiftBannerData; any failure here,
                // including a missing tag, is caught and printed.
                GiftBannerBean bannerBean = (GiftBannerBean) view.getTag();
                final String url = bannerBean.getUrl();
                // The click is reported before the URL check, though this listener is attached
                // only when the bean's URL is non-empty.
                GiftStatistics.reportGiftBannerClick(bannerBean.getGiftId(), url);
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = IntentRouter.resolveIntent(url, activity);
                    if (intent != null) {
                        IntentRouter.startActivity(activity, intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getBannerHeight() {
        if (hasBanner) {
            // A visible web banner takes the fixed px_490 height; any other banner, including the
            // first-recharge image alone, takes a width-based height.
            if (binding.webBanner.getVisibility() == VISIBLE)
                return activity.getResources().getDimensionPixelSize(R.dimen.px_490);
            // Screen width minus px_37 on each side, scaled by 90/734, plus one px_37. If px_37
            // were 37 px on a 1080 px screen: (1080 - 74) × 90 / 734 ≈ 123.4, plus 37, truncates
            // to 160.
            return (int) ((Utils.getScreenWidth() - (Utils.getResources().getDimension(R.dimen.px_37) * 2)) * 90.0f / 734.0f + Utils.getResources().getDimension(R.dimen.px_37));
        }
        return 0;
    }

    public void refreshWebBanner(JSONObject info) {
        // Refreshes only the gift banner currently bound; optInt yields 0 when giftId is missing,
        // so such info matches only a banner whose gift id is 0.
        if (giftBanner == null || !hasBanner || info.optInt("giftId") != giftBanner.getGiftId()) return;
        try {
            if (binding.webBanner != null && binding.webBanner.isShown()) {
                String param = info.toString();
                if (TextUtils.isEmpty(param)) {
                    binding.webBanner.loadUrl("javascript:refresh()");
                } else {
                    binding.webBanner.loadUrl("javascript:refresh(" + param + ")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadBannerUrl(String bannerUrl, String halfScreenUrl) {
        this.halfScreenUrl = halfScreenUrl;
        String roomParam = "&roomid=" + activity.getRoomId();
        // The activity parameter starts the query with ? or continues it with &, depending on
        // whether the URL already has one. So page becomes page?activity=…&roomid=…&version=…, and
        // page?a=1 becomes page?a=1&activity=…&roomid=…&version=….
        String url = bannerUrl
                + (bannerUrl.contains("?") ? "&activity=" + Utils.getActivityParam(activity) : "?activity=" + Utils.getActivityParam(activity))
                + roomParam + "&version=" + AppUtils.getAppVersionName();
        // The half-screen link gets the same parameters and is kept for BannerWebViewClient; an
        // empty one stays as given.
        if (!TextUtils.isEmpty(this.halfScreenUrl)) {
            String activityParam = this.halfScreenUrl.contains("?") ? "&activity=" + Utils.getActivityParam(activity) : "?activity=" + Utils.getActivityParam(activity);
            this.halfScreenUrl = this.halfScreenUrl + activityParam + roomParam + "&version=" + AppUtils.getAppVersionName();
        }
        binding.webBanner.loadUrl(url);
        binding.webBanner.setWebViewClient(new BannerWebViewClient());
    }

    public class BannerWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The page signals a tap with this exact link. It opens the half-screen page in the
            // activity, if one is set, and is never loaded in the banner itself.
            if (!TextUtils.isEmpty(url) && url.equals("showself://clickGiftBanner")) {
                if (!TextUtils.isEmpty(halfScreenUrl))
                    activity.loadUrl(halfScreenUrl);
                return true;
            }

            // 处理协议 showself 协议
            if (url.startsWith("showself")) {
                // App-scheme links become Intents; one that resolves to nothing is consumed
                // without any action.
                Intent intent = IntentRouter.resolveIntent(url, activity);
                if (intent != null) {
                    IntentRouter.startActivity(activity, intent);
                }
                return true;
            } else {
                // Any other link loads inside the banner; returning true keeps the WebView from
                // handling it a second time.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug("SJX5WebView", "onPageFinished    " + url);
            super.onPageFinished(view, url);

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Pages with certificate errors are not loaded.
            handler.cancel();
        }
    }

    @Override
    public boolean isShown() {
        // The view counts as shown only when it and at least one of its three slots are shown.
        return super.isShown() && isBannerShown();
    }

    public void setGiftBannerData(GiftBannerBean giftBannerBean) {
        // Every call hides all three slots and blanks the web view first, so only the branch below
        // decides what shows.
        binding.ivFirstRecharge.setVisibility(GONE);
        binding.clGiftBanner.setVisibility(GONE);
        binding.webBanner.setVisibility(GONE);
        binding.webBanner.clearView();
        // This is the only place hasBanner returns to false; the other setters only ever set it
        // true.
        if (giftBannerBean == null) {
            hasBanner = false;
            giftBanner = null;
            return;
        }

        hasBanner = true;
        giftBanner = giftBannerBean;


        //加载H5
        if (giftBannerBean.getBannerUrl() != null && !giftBannerBean.getBannerUrl().isEmpty()) {
            binding.webBanner.setVisibility(VISIBLE);
            loadBannerUrl(giftBannerBean.getBannerUrl(), giftBannerBean.getBannerHalfUrl());
        }
        //加载图片
        else {
            binding.clGiftBanner.setVisibility(VISIBLE);
            ImageLoader2.displayImage(giftBannerBean.getBg(), binding.ivBg);
            ImageLoader2.displayImage(giftBannerBean.getAvatar(), binding.ivAvatar);
            binding.tvUpperText.setText(giftBannerBean.getUpperText());
            binding.tvLowerText.setText(giftBannerBean.getLowerText());
            binding.clGiftBanner.setTag(giftBannerBean);
            binding.clGiftBanner.setOnClickListener(!TextUtils.isEmpty(giftBannerBean.getUrl()) ? clickListener : null);
        }
    }

    public void setFirstRechargeData(boolean isFirstRecharge, String imgUrl, String halfScreenUrl) {
        int isFirstRechargeVisibility = VISIBLE;

        // The condition reduces to isFirstRecharge && imgUrl empty: only then is the image hidden.
        // In every other case it shows and hasBanner is set.
        if (isFirstRecharge && (!isFirstRecharge || TextUtils.isEmpty(imgUrl))) {
            isFirstRechargeVisibility = GONE;
        } else {
            hasBanner = true;
        }
        binding.ivFirstRecharge.setVisibility(isFirstRechargeVisibility);

        binding.webBanner.setVisibility(GONE);

        this.bannerUrl = imgUrl;
        this.isFirstRecharge = isFirstRecharge;

        String url;
        // Outside first recharge, the image shows the configured default artwork. During first
        // recharge it shows the image at halfScreenUrl, while imgUrl stays as the tap target.
        if (!isFirstRecharge) {//首充引导
            url = ResourceConfig.getConstant("banner.first.recharge.bg");
        } else {
            url = halfScreenUrl;
        }

        ImageLoader2.displayImage(url, binding.ivFirstRecharge);

    }


    public void setCommonBanner(boolean isFirstRecharge, CommonBanner commonBanner) {
        // Does nothing during first recharge or without a page URL, leaving the current slots as
        // they are.
        if (isFirstRecharge || commonBanner == null || TextUtils.isEmpty(commonBanner.getBannerUrl())) {
            return;
        }
        hasBanner = true;

        // The first-recharge image is not hidden here, so it can show alongside the web banner.
        binding.clGiftBanner.setVisibility(GONE);
        binding.webBanner.setVisibility(VISIBLE);
        loadBannerUrl(commonBanner.getBannerUrl(), commonBanner.getHalfScreenUrl());
    }

    /** setCommonBanner, setFirstRechargeData and hideBanner under the names the older gift panel (GiftPanelController) calls. */
    public void showBanner(boolean isFirstRecharge, CommonBanner commonBanner) {
        setCommonBanner(isFirstRecharge, commonBanner);
    }

    public void setRechargeBanner(boolean isFirstRecharge, String imgUrl, String halfScreenUrl) {
        setFirstRechargeData(isFirstRecharge, imgUrl, halfScreenUrl);
    }

    public void hideHalfScreen() {
        hideBanner();
    }
}
