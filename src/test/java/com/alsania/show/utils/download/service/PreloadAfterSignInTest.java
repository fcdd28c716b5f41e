package com.alsania.show.utils.download.service;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alsania.ui.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import apiserver.Store;
import app.download3.ResourceFileUtils;
import app.util2.AnimResLoader;
import app.util2.AppPrefs;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The preload at sign-in: the start begins DownloadService, which asks the server for the packs to
 * preload (v2/users/setting), fetches the pack's zip and unpacks it where the room's animations are
 * read, so AnimResLoader finds it there without a download of its own. On mobile data it fetches
 * nothing unless the server's 4G preload setting is on.
 */
@RunWith(RobolectricTestRunner.class)
public class PreloadAfterSignInTest {

    private Store store;
    private ServiceController<DownloadService> service;

    @Test
    public void signInFetchesAndUnpacksThePreloadPack() throws Exception {
        String url = startThePreload("13800000921", ConnectivityManager.TYPE_WIFI);
        File svga = new File(ResourceFileUtils.getResourcePath(url), "welcome.svga");
        AppStart.waitFor(() -> AppPrefs.getDailyDownloads() > 0); // the preloader counts what it fetched and unpacked
        assertTrue(svga.exists());
        JSONObject[] loaded = new JSONObject[1];
        new AnimResLoader(url, json -> loaded[0] = json, "svga", null).load();
        assertEquals(svga.getAbsolutePath(), loaded[0].getString("svga"));
    }

    /** On mobile data, with the server's 4G preload setting not on, the list comes but nothing is fetched. */
    @Test
    public void onMobileDataNothingIsFetched() throws Exception {
        String url = startThePreload("13800000922", ConnectivityManager.TYPE_MOBILE);
        AppStart.waitFor(() -> !service.get().preloadResources.isEmpty());
        AppStart.settle();
        assertFalse(new File(ResourceFileUtils.getResourcePath(url)).exists());
    }

    /** Signs in on the given network with a pack to preload, and runs the service that the start began; the pack's address. */
    private String startThePreload(String phone, int network) throws Exception {
        AppStart.signIn(phone);
        store = AppStart.server().store;
        store.preloads.put("welcome", Map.of("welcome.svga", "svga frames".getBytes(StandardCharsets.UTF_8)));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, network, 0, true, NetworkInfo.State.CONNECTED));
        new AppStart().launch(HomeActivity.class.getName());
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !DownloadService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
        service = Robolectric.buildService(DownloadService.class, started).create();
        return AppStart.server().url() + "/preload/welcome.zip";
    }

    @After
    public void stopTheService() throws Exception {
        if (service != null) service.destroy();
        store.preloads.remove("welcome");
        AppStart.settle();
    }
}
