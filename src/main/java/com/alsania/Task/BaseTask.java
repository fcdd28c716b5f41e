/*
 * Runs a task against a result TextView and tags the view for each run, so that only output from
 * the run that last tagged the view is shown. doTask clears the view and stamps it and the task
 * with the current time in milliseconds. It then runs getExecRunnable on the calling thread for
 * TraceTask, or on a new thread for any other subclass. updateResultRunnable is meant to be posted
 * to the view.
 */
package com.alsania.Task;

import android.widget.TextView;

/**
 * 基类
 */
public abstract class BaseTask {

    public String tag;
    public TextView resultTextView;

    public BaseTask(TextView resultTextView) {
        this.resultTextView = resultTextView;
    }

    /**
     * 生成任务上下文
     */
    public void doTask() {
        resultTextView.setText("");
        tag = System.currentTimeMillis() + "";
        resultTextView.setTag(tag);
        if (this instanceof TraceTask) {    //TraceTask在当前线程执行，其余任务在新线程执行
            getExecRunnable().run();
        } else {
            new Thread(getExecRunnable()).start();
        }
    }

    public abstract Runnable getExecRunnable();

    public class updateResultRunnable implements Runnable {
        public String resultString;

        public updateResultRunnable(String rs) {
            this.resultString = rs;
        }

        @Override
        public void run() {
            if (resultTextView == null)
                return;

            // If a different task's doTask has tagged the view since, the text is dropped and
            // focus is left alone.
            if (resultTextView.getTag().equals(tag)) {
                resultTextView.append(resultString);
                resultTextView.requestFocus();
            }
        }
    }
}
