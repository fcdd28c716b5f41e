package com.alsania.ui;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import ed.b_2;
import ed.c_2;
import ed.e_2;

import fd.a_2;

import td.f_2;

/**
 * Pushes each lifecycle event into lifecycleSubject, which feeds lifecycle(), bindUntilEvent and
 * bindToLifecycle.
 */
public class BaseLifecycleActivity extends FragmentActivity implements b_2<a_2> {

    private final me.a_2<a_2> lifecycleSubject = me.a_2.H();

    @Override
    @NonNull
    @CheckResult
    public final f_2<a_2> lifecycle() {
        return lifecycleSubject.l();
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> c_2<T> bindUntilEvent(@NonNull a_2 event) {
        return e_2.c(lifecycleSubject, event);
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> c_2<T> bindToLifecycle() {
        return fd.c_2.a(lifecycleSubject);
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.a(a_2.CREATE);
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        lifecycleSubject.a(a_2.START);
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        lifecycleSubject.a(a_2.RESUME);
    }

    @Override
    @CallSuper
    protected void onPause() {
        // PAUSE, STOP and DESTROY are emitted before the super call, while CREATE, START and
        // RESUME come after it. Subscribers therefore see teardown events while the activity is
        // still in its prior state.
        lifecycleSubject.a(a_2.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    protected void onStop() {
        lifecycleSubject.a(a_2.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        lifecycleSubject.a(a_2.DESTROY);
        super.onDestroy();
    }
}
