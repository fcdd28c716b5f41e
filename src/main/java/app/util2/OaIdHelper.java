/*
 * Gets the device OAID through MdidSdkHelper and hands it to a Callback2 on the UI thread.
 * requestDeviceIds loads a PEM certificate on an IO thread: first the cached file under filesDir,
 * then an HTTP download that refreshes that cache, then a bundled asset. A non-empty PEM goes to
 * initDeviceIds, which installs the certificate and starts the SDK with this object as listener.
 * The ID reaches onSupport either through that listener or directly, with a fresh IdSupplierImpl,
 * when InitSdk returns a failure code. onSupport stores the ID in SystemInfo before the callback
 * runs, and certInitialized is shared across calls so InitCert is skipped once it has returned
 * true.
 */
package app.util2;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import net.lorralin.HttpClientHolder;

/**
 * 调用初始化获取OAID
 */
public class OaIdHelper implements IIdentifierListener {

    private static final String TAG = "OaIdHelper";
    /**
     * The same name serves as the cached file name and as the asset name for the last fallback.
     */
    private static final String CERT_FILE_NAME = "com.valsatia.ui.cert.pem";
    /**
     * Subdirectory of filesDir that holds the cached certificate.
     */
    private static final String CERT_CACHE_DIR = "oaid";
    /**
     * Fetched with a plain GET; a non-2xx status, a null or empty body, or any exception all count
     * as a failed download.
     */
    private static final String CERT_URL = "https://pics.example/pem/cert.pem";

    /**
     * Receives the OAID string from onSupport, posted to the UI thread.
     */
    public interface Callback2 {
        void onResult(String oaid);
    }

    /**
     * Set from InitCert's return value; it stays false after a false return or a thrown Error, so
     * the next initDeviceIds call tries the certificate again.
     */
    public boolean certInitialized = false;
    /**
     * Passed to InitSdk as its debug flag on every init.
     */
    public boolean debugMode = true;

    /**
     * May be null; onSupport then still records the OAID in SystemInfo but posts nothing.
     */
    public final Callback2 callback;

    public OaIdHelper(Callback2 cb) {
        // A mismatch only logs a warning; construction goes on whatever SDK version is present.
        if (MdidSdkHelper.SDK_VERSION_CODE != 20230202) {
            Log.w(TAG, "SDK version not match.");
        }
        this.callback = cb;
    }


    /**
     * 后台加载证书后初始化 SDK 获取 OAID
     */
    public void requestDeviceIds(Context context, boolean isNeedGetOaid, boolean isBlackListA, boolean other) {

        // maybe from application context, preferred
        Context appContext = (context == null) ? ShowSelfApp.getContext() : context.getApplicationContext();

        // The three-step PEM lookup does file and network IO, so it runs on ThreadUtils' IO pool,
        // and onSuccess receives its return value; a null context is replaced by
        // ShowSelfApp.getContext() before this point.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() throws Throwable {
                // first: try to read local cached pem file
                String pem = loadPemFromLocalFile(appContext);
                // A cache file that exists but is empty falls through to the download step.
                if (!StringUtils.isEmpty(pem)) {
                    Logger.debug(TAG, "getDeviceIds: load cert from local cache success");
                    return pem;
                }

                // second: try to download pem from url
                pem = loadPemFromUrl(appContext);
                // The asset is read only when the download yields nothing; its result is returned
                // even if it is also empty, and onSuccess then rejects it.
                if (StringUtils.isEmpty(pem)) {
                    Logger.warn(TAG, "getDeviceIds: failed to load cert from url, try to load from asset");
                    // third: try to load pem from asset file
                    pem = loadPemFromAsset(appContext, CERT_FILE_NAME);
                } else {
                    Logger.debug(TAG, "getDeviceIds: load cert from url success");
                }

                return pem;
            }

            // Receives the value returned by doInBackground(). SDK init runs only when the pem is not empty.
            // Otherwise nothing reaches the callback from here.
            @Override
            public void onSuccess(String pem) {
                if (!StringUtils.isEmpty(pem)) {
                    initDeviceIds(appContext, pem, isNeedGetOaid, isBlackListA, other);
                } else {
                    Logger.warn(TAG, "getDeviceIds: failed to load cert");
                }
            }
        });
    }

    /**
     * Can also be called directly with a PEM already in hand. The steps run in order: certificate,
     * then timeout, then InitSdk, whose return code decides whether onSupport is called right
     * here.
     */
    public final void initDeviceIds(Context context, String pem, boolean isNeedGetOaid, boolean isBlackListA, boolean other) {
        if (!certInitialized) {
            try {
                // Only a true return marks the certificate as installed; an Error thrown by the
                // SDK is caught, so the timeout and InitSdk steps still run.
                certInitialized = MdidSdkHelper.InitCert(context, pem);
            } catch (Error ex) {
                ex.printStackTrace();
            }
            if (!certInitialized) {
                Logger.warn(TAG, "getDeviceIds: cert init failed");
            }
        }

        try {
            // Applied on every call, even when the certificate step failed.
            MdidSdkHelper.setGlobalTimeout(5000L);
        } catch (Error ex) {
            ex.printStackTrace();
        }

        // Stays 0 if InitSdk throws an Error, which lands in the unknown-code branch, where no
        // onSupport call is made.
        int errCode = 0;

        try {
            errCode = MdidSdkHelper.InitSdk(context, debugMode, isNeedGetOaid, isBlackListA, other, this);
        } catch (Error e) {
            e.printStackTrace();
        }

        // Passed to onSupport on the failure codes, so the callback still fires after a failed
        // init.
        IdSupplierImpl oaid = new IdSupplierImpl();

        if (errCode == 1008616) {
            Logger.warn(TAG, "cert not init or check not pass");
            onSupport(oaid);
        } else if (errCode == 1008612) {
            Logger.warn(TAG, "device not supported");
            onSupport(oaid);
        } else if (errCode == 1008613) {
            Logger.warn(TAG, "failed to load config file");
            onSupport(oaid);
        } else if (errCode == 1008611) {
            Logger.warn(TAG, "manufacturer not supported");
            onSupport(oaid);
        } else if (errCode == 1008614) {
            // Neither this async code nor the sync success code calls onSupport here; delivery is
            // left to the listener handed to InitSdk.
            Logger.infoWithTag(TAG, "result delay (async)");
        } else if (errCode == 1008615) {
            Logger.warn(TAG, "sdk call error");
            onSupport(oaid);
        } else if (errCode == 1008610) {
            Logger.infoWithTag(TAG, "result ok (sync)");
        } else {
            // Unrecognized codes only log, so no callback fires from this path.
            Logger.warn(TAG, "getDeviceIds: unknown code: " + errCode);
        }
    }

    /**
     * Path is filesDir/oaid/com.valsatia.ui.cert.pem. The directory is created on the first save.
     */
    public final File getCertFile(Context context) {
        File cacheDir = new File(context.getFilesDir(), CERT_CACHE_DIR);
        return new File(cacheDir, CERT_FILE_NAME);
    }

    /*
     * 第一加载方式: 本地缓存文件
     * */
    public final String loadPemFromLocalFile(Context context) {
        // Returns an empty string rather than null, so callers can test every step the same way
        // with StringUtils.isEmpty.
        if (context == null) {
            return "";
        }

        File certFile =getCertFile(context);
        String pem = readPemFile(certFile);

        if (!StringUtils.isEmpty(pem)) {
            Logger.debug(TAG, "loadPemFromLocalFile: use local cached cert");
        }
        return pem;
    }

    /*
     * 第二加载方式: 网络加载
     * */
    public final String loadPemFromUrl(Context context) {
        Request request = new Request.Builder()
                .url(CERT_URL)
                .get()
                .build();

        // execute() blocks until the response arrives, which is why this runs inside the IO task;
        // try-with-resources closes the Response on every return path.
        try (Response response = HttpClientHolder.getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Logger.warn(TAG, "loadPemFromUrl: request failed, code=" + response.code());
                return "";
            }
            ResponseBody body = response.body();
            if (body == null) {
                Logger.warn(TAG, "loadPemFromUrl: response body is null");
                return "";
            }
            // Reads the whole body into memory as one string.
            String pem = body.string();
            if (StringUtils.isEmpty(pem)) {
                Logger.warn(TAG, "loadPemFromUrl: response body is empty");
                return "";
            }
            // A successful download overwrites the cache, so the next requestDeviceIds call stops
            // at the local-file step.
            savePemToLocalFile(context, pem);
            return pem;
        } catch (Exception ex) {
            // Any exception ends up here and yields an empty string instead of propagating.
            Logger.warnWithThrowable(TAG, "loadPemFromUrl: request error", ex);
        }
        return "";
    }

    /**
     * A null file, a missing file or a read error all return an empty string; text read before an
     * IOException is discarded.
     */
    public final String readPemFile(File certFile) {
        if (certFile == null) return "";
        if (certFile.exists()) {
            StringBuilder sb = new StringBuilder();
            try (InputStream is = new FileInputStream(certFile);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is));) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Every line, the last included, is re-terminated with a single newline, so
                    // CRLF files come back with plain newlines and any non-empty result ends in a
                    // newline.
                    sb.append(line).append('\n');
                }
                return sb.toString();
            } catch (IOException e) {
                Logger.warnWithThrowable(TAG, "loadPemFromLocalFile: read failed", e);
            }
        }
        return "";
    }

    /**
     * pem写入本地文件
     * */
    public final void savePemToLocalFile(Context context, String pem) {
        // A null context or an empty pem is a silent no-op.
        if (context == null) {
            return;
        }
        if (StringUtils.isEmpty(pem)) {
            return;
        }

        File certFile = getCertFile(context);
        File cacheDir = certFile.getParentFile();

        // The oaid directory is created here, the first time a PEM is saved; if mkdirs fails, the
        // write is skipped.
        if (cacheDir != null && !cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                Logger.warn(TAG, "savePemToLocalFile: failed to create cache dir");
                return;
            }
        }

        // FileOutputStream without append truncates, so the file is fully replaced; the writer
        // uses the default charset, as readPemFile's reader does.
        try (OutputStream os = new FileOutputStream(certFile);
             OutputStreamWriter writer = new OutputStreamWriter(os);) {
            writer.write(pem);
            writer.flush();
        } catch (IOException e) {
            Logger.warnWithThrowable(TAG, "savePemToLocalFile: write failed", e);
        }
    }

    /*
     * 第三加载方式: 本地资源加载
     * */
    public final String loadPemFromAsset(Context context, String fileName) {
        // Requires a non-null context; a missing asset surfaces as an IOException and yields an
        // empty string, with the same newline handling as readPemFile.
        try (InputStream is = context.getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is));) {
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            Logger.error(TAG, "loadPemFromAssetFile failed");
        }
        return "";
    }


    @Override
    public void onSupport(IdSupplier idSupplier) {
        // With a null supplier nothing is stored and no callback fires.
        if (idSupplier == null) {
            Logger.warn(TAG, "onSupport: supplier is null");
            return;
        }
        boolean isSupport = idSupplier.isSupported();
        boolean isTrackingLimited = idSupplier.isLimited();
        String oaid = idSupplier.getOAID();
        Logger.warn(TAG,"onSupport: oaid ="+oaid);
        // Stored before the callback check, so SystemInfo gets the OAID even when callback is
        // null.
        SystemInfo.getShareSystem().setOaId(oaid);
        if (callback != null) {
            // Posting lets Callback2 touch views, whatever thread onSupport is called on.
            ThreadUtils.runOnUiThread(() -> notifyCallback(oaid));
        }
    }

    private void notifyCallback(String oaid) {
        callback.onResult(oaid);
    }
}
