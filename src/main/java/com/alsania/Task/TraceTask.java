/*
 * Runs a network diagnosis over a list of URLs and streams its log into a TextView, acting as the
 * diagnosis service's listener. doTask runs execRunnable on the calling thread, because BaseTask
 * special-cases this class. That runnable builds and executes the service with this object as
 * listener. Log updates are posted to the result view through updateResultRunnable, and progress
 * text goes through handler to tv_cope_newwork_info. When the run finishes, that view is replaced
 * by upload and copy controls bound to the final log, and onDestory stops any service that was
 * created.
 */
package com.alsania.Task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import app.analytics.ErrorLogManager;

import app.util2.AppPrefs;

import com.netease.LDNetDiagnoService.DeviceUtils;
import com.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.netease.LDNetDiagnoService.LDNetDiagnoService;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络诊断任务
 */
public class TraceTask extends BaseTask implements LDNetDiagnoListener {

    public LDNetDiagnoService _netDiagnoService;
    public Activity context;
    public ArrayList<String> urls;
    /**
     * This field hides BaseTask's field of the same name, and the constructor points both at
     * levelTextView. updateResultRunnable reads the base one.
     */
    public TextView resultTextView;
    public TextView tv_cope_newwork_info;
    public TextView tv_upload_newwork_info;
    public TextView tv_nav_right;

    public TraceTask(Activity context, ArrayList<String> urls, TextView levelTextView, TextView tv_cope_newwork_info, TextView tv_upload_newwork_info, TextView tv_nav_right) {
        super(levelTextView);
        this.context = context;
        this.urls = urls;
        resultTextView = levelTextView;
        this.tv_cope_newwork_info = tv_cope_newwork_info;
        this.tv_upload_newwork_info = tv_upload_newwork_info;
        this.tv_nav_right = tv_nav_right;
    }

    @Override
    public void OnNetDiagnoFinished(final String log) {
        // The click listeners set below capture this run's final log, so later copy or upload taps
        // use exactly that text.
        tv_cope_newwork_info.setVisibility(View.GONE);
        tv_upload_newwork_info.setVisibility(View.VISIBLE);
        tv_nav_right.setVisibility(View.VISIBLE);
        tv_nav_right.setTextColor(Color.parseColor("#128adb"));
        Utils.showToastById(2131821325);
        tv_nav_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                // Copies the whole diagnosis log to the clipboard as plain text labelled "text".
                cmb.setPrimaryClip(ClipData.newPlainText("text", log));
                Utils.showToastById(2131821299);
            }
        });
        tv_upload_newwork_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload is skipped whenever Utils.isDoubleClick() returns true.
                if (Utils.isDoubleClick()){
                    return;
                }
                ErrorLogManager.getInstance().queueUpload(log,context);
            }
        });
    }

    @Override
    public void OnNetDiagnoUpdated(String log) {
        // Posting makes the append run on the view's UI thread, subject to the tag check in
        // updateResultRunnable.
        resultTextView.post(new BaseTask.updateResultRunnable(log));
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this TraceTask, so
     * progress text is set on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tv_cope_newwork_info.setText((String) msg.obj);
        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    public void OnNetDialogProgrss(int total, int cur) {
        Message msg = new Message();
        // The result is the resource string, a space, then cur/total, so cur 3 of total 10 ends in
        // " 3/10".
        msg.obj = ShowSelfApp.getContext().getString(2131822373) + " " + cur + "/" + total;
        handler.sendMessage(msg);

    }

    private final Runnable execRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Unused string arguments are passed as empty strings, and the user id is the
                // showid from the saved login info.
                _netDiagnoService = new LDNetDiagnoService(
                        context.getApplicationContext(),
                        "Network Diagnosis",
                        DeviceUtils.getAppName(context),
                        DeviceUtils.getVersion(context),
                        "" + AppPrefs.loadLoginInfo(context.getApplicationContext()).getShowid(),
                        "",
                        urls,
                        "",
                        "",
                        "",
                        "",
                        TraceTask.this);
                _netDiagnoService.setIfUseJNICTrace(true);
                _netDiagnoService.execute();
            } catch (Exception e) {
                // Any exception while building or executing the service is shown in the result
                // view, followed by a newline.
                resultTextView.post(new updateResultRunnable(e.toString() + "\n"));
            }
        }
    };

    @Override
    public Runnable getExecRunnable() {
        return execRunnable;
    }

    /**
     * If execRunnable never ran, the service is null and nothing happens.
     */
    public void onDestory() {
        if (_netDiagnoService != null)
            _netDiagnoService.stopNetDialogsis();
    }

    public void setResult(String result) {
        // The pattern takes the text after "rom " and greedily up to the last point followed by a
        // blank line. [\w\W] also matches newlines. For "from a\n\nb\n\n" it captures "a\n\nb".
        String reg = "(?<=rom )[\\w\\W]+(?=\\n\\n)";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(result);
        if (matcher.find()) {
            resultTextView.post(new BaseTask.updateResultRunnable(matcher.group(0) + "\n"));
        }
    }
}
