/*
 * Fetches the banner for a selected gift and hands a GiftBannerBean, or null, to the callback on
 * the UI thread. loadBanner records the gift in requestId and issues a GET. onBannerResponse then
 * either builds a bean directly from bannerUrl and halfScreenUrl or, when bannerUrl is empty,
 * resolves a panel-specific template. That resolution runs on a single background thread and uses
 * the response data as its variables. Template resolution turns each template key into text or an
 * image through MessageResolver, downloading image fragments into a local cache first. Every
 * outcome goes through postBanner, which discards it unless its gift id still equals requestId, so
 * the newest loadBanner wins.
 */
package app.gift2;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.common.FileCopier;
import app.common.HashUtils;
import app.config.HttpFetch;
import app.config.ResourceConfigHelper;
import app.chat2.MessageSpanBuilder;

import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.FragmentType;
import com.galvavik.themeservice.api.resolver.MessageResolver;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.galvavik.themeservice.domain.MessageTemplateDef;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.GiftBannerBean;
import com.alsania.show.bean.GiftBannerTemplateType;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.show.utils.GiftPanelController;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftBannerLoader {
    private TelraFenActivity activity;
    private GiftPanelController.GiftBannerCallback callback;
    /**
     * Gift id of the latest loadBanner. It is written on the caller's thread and read on the
     * worker and UI threads to discard results for earlier gifts.
     */
    private int requestId;
    /**
     * A "giftBanner" subdirectory of the app cache, computed once when the class loads.
     */
    private static final String cacheDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "giftBanner";
    /**
     * Created on the first template load; with one thread, template jobs run one at a time in
     * submission order.
     */
    private ExecutorService executor;

    public GiftBannerLoader(@NonNull TelraFenActivity activity, @NonNull GiftPanelController.GiftBannerCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Returns the String value of the first Image fragment, or null if there is none. When bean is
     * non-null, it also stores that fragment's url on the bean.
     */
    private String extractImageUrl(ResolvedMessage msg, GiftBannerBean bean) {
        if (msg.getFragments() != null) {
            for (ResolvedMessage.Fragment fragment : msg.getFragments()) {
                if (fragment.getType() == FragmentType.Image && fragment.getValue() instanceof String) {
                    if (bean != null) {
                        bean.setUrl((String) fragment.getUrl());
                    }
                    return (String) fragment.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Downloads every Image fragment and repoints it to its cached file before the spans are
     * built; a span click goes to showTip. The download is blocking network work, which is why
     * callers reach this from the executor thread.
     */
    private CharSequence buildText(ResolvedMessage msg) {
        List<ResolvedMessage.Fragment> fragments = msg.getFragments();
        if (fragments != null) {
            for (ResolvedMessage.Fragment fragment : fragments) {
                if (fragment.getType() == FragmentType.Image) {
                    cacheFragmentImage(fragment);
                }
            }
            return MessageSpanBuilder.build(fragments, null, this::showTip);
        }
        return null;
    }

    private void onBannerResponse(int giftId, int panelId, BaseHttpRequest req, Object obj) {
        JSONObject json = (JSONObject) obj;
        if (activity == null || json == null) {
            return;
        }
        int code = json.optInt("statuscode");
        // A response for a gift other than the latest one is ignored outright, even on error.
        if (giftId != requestId) {
            return;
        }
        if (code != 0) {
            postBanner(giftId, null);
            return;
        }
        JSONObject data = json.optJSONObject("data");
        // Empty data yields a null banner.
        if (data == null || data.length() <= 0) {
            postBanner(giftId, null);
            return;
        }
        String bgUrl = data.optString("bannerUrl");
        String sarUrl = data.optString("halfScreenUrl");
        // optString gives "" for a missing key, so a missing bannerUrl also takes the template
        // path. The whole data object then becomes the template's variables.
        if (bgUrl.isEmpty()) {
            loadTemplateAsync(giftId, panelId, data.toString());
        } else {
            GiftBannerBean bean = new GiftBannerBean(bgUrl, sarUrl, giftId);
            postBanner(giftId, bean);
        }
    }

    private void showTip(String url) {
        // Banner text links open through the app's URI handler in this activity.
        Utils.handleShowselfUri(url, activity);
    }

    private void deliverBanner(GiftBannerBean bean) {
        callback.updateBanner(bean);
    }

    private void postBanner(int giftId, GiftBannerBean bean) {
        // Results for a gift other than the one last requested are dropped
        if (giftId != requestId) {
            return;
        }
        // Checked again inside the runnable because requestId may change between posting and
        // running on the UI thread.
        Runnable r = () -> {
            if (giftId == requestId) {
                deliverBanner(bean);
            }
        };
        // On the main thread the bean is delivered synchronously; from any other thread it is
        // posted to the UI thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            activity.runOnUiThread(r);
        } else {
            r.run();
        }
    }

    // Downloads the image into the cache directory once and points the fragment at the local file
    private void cacheFragmentImage(ResolvedMessage.Fragment fragment) {
        String fragmentType = fragment.getType().name();
        if (FragmentType.Image.name().equals(fragmentType)) {
            String url = (String) fragment.getValue();
            if (!TextUtils.isEmpty(url)) {
                // Only URLs ending in ".gif" keep that extension; for example "x/a.webp" is stored
                // as a ".png" file.
                String fileExt = TextUtils.isEmpty(url) || !url.endsWith(".gif") ? ".png" : ".gif";
                // Naming the file by a hash of the URL maps the same URL to the same file, so each
                // image is fetched only once.
                String fileName = HashUtils.hash(url);
                String path = cacheDir;
                File target = new File(path + File.separator + fileName + fileExt);
                File potentialLocation = new File(cacheDir);
                if (!potentialLocation.isDirectory()) {
                    potentialLocation.mkdir();
                }
                // An existing cached file is reused as-is without contacting the server.
                if (!target.exists()) {
                    Response res = HttpFetch.fetchResponse(url, 5);
                    if (res != null) {
                        try {
                            if (res.isSuccessful()) {
                                InputStream inS = res.body().byteStream();
                                FileCopier.copyStream(inS, target);
                            }
                        } finally {
                            // Closing in finally releases the response body even when the copy
                            // throws.
                            res.close();
                        }
                    }
                }
                // From here on the fragment carries the local path instead of the remote URL.
                fragment.setValue(target.getPath());
            }
        }
    }

    /**
     * Each template key holds an array. That array is wrapped as {"messageParts": [...]}, parsed
     * into a MessageTemplateDef and resolved against context. The key picks the bean field:
     * text_up and text_down get spanned text, background gets an image plus the fragment url, and
     * icon gets the avatar. A key that resolves to null leaves its field unset. One bean is posted
     * after all keys are processed.
     */
    private void resolveTemplate(int giftId, Iterator<String> keys, JSONObject template, MessageResolver resolver, Map<String, Object> context) throws JSONException {
        GiftBannerBean bean = new GiftBannerBean();
        bean.setGiftId(giftId);
        while (keys.hasNext()) {
            JSONObject operand = new JSONObject();
            final String tplVar = keys.next();
            operand.put("messageParts", template.optJSONArray(tplVar));
            MessageTemplateDef msgTpl = JsonUtil.fromJson(operand.toString(), MessageTemplateDef.class);
            ResolvedMessage msg = resolver.resolve(msgTpl, context);
            if (msg != null) {
                GiftBannerTemplateType tplVarItem = GiftBannerTemplateType.of(tplVar);
                switch (tplVarItem) {
                    case text_up:
                        bean.setUpperText(buildText(msg));
                        break;
                    case text_down:
                        bean.setLowerText(buildText(msg));
                        break;
                    case background:
                        bean.setBg(extractImageUrl(msg, bean));
                        break;
                    case icon:
                        bean.setAvatar(extractImageUrl(msg, null));
                        break;
                }
            }
        }
        postBanner(giftId, bean);
    }

    private void loadTemplateAsync(int giftId, int panelId, String context) {
        if (TextUtils.isEmpty(context)) {
            postBanner(giftId, null);
        } else {
            if (executor == null) {
                executor = Executors.newFixedThreadPool(1);
            }
            try {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The template JSON is looked up in the "giftBannerTemplates" constant
                        // config by matching "id" to panelId, reading its "templateJson" field.
                        String json = ResourceConfigHelper.getConstantString("giftBannerTemplates", "id", panelId, "templateJson");
                        if (TextUtils.isEmpty(json)) {
                            postBanner(giftId, null);
                            return;
                        }
                        try {
                            JSONObject template = new JSONObject(json);
                            if (template.length() == 0) {
                                postBanner(giftId, null);
                                return;
                            }
                            DefaultResourceProvider resProvider = DefaultResourceProvider.getInstance();
                            MessageResolver resolver = new MessageResolver();
                            resolver.setResourceProvider(resProvider);
                            // The banner response data, turned into a Map, supplies the variables
                            // the resolver substitutes into the template.
                            Map values = JsonUtil.fromJson(context, Map.class);
                            Iterator<String> keys = template.keys();
                            if (!keys.hasNext()) {
                                postBanner(giftId, null);
                                return;
                            }
                            resolveTemplate(giftId, keys, template, resolver, values);
                        } catch (Exception e) {
                            postBanner(giftId, null);
                        }
                    }
                });
            } catch (Exception e) {
                // If the job cannot be submitted, the caller still gets a null banner.
                postBanner(giftId, null);
            }
        }
    }

    public void loadBanner(int giftId, int panelId) {
        if (activity == null) {
            return;
        }
        // Set before the request goes out so that responses for previously selected gifts fail the
        // check.
        requestId = giftId;
        String url = String.format("v2/yrooms/banner/%d?roomId=%d", giftId, activity.getRoomId());
        url = BaseHttpRequest.convertText(url, 1);
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest req = new BaseHttpRequest(url, new RequestParams(), parser, activity);
        // The lambda carries giftId and panelId, letting the handler compare against requestId and
        // find the panel's template.
        req.executeGet((reqA, ret) -> onBannerResponse(giftId, panelId, reqA, ret));
    }
}
