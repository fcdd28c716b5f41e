/*
 * Copies an asset folder into the app's external files directory on a background thread, reporting
 * the start and the outcome to a callback.
 */
package app.update;

import android.content.Context;
import android.os.AsyncTask;

import id.AssetUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class AssetCopyTask extends AsyncTask<String, Void, Boolean> {

    /**
     * A weak reference lets the callback be collected while the task runs; if it is gone, each
     * step does nothing and the copy step returns false.
     */
    private WeakReference<Callback2> callbackRef;

    public AssetCopyTask(Callback2 callback) {
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        Callback2 callback = callbackRef.get();
        if (callback == null) {
            return false;
        }
        String assetDir = strings[0];
        File outDir = callback.getContext().getExternalFilesDir("assets");
        File out = new File(outDir, assetDir);
        // Any earlier copy is removed first, so files from a prior copy do not remain beside the
        // new ones.
        AssetUtils.deleteRecursive(out);
        try {
            AssetUtils.copyAssets(callback.getContext().getAssets(), assetDir, outDir.getAbsolutePath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        Callback2 callback = callbackRef.get();
        if (callback == null) {
            return;
        }
        callback.onFinished(aBoolean);
    }

    @Override
    protected void onPreExecute() {
        Callback2 callback = callbackRef.get();
        if (callback == null) {
            return;
        }
        // Runs on the UI thread before doInBackground starts.
        callback.onStart();
        super.onPreExecute();
    }

    public interface Callback2 {

        void onStart();

        void onFinished(boolean succeed);

        Context getContext();
    }
}
