package com.alsania.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import df.b_2;
import df.c;
import df.e_2;
import mg.a_2;
import tf.f_2;

/**
 * Every lifecycle callback pushes the matching event into lifecycleSubject for lifecycle,
 * bindUntilEvent and bindToLifecycle.
 */
public class BaseRxFragment extends Fragment implements b_2<ef.b_2> {
    private final a_2<ef.b_2> lifecycleSubject = a_2.J();

    @CheckResult
    @NonNull
    public final f_2<ef.b_2> lifecycle() {
        return lifecycleSubject.j();
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> c<T> bindUntilEvent(@NonNull ef.b_2 event) {
        return e_2.c(lifecycleSubject, event);
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> c<T> bindToLifecycle() {
        return ef.c.b(lifecycleSubject);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Events on the way up are pushed after super, so the fragment has already reached that
        // state.
        lifecycleSubject.onNext(ef.b_2.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ef.b_2.CREATE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(ef.b_2.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ef.b_2.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ef.b_2.RESUME);
    }

    @Override
    public void onPause() {
        // Events on the way down are pushed before super, so work bound to them is told while the
        // fragment is still in the earlier state.
        lifecycleSubject.onNext(ef.b_2.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(ef.b_2.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(ef.b_2.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(ef.b_2.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(ef.b_2.DETACH);
        super.onDetach();
    }
}
