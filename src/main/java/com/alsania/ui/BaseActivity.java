package com.alsania.ui;

import androidx.databinding.ViewDataBinding;

/**
 * The base of the app's activities: a BaseBindingActivity, so its screens share the activity
 * list, request dispatch (addTask, refresh) and lifecycle. Most screens use it raw and bind no
 * layout.
 */
public class BaseActivity<T extends ViewDataBinding> extends BaseBindingActivity<T> {
}
