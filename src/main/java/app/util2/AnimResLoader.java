/*
 * Fetches an animation resource archive for a key, unpacks it into a per-key folder under the app
 * cache, and reports that folder's files by type as a JSONObject. load first checks for the
 * folder. If the folder is missing, an UnzipDownloadTask downloads the archive, unzip extracts it
 * and deletes the archive, and onPostExecute calls parseDir, which builds the JSON and calls
 * OnLoadedListener. The static pendingLoads list is shared by all loaders and allows one download
 * per key at a time. load, parseDir and the task all name the folder with CacheKeys.keyOf(key), so
 * they must stay in agreement.
 */
package app.util2;

import app.common.FileCopier;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.config.HttpRequests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动画资源加载器
 */
public class AnimResLoader {
    /**
     * Keys whose download is running, shared by every loader. load adds a key before starting a
     * task and onPostExecute removes it, so a second load of the same key in the meantime starts
     * nothing and gets no callback from that download.
     */
    public static ArrayList<String> pendingLoads = new ArrayList<>();
    /**
     * Root folder for all resources: the app cache dir plus "animres". It is set once when the
     * class loads, so ShowSelfApp.getInstance() must already return the app by then.
     */
    public final static String resDir;
    public String key;
    public OnLoadedListener listener;
    public HashMap<String, Object> extras;
    public String animationType;

    static {
        resDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "animres";
    }

    /**
     * On a worker thread, streams params[0] to a temp file, moves it to keyOf(key) + ".res", then
     * unzips it beside itself. The key goes on to onPostExecute, which runs on the main thread.
     */
    public class UnzipDownloadTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            String key = params[0];
            try {
                // The key is used as the request target; a null stream skips straight to returning
                // the key.
                InputStream is = HttpRequests.getResponseStream(key, 10);
                if (is != null) {
                    File tempFile = new File(resDir + File.separator + CacheKeys.keyOf(key) + "temp.restemp");
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    FileCopier.copy(is, tempFile);
                    // An empty or missing copy is not moved, so no folder appears and the later
                    // parse finds nothing.
                    if (tempFile.exists() && tempFile.length() > 0) {
                        // Example: if keyOf gives "ab12", the archive becomes resDir/ab12.res and
                        // unzip extracts it into resDir/ab12, the folder that load and parseDir
                        // look for.
                        File _resfile = new File(resDir + File.separator + CacheKeys.keyOf(getKey(AnimResLoader.this)) + ".res");
                        if (_resfile.exists()) {
                            _resfile.delete();
                        }
                        tempFile.renameTo(_resfile);
                        // Removes the temp file if the rename left it behind.
                        tempFile.delete();
                        unzipFile(AnimResLoader.this, _resfile);
                    }
                }
            } catch (Exception e) {
                // Any failure is only logged; the key is still returned so onPostExecute can
                // remove it from pendingLoads.
                e.printStackTrace();
            }
            return key;
        }

        @Override
        public void onPostExecute(String key) {
            // Removing the key even after a failure lets a later load try the download again.
            getPendingLoads().remove(key);
            // If no folder was extracted, parseDir returns without calling the listener.
            triggerParse(AnimResLoader.this);
        }
    }

    /**
     * Creates the shared resDir if needed; nothing is fetched until load is called.
     */
    public AnimResLoader(String key, OnLoadedListener listener, String animationType, HashMap<String, Object> extras) {
        File dir = new File(resDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        this.key = key;
        this.listener = listener;
        this.extras = extras;
        this.animationType = animationType;
    }

    /**
     * Static bridges that UnzipDownloadTask uses to reach the outer loader's key, unzip, pending
     * list and parse.
     */
    public static String getKey(AnimResLoader loader) {
        return loader.key;
    }

    public static void unzipFile(AnimResLoader loader, File _resfile) {
        loader.unzip(_resfile);
    }

    public static ArrayList getPendingLoads() {
        return pendingLoads;
    }

    public static void triggerParse(AnimResLoader loader) {
        loader.parseDir();
    }

    /**
     * An existing extracted folder is parsed straight away with no network. Otherwise one download
     * is started per key.
     */
    public void load() {
        String dir = CacheKeys.keyOf(key);
        File file = new File(resDir + File.separator + dir);
        if (!file.exists()) {
            if (!pendingLoads.contains(key)) {
                pendingLoads.add(key);
                new UnzipDownloadTask().execute(key);
            }
        } else {
            parseDir();
        }
    }

    /**
     * Gathers the paths of the extracted files by type into a JSONObject and passes it to the
     * listener on the calling thread. It runs only when the key's folder exists.
     */
    public final void parseDir() {
        String dir = CacheKeys.keyOf(key);
        File file = new File(resDir + File.separator + dir);
        if (file.exists() && file.isDirectory()) {
            String animationName = null;
            String animationExporJson = null;
            String uiName = null;
            String uiExportJson = null;
            String musicPath = null;
            String c3bPath = null;
            String atlasPath = null;
            String jsonPath = null;
            String svgaPath = null;
            String vapPath = null;

            File[] childs = file.listFiles();
            // When several files share a type, the last one in listFiles order wins, because each
            // match overwrites the variable.
            for (File child : childs) {
                if (child.isDirectory()) {
                    // "music" is matched ignoring case and "uilabel" exactly; files in any other
                    // subfolder are ignored.
                    if (child.getName().equalsIgnoreCase("music")) {
                        File[] files = child.listFiles();
                        for (File f : files) {
                            if (f.getName().endsWith(".mp3")) {
                                musicPath = f.getAbsolutePath();
                            }
                        }
                    } else if (child.getName().equals("uilabel")) {
                        File[] files = child.listFiles();
                        for (File f : files) {
                            long len = f.length();
                            if (len > 0) {
                                String fname = f.getName();
                                if (fname.endsWith(".ExportJson")) {
                                    uiName = f.getName();
                                    uiExportJson = f.getAbsolutePath();
                                }
                            }
                        }
                    }
                } else {
                    // Zero-length files are skipped. The suffix checks are case-sensitive, so
                    // ".ExportJson" never falls into the ".json" branch.
                    if (child.length() > 0) {
                        if (child.getName().endsWith(".ExportJson")) {
                            String name = child.getName();
                            animationExporJson = child.getAbsolutePath();
                            // Example: "gift.ExportJson" gives the animation_name "gift".
                            animationName = name.substring(0, name.lastIndexOf("."));
                        } else if (child.getName().endsWith(".c3b")) {
                            c3bPath = child.getAbsolutePath();
                        } else if (child.getName().endsWith(".atlas")) {
                            atlasPath = child.getAbsolutePath();
                        } else if (child.getName().endsWith(".json")) {
                            jsonPath = child.getAbsolutePath();
                        } else if (child.getName().endsWith(".svga")) {
                            svgaPath = child.getAbsolutePath();
                        } else if (child.getName().endsWith(".mp4")) {
                            vapPath = child.getAbsolutePath();
                        }
                    }
                }
            }
            JSONObject json = new JSONObject();
            try {
                if (!TextUtils.isEmpty(animationExporJson)) {
                    json.put("animation_exportJson", animationExporJson);
                }

                if (!TextUtils.isEmpty(animationName)) {
                    json.put("animation_name", animationName);
                }

                if (!TextUtils.isEmpty(uiName)) {
                    json.put("ui_name", uiName);
                }

                if (!TextUtils.isEmpty(uiExportJson)) {
                    json.put("ui_exportJson", uiExportJson);
                }

                if (!TextUtils.isEmpty(musicPath)) {
                    json.put("music_path", musicPath);
                }

                if (!TextUtils.isEmpty(c3bPath)) {
                    json.put("c3b_path", c3bPath);
                }

                if (!TextUtils.isEmpty(atlasPath)) {
                    json.put("spine_atlas", atlasPath);
                }

                if (!TextUtils.isEmpty(jsonPath)) {
                    json.put("json", jsonPath);
                }

                if (!TextUtils.isEmpty(svgaPath)) {
                    json.put("svga", svgaPath);
                }

                if (!TextUtils.isEmpty(vapPath)) {
                    json.put("vap", vapPath);
                }

                // org.json leaves the key out when the value is null.
                json.put("animationType", animationType);

                // Extras are written last, so an extra with the same name as a path key, such as
                // "svga", replaces that path.
                if (extras != null && extras.size() > 0) {
                    for (Map.Entry<String, Object> entry : extras.entrySet()) {
                        String _key = entry.getKey();
                        Object _value = entry.getValue();
                        json.put(_key, _value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A JSONException only drops the keys not yet put; the listener is called either way.
            listener.onLoaded(json);
        }
    }

    /**
     * Extracts every entry into a folder named after the archive without its extension. The
     * finally block then deletes the archive, so only the folder remains as the cache marker.
     */
    public final void unzip(File _resfile) {

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(_resfile);
            Enumeration<? extends ZipEntry> enu = zipFile.entries();
            InputStream is = null;
            // Example: resDir/ab12.res gives the dirPath resDir/ab12.
            String dirPath = _resfile.getAbsolutePath().substring(0, _resfile.getAbsolutePath().lastIndexOf("."));
            File sub = new File(dirPath);
            sub.mkdirs();
            while (enu.hasMoreElements()) {
                ZipEntry ze = enu.nextElement();
                if (ze.isDirectory()) {
                    String zipName = ze.getName();
                    zipName = dirPath + File.separator + zipName;
                    File dir = new File(zipName);
                    // Entries whose canonical path falls outside the target folder, such as names
                    // containing "../", are skipped.
                    if (isInsideDir(sub, dir)) {
                        // mkdir makes only one level; the parents of deeper files are made with
                        // mkdirs before each file is written.
                        dir.mkdir();
                    }
                    continue;
                }
                File to = new File(sub, ze.getName());
                if (!isInsideDir(sub, to)) {
                    continue;
                }
                to.getParentFile().mkdirs();
                is = zipFile.getInputStream(ze);
                if (to.exists()) {
                    to.delete();
                }
                FileCopier.copy(is, to);
            }
            zipFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
                // The archive is deleted here whether or not extraction worked.
                _resfile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The trailing separator stops a sibling such as resDir/ab123 from counting as inside
     * resDir/ab12.
     */
    private static boolean isInsideDir(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Receives the path map from parseDir, on whatever thread runs it; after a download that is
     * the main thread.
     */
    public interface OnLoadedListener {
        void onLoaded(JSONObject json);
    }
}
