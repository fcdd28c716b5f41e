/*
 * Runs one network diagnosis for a screen and shows its output as it comes in. start creates the
 * diagnosis service with the given addresses and executes it. The service then reports back
 * through the three listener methods. Log lines and progress are posted onto the views. On finish,
 * the notice view becomes clickable and broadcasts the full log. stop can cancel a run that has
 * been started.
 */
package diagnosis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.LDNetDiagnoService.DeviceUtils;
import com.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.netease.LDNetDiagnoService.LDNetDiagnoService;

import java.util.List;

import config.Config;

/**
 * One run of the network diagnosis screen: checks the given addresses (none on a local run),
 * adds each log line to the result list and shows the progress; once done, the notice (the copy
 * action) is enabled and hands the whole log to the screen's receiver of Config.urlAction.
 */
public class NetDiagnosisTask implements LDNetDiagnoListener {
    private final Activity activity;
    private final List<String> urls;
    private final TextView statusView;
    private final TextView hintView;
    private final TextView noticeView;
    private final ProgressBar progressBar;
    private final LinearLayout resultContainer;
    /**
     * This stays null until start is called.
     */
    private LDNetDiagnoService service;

    public NetDiagnosisTask(Activity activity, List<String> urls, TextView statusView, TextView hintView,
                            TextView noticeView, ProgressBar progressBar, LinearLayout resultContainer) {
        this.activity = activity;
        this.urls = urls;
        this.statusView = statusView;
        this.hintView = hintView;
        this.noticeView = noticeView;
        this.progressBar = progressBar;
        this.resultContainer = resultContainer;
    }

    public void start() {
        progressBar.setProgress(0);
        // The service is built with the app name, the app version and Config.showId, and it is
        // given this object as its listener.
        service = new LDNetDiagnoService(activity.getApplicationContext(), "Network Diagnosis",
                DeviceUtils.getAppName(activity), DeviceUtils.getVersion(activity), Config.showId, "",
                urls, "", "", "", "", this);
        service.execute();
    }

    public void stop() {
        // Calling stop before start does nothing, because no service exists yet.
        if (service != null) {
            service.stopNetDialogsis();
        }
    }

    @Override
    public void OnNetDiagnoUpdated(final String log) {
        // The log line is posted to the container's thread, so the new TextView is created and
        // added there. Each update adds one trimmed line in the order it arrives.
        resultContainer.post(new Runnable() {
            @Override
            public void run() {
                TextView line = new TextView(activity);
                line.setText(log.trim());
                resultContainer.addView(line);
            }
        });
    }

    @Override
    public void OnNetDialogProgrss(final int total, final int cur) {
        // For example, total 10 and cur 3 set the bar's maximum to 10 and its position to 3, and
        // the status view shows "3/10".
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setMax(total);
                progressBar.setProgress(cur);
                statusView.setText(cur + "/" + total);
            }
        });
    }

    @Override
    public void OnNetDiagnoFinished(final String log) {
        // The bar is filled to its current maximum, and the hint view is removed from the layout.
        progressBar.setProgress(progressBar.getMax());
        hintView.setVisibility(View.GONE);
        noticeView.setEnabled(true);
        noticeView.setTextColor(Color.parseColor("#128adb"));
        noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setPackage limits the broadcast to this app's own receivers. The whole finished
                // log is sent as the "url" extra.
                activity.sendBroadcast(new Intent(Config.urlAction).putExtra("url", log).setPackage(activity.getPackageName()));
            }
        });
    }
}
