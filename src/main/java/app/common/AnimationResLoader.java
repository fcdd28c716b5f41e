/*
 * Downloads a zipped animation bundle by URL, unpacks it into a per-URL cache folder, and reports
 * the paths of the files found there as a JSONObject. loadAnimation is the entry point: if the
 * folder named by HashUtils.toHashName of the URL already exists, it reports at once. Otherwise a
 * ResDownloadTask saves the archive to a temporary file, renames it to "<hash>.res" and unzips it
 * beside itself into "<hash>". It then deletes the archive and reports back on the main thread.
 * The static pendingUrls list is shared by all instances, so a URL already being fetched is not
 * fetched again.
 */
package app.common;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.config.HttpFetch;

import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

//根据URL下载动画资源压缩包，本地缓存，再解压缩返回给调用方
public class AnimationResLoader {
    /**
     * URLs whose download is in flight, shared by every loader; a loader asking for a URL already
     * listed starts nothing, so its callback is not called for that request.
     */
    private static ArrayList<String> pendingUrls = new ArrayList<>();
    private String resName;
    private AnimationCallback callback;
    private HashMap<String, Object> extraParams;
    public static final String animCacheDir;
    private String animationType;
    static {
        // Resolved once when the class loads, so the application instance from ShowSelfApp must
        // already exist by then.
        animCacheDir=ShowSelfApp.getInstance().getCacheDir().getAbsolutePath()+File.separator+"animres";
    }
    /**
     * Only creates the shared cache root; nothing is read or downloaded until loadAnimation is
     * called.
     */
    public AnimationResLoader(String resName,AnimationCallback callback,String animationType,HashMap<String, Object> extraParams){
       File animCacheFile = new File(animCacheDir);
        if (!animCacheFile.exists()) {
            animCacheFile.mkdirs();
        }
        this.resName=resName;
        this.callback=callback;
        this.extraParams=extraParams;
        this.animationType=animationType;
    }

    //回调数据
    private void dispatchCachedAnimation() {
        // Builds the result only from the unpacked folder; if that folder is missing it returns
        // without calling the callback at all.
        String zipResName = HashUtils.toHashName(resName);
        File zipResDir = new File(animCacheDir+ File.separator+zipResName);
        if(!zipResDir.exists()||!zipResDir.isDirectory()){
            return;
        }
        File []jsList=zipResDir.listFiles();
        String exportKey=null;
        String varkey=null;
        String uiKey=null;
        String uiPath=null;
        String musicPath=null;
        String c3bPath=null;
        String spineAtlasPath=null;
        String jsonPath=null;
        String svgaPath=null;
        String vapPath=null;
        // Only the top level and the "music" and "uilabel" subfolders are scanned; when several
        // files match one kind, the last one listFiles yields wins, and listFiles gives no fixed
        // order.
        for(File item:jsList){
            if(item.isDirectory()){
                // "music" matches in any letter case, "uilabel" only exactly.
                if(item.getName().equalsIgnoreCase("music")){
                    File [] musicList=item.listFiles();
                    for(File music:musicList){
                        if(music.getName().endsWith(".mp3")){
                            musicPath=music.getAbsolutePath();
                        }
                    }
                }else if(item.getName().equals("uilabel")){
                    File [] uilabel=item.listFiles();
                    for(File ui:uilabel){
                        if(ui.length()<=0){
                            continue;
                        }
                        if(ui.getName().endsWith(".ExportJson")){
                            uiKey=ui.getName();
                            uiPath=ui.getAbsolutePath();
                        }
                    }
                }
            }else{
                // Zero-length files are skipped, so an empty file is never reported.
                if(item.length()<=0){
                    continue;
                }
                String tempBuy=item.getName();
                // The suffix tests are case-sensitive and run in this order, with ".ExportJson"
                // first, so "hero.ExportJson" gives animation_name "hero" and its full path as
                // animation_exportJson, while "hero.json" would go to the "json" key.
                if(item.getName().endsWith(".ExportJson")){
                    varkey=tempBuy.substring(0,tempBuy.lastIndexOf("."));
                    exportKey=item.getAbsolutePath();
                }else if(item.getName().endsWith(".c3b")){
                    c3bPath=item.getAbsolutePath();
                }else if(item.getName().endsWith(".atlas")){
                    spineAtlasPath=item.getAbsolutePath();
                }else if(item.getName().endsWith(".json")){
                    jsonPath=item.getAbsolutePath();
                }else if(item.getName().endsWith(".svga")){
                    svgaPath=item.getAbsolutePath();
                }else if(item.getName().endsWith(".mp4")){
                    vapPath=item.getAbsolutePath();
                }
            }
        }
        // Only kinds actually found get a key; animationType is always written, and extraParams
        // are put last, so an extra entry named like a built-in key, e.g. "json", replaces the
        // found path.
        JSONObject resObj=new JSONObject();
        try {
            if(!TextUtils.isEmpty(exportKey)){
                resObj.put("animation_exportJson",exportKey);
            }
            if(!TextUtils.isEmpty(varkey)){
                resObj.put("animation_name",varkey);
            }
            if(!TextUtils.isEmpty(uiKey)){
                resObj.put("ui_name",uiKey);
            }
            if(!TextUtils.isEmpty(uiPath)){
                resObj.put("ui_exportJson",uiPath);
            }
            if(!TextUtils.isEmpty(musicPath)){
                resObj.put("music_path",musicPath);
            }
            if(!TextUtils.isEmpty(c3bPath)){
                resObj.put("c3b_path",c3bPath);
            }
            if(!TextUtils.isEmpty(spineAtlasPath)){
                resObj.put("spine_atlas",spineAtlasPath);
            }
            if(!TextUtils.isEmpty(jsonPath)){
                resObj.put("json",jsonPath);
            }
            if(!TextUtils.isEmpty(svgaPath)){
                resObj.put("svga",svgaPath);
            }
            if(!TextUtils.isEmpty(vapPath)){
                resObj.put("vap",vapPath);
            }
            resObj.put("animationType",animationType);
            if(extraParams!=null&&extraParams.size()>0){
                Set<Map.Entry<String, Object>> entries=extraParams.entrySet();
                for(Map.Entry<String, Object> item:entries){
                    resObj.put(item.getKey(),item.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs on whichever thread called this: the caller's thread for a cache hit, the main
        // thread after a download.
        callback.onAnimationReady(resObj);
    }
    //解压缩资源包
    private void unzipAnimation(File zipFile) {
        ZipFile zFile=null;
        try {
            zFile = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries=zFile.entries();
            // Strips the extension, so ".../<hash>.res" unpacks into ".../<hash>", the exact
            // folder loadAnimation and dispatchCachedAnimation look for.
            String outResName=zipFile.getAbsolutePath().substring(0,zipFile.getAbsolutePath().lastIndexOf("."));
            File resOutDir=new File(outResName);
            resOutDir.mkdirs();
            while (entries.hasMoreElements()){
                ZipEntry entry=entries.nextElement();
                if(entry.isDirectory()){
                    String outTempPath=outResName+File.separator+entry.getName();
                    File outTempDir=new File(outTempPath);
                    // Entries whose resolved path falls outside the output folder, such as "../x",
                    // are skipped rather than written.
                    if(!isWithinDir(resOutDir,outTempDir)){
                        continue;
                    }
                    outTempDir.mkdir();
                }else{
                    File outFile = new File(resOutDir, entry.getName());
                    if(!isWithinDir(resOutDir,outFile)){
                        continue;
                    }
                    outFile.getParentFile().mkdirs();
                    InputStream inputStream = zFile.getInputStream(entry);
                    // An earlier copy of the file is removed so the entry's bytes fully replace
                    // it.
                    if (outFile.exists()) {
                        outFile.delete();
                    }
                    FileCopier.copyStream(inputStream,outFile);
                }
            }
            zFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if (zFile != null) {
                    zFile.close();
                }
                // The archive is deleted whether extraction succeeded or not, leaving only the
                // unpacked folder.
                zipFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Canonical paths resolve ".." and symbolic links; the appended separator keeps a sibling such
     * as "/cache/abc" from passing as inside "/cache/ab".
     */
    private static boolean isWithinDir(File dir, File file) throws IOException {
        String basePath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }
    /**
     * resName doubles as the download URL: it is passed to the task as the URL and hashed to name
     * the cache folder.
     */
    public void loadAnimation(){
        String zipResName=HashUtils.toHashName(resName);
        File zipResDir=new File(animCacheDir+File.separator+zipResName);
        // Any existing folder counts as a hit, even an empty one, and the callback then fires
        // synchronously.
        if(zipResDir.exists()){
            dispatchCachedAnimation();
            return;
        }
        if(!pendingUrls.contains(resName)){
            pendingUrls.add(resName);
            new ResDownloadTask().execute(resName);
        }
    }
    public interface AnimationCallback {
        public void onAnimationReady(JSONObject resObj);
    }

    private class ResDownloadTask extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... params) {
            String resUrl=params[0];
            try {
                // A null stream means nothing is saved; the task still reaches onPostExecute.
                InputStream inputStream= HttpFetch.fetchStream(resUrl,10);
                if(inputStream!=null){
                    // The temporary name adds "temp.restemp" to the hash, so a download being
                    // written never sits under the ".res" name.
                    File tempDir=new File(animCacheDir+ File.separator+HashUtils.toHashName(resUrl)+"temp.restemp");
                    if(tempDir.exists()){
                        tempDir.delete();
                    }
                    FileCopier.copyStream(inputStream,tempDir);
                    // Only a non-empty download is renamed to "<hash>.res" and unpacked; an empty
                    // one stays as the temporary file.
                    if(tempDir.exists()&&tempDir.length()>0){
                        File headFile=new File(animCacheDir+File.separator+HashUtils.toHashName(resName)+".res");
                        if(headFile.exists()){
                            headFile.delete();
                        }
                        tempDir.renameTo(headFile);
                        tempDir.delete();
                        unzipAnimation(headFile);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The URL is returned even after a failure so onPostExecute can always clear it from
            // pendingUrls.
            return resUrl;
        }

        @Override
        protected void onPostExecute(String resUrl) {
            // Runs on the main thread; the URL is released first so a later loadAnimation can
            // start a new download, then whatever was unpacked is reported.
            pendingUrls.remove(resUrl);
            dispatchCachedAnimation();
        }
    }
}
