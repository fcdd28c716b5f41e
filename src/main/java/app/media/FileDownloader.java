/*
 * Downloads a URL into the app's cache pictures folder once and reports the local path to a
 * listener. The file name is a hash of the URL plus the given extension, so a later start for the
 * same URL finds the cached file and delivers it at once. Otherwise an AsyncTask streams the
 * response into a temporary .part file, reports progress as it goes, drops the file on failure or
 * on a length mismatch, and renames it to the final name. deliverResult then passes the path, or
 * "" if no file exists, to onDownloadFinished, or to onFileReady together with the view when a
 * view was given.
 */
package app.media;

import android.os.AsyncTask;
import android.view.View;

import com.sjbase.SJBaseApplication;

import app.common.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class FileDownloader{

    /**
     * Both paths are built from the application's cache directory when the class loads.
     */
    public static final String picsDir = SJBaseApplication.getInstance().getCacheDir().getAbsolutePath() + File.separator + "pics";

    public static final String videosDir = SJBaseApplication.getInstance().getCacheDir().getAbsolutePath() + File.separator + "videos";

    public String url;

    public String directory;

    public String fileName;

    public String extension;

    public int totalLength;

    public int downloadedLength;

    public DownloadListener2 listener;

    public View view;



    public FileDownloader(String url,String extension,DownloadListener2 listener,View view){
        // The pictures folder is used whatever the extension is, and it is created here if it does
        // not exist yet.
        this.directory = picsDir;
        File picsDir = new File(this.directory);

        if (!picsDir.exists()){
            picsDir.mkdirs();
        }

        this.url = url;

        this.listener = listener;

        this.extension = extension;

        // The same URL always maps to the same file; the extension is appended as given, so ".jpg"
        // yields the hash followed by ".jpg".
        this.fileName = HashUtils.hash(url);

        this.view = view;

    }


    public void start(){

        // The counters are reset so a repeated start reports progress from zero.
        totalLength = 0;
        downloadedLength = 0;

        File file = new File(directory + File.separator + fileName + extension);

        if (!file.exists()){

            if (!pendingUrls.contains(url)){
                new DownloadTask().execute(url);
            }
        }else{
            deliverResult();
        }

    }

    /**
     * URLs are added when the background work begins and removed in onPostExecute; start skips a
     * URL while it is listed here.
     */
    public ArrayList<String> pendingUrls = new ArrayList<>();

    public class DownloadTask extends AsyncTask<String , Void, String> {

        @Override
        public String doInBackground(String... product){

            String url = product[0];

            // This runs on the worker thread, not the main thread.
            pendingUrls.add(url);

            File file = null;

            HttpURLConnection ucon = null;

            InputStream is = null;

            FileOutputStream outStream = null;

            try {


                ucon = (HttpURLConnection) new URL(url).openConnection();
                ucon.setDoInput(true);
                ucon.setConnectTimeout(25000);
                ucon.setReadTimeout(25000);
                ucon.connect();

                is = ucon.getInputStream();
                // getContentLength returns -1 when the server sends no length; the size check
                // further down then does nothing.
                totalLength = ucon.getContentLength();

                // createTempFile puts generated characters between the prefix and ".part", so a
                // partial download never sits at the final path.
                file = File.createTempFile(fileName + extension, ".part", new File(directory));
                outStream = new FileOutputStream(file);

                byte buf[]=new byte[1024];
                int len;
                while((len = is.read(buf)) != -1){
                    outStream.write(buf, 0, len);
                    outStream.flush();

                    downloadedLength += len;
                    // onProgress is called on the worker thread, once for each chunk of at most
                    // 1024 bytes.
                    listener.onProgress(totalLength, downloadedLength);

                }

            }catch (Exception e){
                // The exception itself is swallowed; a failure shows up only as a missing file
                // when the result is delivered.
                if (file != null && file.exists()){
                    file.delete();
                }
            }finally {


                try {
                    if (ucon != null) {
                        ucon.disconnect();
                    }

                    if (is != null){
                        is.close();
                    }

                    if (outStream != null){
                        outStream.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }


                // Drop a file whose size does not match the announced content length
                if (file != null && file.exists() && totalLength > 0 && file.length() != totalLength){
                    file.delete();
                }

                // If the length was 5000 but only 4096 bytes were written, the file was already
                // deleted above, so nothing is renamed and the listener gets "".
                if (file != null && file.exists()){
                    file.renameTo(new File(directory + File.separator + fileName + extension));
                }

            }



            return url;
        }





        @Override
        public void onPostExecute(String url){

            // onPostExecute runs on the main thread, so the delivery callbacks run there too.
            pendingUrls.remove(url);

            deliverResult();
        }


    }


    public final void deliverResult(){

        String path = directory + File.separator + fileName + extension;

        // An empty path reports that no file is available
        if (new File(path).exists() == false){
            path = "";
        }

        // When a view is given, the listener must implement ViewDownloadListener because it is
        // cast to that type.
        if (view == null){
            listener.onDownloadFinished(path);
        }else{
            ((ViewDownloadListener)listener).onFileReady(path,view);
        }

    }




    public interface DownloadListener2 {

        void onProgress(int total, int downloaded);

        void onDownloadFinished(String path);
    }


    public interface ViewDownloadListener extends DownloadListener2{

        void onFileReady(String path,View view);

    }


}
