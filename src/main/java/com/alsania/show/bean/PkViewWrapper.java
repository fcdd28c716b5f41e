/*
 * Wraps a view so that its horizontal weight inside a ConstraintLayout chain can be changed with
 * one setter call, logging each value under the "pkAnimator" tag.
 */
package com.alsania.show.bean;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.AppLog;

public class PkViewWrapper {

    private View mView;

    public PkViewWrapper(View view) {
        this.mView = view;
    }

    public void setWeight(float weightL) {
        AppLog.logDebug("pkAnimator","setWeight is "+weightL);
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        // Views in other layout types are left unchanged; only the log line is written.
        if (params instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) params;
            constraintLayoutParams.horizontalWeight = weightL;
            mView.setLayoutParams(constraintLayoutParams);
        }
    }
}
