/*
 * Base for chat panel fragments that build their view once and reuse it. onCreateView inflates a
 * shared shell layout, inflates the subclass layout from getLayoutId into the shell's container,
 * then calls initView. Later calls return the same rootView after detaching it from its previous
 * parent. onViewCreated calls initData each time a view is created. activity is captured in
 * onCreate because inflateContent inflates with it.
 */
package com.alsania.ui.chat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alsania.fragment.BaseRxFragment;

public abstract class NewChatBaseFragment extends BaseRxFragment {
    public Activity activity;
    public View rootView;
    public RelativeLayout container;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Caching rootView keeps the subclass views across view recreation, so initView runs only
        // on the first creation.
        if (this.rootView == null) {
            rootView = inflater.inflate(2131493130, container, false);
            this.container = this.rootView.findViewById(2131301253);
            inflateContent(this.container);
            initView(rootView);
        } else {
            // A view can have only one parent, so removing it from the old one avoids an
            // IllegalStateException when it is attached again.
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (null != p) {
                p.removeView(rootView);
            }
        }
        return rootView;
    }

    public abstract void initView(View rootView);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    public abstract void initData();

    public abstract int getLayoutId();

    /**
     * attachToRoot is true, so the content is added to container immediately and subclasses can
     * find their views through rootView in initView.
     */
    public void inflateContent(ViewGroup container) {
        LayoutInflater.from(activity).inflate(getLayoutId(), container, true);
    }

}
