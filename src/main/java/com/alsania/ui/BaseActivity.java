package com.alsania.ui;

import androidx.databinding.ViewDataBinding;

/**
 * The base of the app's plain activities: a BaseBindingActivity whose screens bind no layout, so
 * they share its activity list, request dispatch (addTask, refresh) and lifecycle.
 */
public class BaseActivity extends BaseBindingActivity<ViewDataBinding> {
}
