/*
 * Base fragment that creates its root view once and reuses it each time the view is recreated, and
 * offers a helper for a floating image. onCreate caches the host activity and calls initData2.
 * onCreateView calls createViewModel, then on the first call runs createRootView and initViews; on
 * later calls it detaches the cached root from its old parent. findViewById2 searches that root,
 * so it only works once onCreateView has run.
 */
package fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.mvvm.viewModel.ViewModelStub;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.R;

import app.util2.DensityUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:增加了Databinding的fragment
 */


public abstract class BaseDataBindingFragment<DB extends ViewDataBinding> extends LifecycleFragment {

    protected FragmentActivity hostActivity;
    protected ImageView backgroundImage;
    protected View rootView;

    //添加悬浮的图片
    public void addFloatingImage(String jsonString, RelativeLayout relativeLayout, int bottomDistance, View.OnClickListener clickListener){
        try {
            JSONObject data = new JSONObject(jsonString);
            String bgUrl=data.optString("bg");
            if(backgroundImage!=null){
                ImageLoader.getInstance(hostActivity).displayImage(bgUrl, backgroundImage);
            }else{
                if (!TextUtils.isEmpty(bgUrl)) {
                    backgroundImage=new ImageView(hostActivity);
                    final RelativeLayout.LayoutParams clearParams=new RelativeLayout.LayoutParams(DensityUtils.dp(75f), DensityUtils.dp(75f));
                    clearParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    clearParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                    clearParams.bottomMargin= DensityUtils.dp((float) bottomDistance);
                    backgroundImage.setOnClickListener(clickListener);
                    ImageLoader.getInstance(hostActivity).displayImage(bgUrl, backgroundImage);
                    relativeLayout.addView(backgroundImage,clearParams);

                }

            }
        } catch (JSONException e) {
            setFloatingImageVisible(false);
            backgroundImage=null;
            e.printStackTrace();
        }
    }

    //显示或隐藏悬浮的图片
    public void setFloatingImageVisible(boolean visible) {
        if(backgroundImage!=null){
            backgroundImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        initData2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        createViewModel();
        // A cached root still attached to an old parent would make adding it to the new container
        // fail, hence the removal.
        if (rootView == null) {
            //根视图
            rootView = createRootView();
            //初始化其他控件
            initViews();

        } else {
            // 根视图已存在时, 需要先从原 parent 中移除
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }

        }
        return rootView;
    }

    public <T extends View> T findViewById2(int resId) {
        return rootView.findViewById(resId);
    }

    public View findViewById(int resId) {
        return findViewById2(resId);
    }

    /**
     * 在 Fragment 的 onCreate 中调用,用于初始化数据
     */
    protected void initData2() {

    }

    /**
     * 创建根视图
     *
     * @return {@link View}
     */
    protected abstract View createRootView();

    /**
     * 初始化其他控件
     */
    protected abstract void initViews();

    public void onFirstVisible() {
    }

    /**
     * 创建视图模型, 默认返回 null
     *
     * @return {@link ViewModelStub}
     */
    protected ViewModelStub createViewModel() {
        return null;
    }


    /**
     * The host activity must be a BaseBindingActivity, or this cast throws.
     */
    protected BaseBindingActivity getTaskActivity() {
        return (BaseBindingActivity) getActivity();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        getActivity().startActivityForResult(intent,requestCode);
    }

    /**
     * Hides the mask layout when the root contains one.
     */
    public void hideEmptyView() {
        if (rootView.findViewById(R.id.mask_layout) != null) {
            rootView.findViewById(R.id.mask_layout).setVisibility(View.GONE);
        }


    }
}
