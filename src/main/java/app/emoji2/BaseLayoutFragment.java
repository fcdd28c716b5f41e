/*
 * Abstract base fragment that places a subclass layout inside a shared frame and keeps the built
 * view across view recreation. onCreateView inflates base_layout_fragment once. It then calls
 * inflateContent to attach the getLayoutId layout into contentLayout, and then calls initView.
 * initData runs afterwards from onViewCreated.
 */
package app.emoji2;

import com.alsania.ui.R;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseFragment;

public abstract class BaseLayoutFragment extends BaseFragment {


    protected RelativeLayout contentLayout;
    protected View rootView;
    /**
     * Set in onCreate and used by inflateContent as the inflater context, so onCreate must run
     * before onCreateView.
     */
    protected Activity activity;

    public abstract int getLayoutId();

    public void inflateContent(ViewGroup contentLayout) {
        LayoutInflater.from(activity).inflate(getLayoutId(), contentLayout, true);
    }

    public abstract void initView(View view);

    public abstract void initData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this.getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls reuse the cached rootView and only detach it from its old parent, because a
        // view that still has a parent cannot be returned for a new container. As a result
        // initView runs once per instance, while initData runs on every onViewCreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.base_layout_fragment, container, false);
            contentLayout = rootView.findViewById(R.id.contentLayout);
            inflateContent(contentLayout);
            initView(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }
}
