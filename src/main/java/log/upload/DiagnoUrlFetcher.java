/*
 * Issues an asynchronous HTTP GET with OkHttp and passes the status code and body text to a
 * ResultCallback. The shared instance is created when SingletonHolder is first used, though the
 * public constructor also allows separate instances.
 */
package log.upload;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DiagnoUrlFetcher {

    public static DiagnoUrlFetcher getInstance() {
        return SingletonHolder.getInstance();
    }

    public DiagnoUrlFetcher() {
    }

    public static class SingletonHolder {
        public static final DiagnoUrlFetcher INSTANCE = new DiagnoUrlFetcher();

        public static DiagnoUrlFetcher getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    // 定义回调接口
    public interface ResultCallback {
        void onResult(int responseCode, String str);
    }

    public void fetchDiagnoUrls(String url,ResultCallback callback) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        // OkHttp runs these callbacks on its own background threads, not on the caller's thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
           @Override
           public void onFailure(Call call, IOException e) {
               // 请求失败时调用回调
               if (callback != null) {
                   // A network failure reports -100 in place of an HTTP code, with the exception
                   // message as the text.
                   callback.onResult(-100, e.getMessage());
               }
               Log.i("SJLogUploadUtil", "---getDiagnoUrls--->>" + e.getMessage());
           }
           @Override
           public void onResponse(Call call, Response response) throws IOException {
               // Reading the whole body as a string also closes it. Non-2xx responses arrive here
               // too, so callers must check the code.
               String log = response.body().string();
               // 请求完成时调用回调
               if (callback != null) {
                   callback.onResult(response.code(), log);
               }
               Log.i("getDiagnoUrls", "---getDiagnoUrls--->>" + log);
           }
        });
    }
}
