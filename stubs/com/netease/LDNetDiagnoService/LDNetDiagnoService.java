// Stand-in for the LDNetDiagnoService network diagnosis library (a source-only project, served by no registry): only the members the app calls.
package com.netease.LDNetDiagnoService;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.List;

/**
 * Checks each address on a thread of its own: resolves its host and opens a TCP connection to its
 * port, logging the addresses and times; the log goes to the listener line by line and whole.
 */
public class LDNetDiagnoService {
    private final String appCode, appName, appVersion, uid;
    private final List<String> urls;
    private final LDNetDiagnoListener listener;
    private final StringBuilder log = new StringBuilder();
    private volatile boolean stopped;

    public LDNetDiagnoService(Context context, String appCode, String appName, String appVersion, String uid,
            String deviceId, List<String> urls, String carrierName, String isoCountryCode, String mobileCountryCode,
            String mobileNetCode, LDNetDiagnoListener listener) {
        this.appCode = appCode;
        this.appName = appName;
        this.appVersion = appVersion;
        this.uid = uid;
        this.urls = urls;
        this.listener = listener;
    }

    /** The native traceroute is not available here; the TCP check runs either way. */
    public void setIfUseJNICTrace(boolean use) {
    }

    public void execute() {
        new Thread(this::diagnose, "net-diagnosis").start();
    }

    public void stopNetDialogsis() {
        stopped = true;
    }

    private void line(String text) {
        log.append(text).append('\n');
        if (listener != null) listener.OnNetDiagnoUpdated(text + "\n");
    }

    private void diagnose() {
        line(appCode + ": " + appName + " " + appVersion + ", user " + uid);
        int total = urls == null ? 0 : urls.size();
        for (int i = 0; i < total && !stopped; i++) {
            check(urls.get(i));
            if (listener != null) listener.OnNetDialogProgrss(total, i + 1);
        }
        final String whole = log.toString();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && !stopped) listener.OnNetDiagnoFinished(whole);
        });
    }

    private void check(String url) {
        try {
            URI uri = URI.create(url.contains("://") ? url : "http://" + url);
            int port = uri.getPort() > 0 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
            long start = System.currentTimeMillis();
            InetAddress[] addresses = InetAddress.getAllByName(uri.getHost());
            StringBuilder ips = new StringBuilder();
            for (InetAddress address : addresses) ips.append(address.getHostAddress()).append(' ');
            line("DNS " + uri.getHost() + ": " + ips.toString().trim() + " (" + (System.currentTimeMillis() - start) + "ms)");
            start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(addresses[0], port), 6000);
            }
            line("TCP " + addresses[0].getHostAddress() + ":" + port + " connected (" + (System.currentTimeMillis() - start) + "ms)");
        } catch (Exception e) {
            line("check " + url + " failed: " + e);
        }
    }
}
