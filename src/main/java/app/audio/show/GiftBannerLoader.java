/*
 * Loads the banner shown for a gift in a room and hands it to a BannerGiftListener on the UI
 * thread. loadBanner records the requested id in bannerId and fetches the banner description. A
 * reply with a ready bannerUrl is delivered at once. Otherwise, fetchTemplates resolves a stored
 * template on a single worker thread, downloading image fragments into a cache folder and
 * rendering text fragments. Results and failures pass through dispatchBanner, which drops any
 * result whose id no longer matches bannerId, so only the latest request reaches the listener.
 */
package app.audio.show;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.chat2.ChatMessageRenderer;
import app.config.HttpRequests;
import app.config.ResourceConfig;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestParams;
import app.util2.CacheKeys;
import app.common.FileCopier;

import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.FragmentType;
import com.galvavik.themeservice.api.resolver.MessageResolver;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.galvavik.themeservice.domain.MessageTemplateDef;
import com.alsania.show.bean.GiftBannerBean;
import com.alsania.show.bean.GiftBannerTemplateType;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.show.utils.GiftDialog;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftBannerLoader {

    /**
     * Cache folder for downloaded banner images, computed once when the class loads.
     * ShowSelfApp.getInstance must already return the app at that point.
     */
    public static final String giftBannerDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "giftBanner";

    public TelraFenActivity activity;

    /**
     * Id of the most recent loadBanner call. Replies and worker results that carry any other id
     * are discarded.
     */
    public int bannerId;

    public GiftDialog.BannerGiftListener callback;

    /**
     * Created on the first template fetch and then reused. Because the pool has one thread,
     * template jobs run one at a time in the order they were submitted.
     */
    public ExecutorService executor;

    public GiftBannerLoader(@NonNull TelraFenActivity activity, @NonNull GiftDialog.BannerGiftListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Forwards to dispatchBanner. The worker Runnable calls this to deliver its result.
     */
    public static void postBanner(GiftBannerLoader loader, int bannerId, GiftBannerBean bannerBean) {
        loader.dispatchBanner(bannerId, bannerBean);
    }

    /**
     * Forwards to buildBanner, from the worker Runnable.
     */
    public static void parseTemplates(GiftBannerLoader loader, int bannerId, Iterator<String> iterator, JSONObject templates, MessageResolver resolver, Map<String, Object> data) throws JSONException {
        loader.buildBanner(bannerId, iterator, templates, resolver, data);
    }

    /**
     * Callback passed to renderMessage. Whatever string it receives goes to
     * Utils.handleShowselfUri together with the activity.
     */
    private void showMessage(String message) {
        Utils.handleShowselfUri(message, activity);
    }

    // Downloads an image fragment into the local cache and points the fragment at the cached file
    public final void cacheImageFragment(ResolvedMessage.Fragment fragment) {
        // Reached from buildText inside buildBanner on the worker thread, so the blocking download
        // below stays off the UI thread.
        if ("Image".equals(fragment.getType().name())) {
            String url = (String) fragment.getValue();
            if (!TextUtils.isEmpty(url)) {
                // A URL ending in .gif keeps the .gif suffix; any other URL is stored with .png.
                String ext = TextUtils.isEmpty(url) || !url.endsWith(".gif") ? ".png" : ".gif";
                // The file name comes from CacheKeys.hashName applied to the URL. If that file
                // already exists, the download below is skipped.
                File f = new File(giftBannerDir + File.separator + CacheKeys.hashName(url) + ext);
                File dir = new File(giftBannerDir);
                if (!dir.isDirectory()) {
                    // mkdir creates only the last folder level. Its parent is the app cache
                    // directory.
                    dir.mkdir();
                }
                if (!f.exists()) {
                    Response okHttpResponse = HttpRequests.executeRequest(url, 5);
                    if (okHttpResponse != null) {
                        try {
                            // Only a successful reply is written to disk. The response is closed
                            // in every case so that its connection is released.
                            if (okHttpResponse.isSuccessful()) {
                                FileCopier.copy(okHttpResponse.body().byteStream(), f);
                            }
                        } finally {
                            okHttpResponse.close();
                        }
                    }
                }
                // Switches the fragment's value from the URL to the local path, so the renderer
                // receives the path instead of the URL.
                fragment.setValue(f.getPath());
            }
        }
    }

    /**
     * Caches every image fragment first, then renders all fragments into one CharSequence. Returns
     * null when the message has no fragment list.
     */
    public final CharSequence buildText(ResolvedMessage message) {
        List<ResolvedMessage.Fragment> fragments = message.getFragments();
        if (fragments != null) {
            for (ResolvedMessage.Fragment frag : fragments) {
                if (frag.getType() == FragmentType.Image) {
                    cacheImageFragment(frag);
                }
            }
            return ChatMessageRenderer.renderMessage(fragments, null, this::showMessage);
        }
        return null;
    }

    /**
     * Returns the value of the first image fragment whose value is a String. When a banner is
     * passed, that fragment's url is also stored on the banner. Returns null when no such fragment
     * exists. These images are not downloaded here.
     */
    public final String extractImagePath(ResolvedMessage message, GiftBannerBean banner) {
        List<ResolvedMessage.Fragment> fragments = message.getFragments();
        if (fragments != null) {
            for (ResolvedMessage.Fragment frag : fragments) {
                if (frag.getType() == FragmentType.Image && frag.getValue() instanceof String) {
                    if (banner != null) {
                        banner.setUrl((String) frag.getUrl());
                    }
                    return (String) frag.getValue();
                }
            }
        }
        return null;
    }

    private void deliverBanner(GiftBannerBean bannerBean) {
        callback.showBannerView(bannerBean);
    }

    // Delivers the banner on the UI thread, unless a newer banner request has replaced this one
    public final void dispatchBanner(int bannerId, GiftBannerBean bannerBean) {
        // An outdated id is dropped silently, and the listener is not called at all for it.
        if (bannerId == this.bannerId) {
            Runnable runnable = () -> deliverBanner(bannerBean);
            // Runs directly when already on the main thread and otherwise posts to the activity's
            // UI thread. Either way, the listener runs on the main thread.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                activity.runOnUiThread(runnable);
            } else {
                runnable.run();
            }
        }
    }

    /**
     * Handles the banner reply. Statuscode 0 with a non-empty bannerUrl delivers a banner built
     * from bannerUrl and halfScreenUrl. The same data with an empty bannerUrl goes to
     * fetchTemplates as JSON text. A non-zero status or empty data delivers null.
     */
    private void onBannerResponse(int bannerId, int index, BaseHttpRequest request, Object object) {
        JSONObject response = (JSONObject) object;
        // A missing activity or a null reply ends here without notifying the listener.
        if (activity == null || response == null) {
            return;
        }
        int statusCode = response.optInt("statuscode");
        // A reply to an earlier loadBanner call is discarded here, before any banner or template
        // work starts.
        if (bannerId != this.bannerId) {
            return;
        }
        if (statusCode == 0) {
            JSONObject data = response.optJSONObject("data");
            if (data != null && data.length() > 0) {
                String bg = data.optString("bannerUrl");
                String avatarBg = data.optString("halfScreenUrl");
                if (bg.isEmpty()) {
                    fetchTemplates(bannerId, index, data.toString());
                } else {
                    dispatchBanner(bannerId, new GiftBannerBean(bg, avatarBg, bannerId));
                }
            } else {
                dispatchBanner(bannerId, null);
            }
        } else {
            dispatchBanner(bannerId, null);
        }
    }

    /**
     * Builds one banner from every template key. Each key's array is wrapped as messageParts,
     * parsed into a MessageTemplateDef and resolved against the reply data. A key whose resolution
     * is null is skipped. A later key of the same type overwrites the field set by an earlier one.
     */
    public final void buildBanner(int bannerId, Iterator<String> iterator, JSONObject templates, MessageResolver resolver, Map<String, Object> data) throws JSONException {
        GiftBannerBean banner = new GiftBannerBean();
        banner.setGiftId(bannerId);
        JSONObject part;
        ResolvedMessage resolved;
        GiftBannerTemplateType type;
        while (iterator.hasNext()) {
            part = new JSONObject();
            String key = iterator.next();
            part.put("messageParts", templates.optJSONArray(key));
            resolved = resolver.resolve(JsonUtil.fromJson(part.toString(), MessageTemplateDef.class), data);
            if (resolved != null) {
                type = GiftBannerTemplateType.of(key);
                switch (type) {
                    case background:
                        // Only the background passes the banner, so only it records its image url
                        // on the banner.
                        banner.setBg(extractImagePath(resolved, banner));
                        break;
                    case icon:
                        banner.setAvatar(extractImagePath(resolved, null));
                        break;
                    case text_up:
                        banner.setUpperText(buildText(resolved));
                        break;
                    case text_down:
                        banner.setLowerText(buildText(resolved));
                        break;
                }
            }
        }
        // Delivered even when no key filled a field, so the listener can receive a banner with
        // empty parts.
        dispatchBanner(bannerId, banner);
    }

    // Resolves the banner from the stored template on a worker thread
    public final void fetchTemplates(int bannerId, int index, String data) {
        if (!TextUtils.isEmpty(data)) {
            if (executor == null) {
                executor = Executors.newFixedThreadPool(1);
            }
            try {
                executor.execute(new Runnable() {

                    @Override
                    public void run() {
                        // The template is looked up and parsed on the worker. An empty template,
                        // an empty JSON object, or any exception while parsing or resolving gives
                        // the listener null.
                        String template = ResourceConfig.getResourceString("giftBannerTemplates", "id", index, "templateJson");
                        if (TextUtils.isEmpty(template)) {
                            postBanner(GiftBannerLoader.this, bannerId, null);
                            return;
                        }
                        try {
                            JSONObject templates = new JSONObject(template);
                            if (templates.length() == 0) {
                                postBanner(GiftBannerLoader.this, bannerId, null);
                                return;
                            }
                            MessageResolver resolver = new MessageResolver();
                            resolver.setResourceProvider(DefaultResourceProvider.getInstance());
                            Map<String, Object> d = JsonUtil.fromJson(data, Map.class);
                            Iterator<String> iterator = templates.keys();
                            if (iterator.hasNext()) {
                                parseTemplates(GiftBannerLoader.this, bannerId, iterator, templates, resolver, d);
                            } else {
                                postBanner(GiftBannerLoader.this, bannerId, null);
                            }
                        } catch (Exception e) {
                            postBanner(GiftBannerLoader.this, bannerId, null);
                        }
                    }
                });
            } catch (Exception e) {
                // execute can reject the job, for example after the pool is shut down. The
                // listener then gets null at once.
                dispatchBanner(bannerId, null);
            }
        } else {
            dispatchBanner(bannerId, null);
        }
    }

    /**
     * Stores bannerId before sending, so from now on any reply to an earlier call is ignored. The
     * room id comes from the activity and goes into the query string.
     */
    public void loadBanner(int bannerId, int index) {
        if (activity == null) {
            return;
        }
        this.bannerId = bannerId;
        String url = BaseHttpRequest.getSetting(String.format("v2/yrooms/banner/%d?roomId=%d", bannerId, activity.getRoomId()), 1);
        BaseHttpRequest request = new BaseHttpRequest(url, new RequestParams(), new RequestConfig(1), activity);
        request.get((request1, obj) -> onBannerResponse(bannerId, index, request1, obj));
    }
}
