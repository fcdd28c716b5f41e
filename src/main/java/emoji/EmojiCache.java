/*
 * Keeps a process-wide table of chat emoji fetched from a JSON endpoint, plus a disk cache of
 * their image files, each named by a hash of its URL. load fills the two static maps from the
 * response on whatever thread the observer is called on. EmojiParser reads those maps to build its
 * pattern and look up matches. The file helpers all derive the same path from a URL, so isCached,
 * loadBitmap, saveBitmap and downloadIfMissing agree on which file belongs to which image. The
 * maps stay empty until a response with a non-empty emoji_list arrives.
 */
package emoji;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.sjbase.SJBaseApplication;

import app.emoji.EmojiItem;
import app.media.StreamWriter;

import app.common.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.Observer;
import app.chat2.NetworkUtils;
import http.HttpClient2;
import io.reactivex.disposables.Disposable;

/**
 * EmojiCache - manages emoji list fetching, caching, and downloading.
 */
public class EmojiCache {
    // Maps emoji code to EmojiItem
    public static HashMap<String, EmojiItem> emojisByCode = new LinkedHashMap<>();
    // Maps emoji code, both as given and with doubled backslashes collapsed, to EmojiItem
    public static HashMap<String, EmojiItem> emojisByNormalizedCode = new LinkedHashMap<>();
    /**
     * Evaluated once when the class is first used, so the application instance must already exist
     * then; EmojiDownloader builds the same directory string.
     */
    public static final String CACHE_DIR = SJBaseApplication.getInstance().getCacheDir().getAbsolutePath() + File.separator + "emoji";

    /**
     * Check if an emoji file is cached locally.
     */
    public static boolean isCached(String url) {
        return new File(getCachePath(url)).exists();
    }

    /**
     * Fetch the full list of available chat emoji and store in cache.
     */
    public static void load(String url) {
        // Errors and completion are ignored, so a failed request leaves whatever the maps already
        // held.
        HttpClient2.get(url, 5000).subscribe(new Observer<String>() {
            @Override public void onComplete() {}

            @Override public void onError(@NonNull Throwable th) {}

            @Override public void onNext(@NonNull String str) {
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    // optInt yields 0 for a missing key, so a response without statuscode is
                    // accepted as well.
                    if (jSONObject.optInt("statuscode") == 0) {
                        JSONObject jSONObject2 = jSONObject.optJSONObject("data");
                        if (jSONObject2 != null) {
                            JSONArray jSONArray = jSONObject2.optJSONArray("emoji_list");
                            if (jSONArray != null && jSONArray.length() > 0) {
                                // Clearing happens only after a non-empty list is seen, so an
                                // empty or malformed response keeps the previous entries.
                                emojisByCode.clear();
                                emojisByNormalizedCode.clear();
                                for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                                    // An element that is not a JSON object makes this chain throw;
                                    // the catch below then ends parsing with the maps holding only
                                    // the entries read so far.
                                    JSONArray jSONArray2 = jSONArray.optJSONObject(i3).optJSONArray("emoji");
                                    if (jSONArray2 != null && jSONArray2.length() > 0) {
                                        for (int i = 0; i < jSONArray2.length(); i++) {
                                            JSONObject jSONObject3 = jSONArray2.optJSONObject(i);
                                            // Entries whose static_url is absent or JSON null are
                                            // skipped, and so is their code.
                                            if (!jSONObject3.isNull("static_url")) {
                                                String optString = jSONObject3.optString("code");
                                                EmojiItem item = new EmojiItem();
                                                item.setKey(optString);
                                                // The item's text carries static_url (read by
                                                // toBitmapSpannable) and its path carries url
                                                // (downloaded and drawn through CallbackGifDrawable
                                                // by EmojiParser).
                                                item.setText(jSONObject3.optString("static_url"));
                                                item.setPath(jSONObject3.optString("url"));
                                                emojisByNormalizedCode.put(optString, item);
                                                // For example, a code stored as a\\b (two backslash
                                                // characters) is also keyed as a\b, so text written
                                                // with either spelling matches; a code with no
                                                // doubled backslash just overwrites its own entry.
                                                emojisByNormalizedCode.put(optString.replace("\\\\", "\\"), item);
                                                emojisByCode.put(optString, item);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override public void onSubscribe(@NonNull Disposable disposable) {}
        });
    }

    // ======== File helpers ========

    public static String getCachePath(String str) {
        // The same URL always maps to the same file name, so getCachePath(u) is CACHE_DIR/hash(u)
        // for every caller.
        return CACHE_DIR + File.separator + HashUtils.hash(str);
    }

    public static Bitmap loadBitmap(String str) {
        // Returns null when the file is missing or cannot be decoded as an image.
        return BitmapFactory.decodeFile(CACHE_DIR + File.separator + HashUtils.hash(str));
    }

    /**
     * An existing file under the hashed name is never overwritten; otherwise the bitmap is written
     * as PNG, and any failure is logged with the stream closed in finally.
     */
    public static void saveBitmap(String urlString, Bitmap bitmap) {
        File file = new File(CACHE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = HashUtils.hash(urlString);
        FileOutputStream buf = null;
        try {
            File file2 = new File(CACHE_DIR + File.separator + fileName);
            if (file2.exists()) {
                return;
            }
            buf = new FileOutputStream(file2);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, buf);
            buf.flush();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs the network read synchronously on the calling thread and does nothing when the file
     * already exists or no stream could be opened.
     */
    public static void downloadIfMissing(String url) {
        if (!isCached(url)) {
            InputStream inputStream = NetworkUtils.openStream(url, 5);
            if (inputStream != null) {
                File file = new File(CACHE_DIR);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The file is written under its final name; a failure reported by writeStream
                // removes it so that isCached stays false and a later call tries again.
                File file2 = new File(getCachePath(url));
                // Remove a partially written file
                if (!StreamWriter.writeStream(inputStream, file2) && file2.exists()) {
                    file2.delete();
                }
            }
        }
    }
}
