/*
 * Base class for the app's fragments. onCreateView builds the content view once through setView
 * and initView, then returns the same cached view on later calls, and findViewById searches that
 * view. Subclasses supply their view either by overriding setView and initView, or by overriding
 * the createContentView and loadData pair those delegate to. It also holds a data-binding
 * reference looked up from the content view, lazily created fragment- and activity-scoped
 * ViewModel providers, and an optional floating image button added to a caller's layout.
 */
package com.alsania.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import databinding.DataBindingConfig;
import app.util2.DensityUtils;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment<DB extends ViewDataBinding> extends BaseRxFragment {

    /**
     * Kept across view recreation; null until the first onCreateView.
     */
    public   View mContentView;
    public   FragmentActivity mActivity;

    public ImageView floatButton;

    /**
     * Null unless the content view was inflated through data binding.
     */
    private DB mBinding;
    private ViewModelProvider mFragmentProvider;
    private ViewModelProvider mActivityProvider;


    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initViewModel, so overrides and getActivityScopeViewModel can use it.
        mActivity = getActivity();
        initViewModel();
    }

    public void initViewModel() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDataBindingConfig();
        if (mContentView != null) {
            // A view can have only one parent, so the cached view is detached from its last
            // container before being returned again; initView is not run a second time.
            if (mContentView.getParent() != null) {
                ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            }
        } else {
            // setView must come first, since initView's lookups go through mContentView.
            mContentView = setView();
            mBinding = DataBindingUtil.getBinding(mContentView);
            initView();
        }
        return mContentView;
    }

    /** The older fragments' name for it is createContentView. */
    public View setView() {
        return createContentView();
    }

    /** The older fragments' name for it is loadData. */
    public void initView() {
        loadData();
    }

    protected View createContentView() {
        // Returning null leaves the fragment without a view.
        return null;
    }

    protected void loadData() {
    }

    /** The older fragments clear their state here; this one keeps none. */
    public void reset() {
    }

    public void updateMsgNum(){
    }

    public   DataBindingConfig getDataBindingConfig() {
        return null;
    }

    public DB getBinding() {
        return mBinding;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Started from the host activity, so the result goes to the activity's onActivityResult
        // rather than to this fragment's.
        getActivity().startActivityForResult(intent, requestCode);
    }


    public   void hideCloseIcon() {
        // Needs the content view; a layout without btn_close is left unchanged.
        if (mContentView.findViewById(R.id.btn_close) != null) {
            mContentView.findViewById(R.id.btn_close).setVisibility(View.GONE);
        }
    }

    public void showFloatButton(boolean b) {
        if (floatButton != null) {
            floatButton.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * dataString is JSON with a "bg" image URL and the "url" of the page the button opens (its tag).
     * The button is added to resource once; later calls reload its image and page. An empty "bg"
     * with no button adds nothing.
     */
    public void addFloatButton(String dataString, RelativeLayout resource, int marginBottom, View.OnClickListener listener) {
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            String bgurl = jsonObject.optString("bg");
            //在layout上方添加一个浮动按钮
            if (floatButton == null) {
                if (!TextUtils.isEmpty(bgurl)) {
                    floatButton = new ImageView(mActivity);
                    // A 75 dp square pinned to the bottom end corner of resource and raised by
                    // marginBottom dp, so 60 gives a bottom margin of dp2px(60).
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(75),
                            DensityUtils.dp2px(75));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParams.bottomMargin = DensityUtils.dp2px(marginBottom);
                    floatButton.setOnClickListener(listener);
                    // The tag carries the page URL, so the click listener can read it from the
                    // view.
                    floatButton.setTag(jsonObject.optString("url"));
                    ImageLoader.getInstance(mActivity).displayImage(bgurl, floatButton);
                    resource.addView(floatButton, layoutParams);
                }
            } else {
                floatButton.setTag(jsonObject.optString("url"));
                ImageLoader.getInstance(mActivity).displayImage(bgurl, floatButton);
            }
        } catch (JSONException e) {
            // On malformed JSON the button is hidden and the reference dropped; it stays in the
            // layout, so a later call with a non-empty "bg" adds a new one.
            showFloatButton(false);
            floatButton = null;
            e.printStackTrace();
        }
    }


    /**
     * Valid only after setView has set mContentView.
     */
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    /** The older fragments' name for findViewById. */
    public View findView(int id) {
        return findViewById(id);
    }

    public <VM extends ViewModel> VM getFragmentScopeViewModel(@NonNull Class<VM> modelClass) {
        // Created on first use and keeps models tied to this fragment.
        if (mFragmentProvider == null) {
            mFragmentProvider = new ViewModelProvider(this);
        }
        return mFragmentProvider.get(modelClass);
    }

    public <VM extends ViewModel> VM getActivityScopeViewModel(@NonNull Class<VM> modelClass) {
        if (mActivityProvider == null) {
            // Scoped to mActivity, so models are shared with other fragments of the same activity;
            // this must not be called before onCreate has set mActivity.
            mActivityProvider = new ViewModelProvider(mActivity);
        }
        return mActivityProvider.get(modelClass);
    }
}
