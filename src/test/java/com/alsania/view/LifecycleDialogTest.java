package com.alsania.view;

import android.os.Looper;

import com.alsania.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.PublishSubject;
import start.AppStart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LifecycleDialog (a dialog base class nothing extends, shown on the home screen): a stream bound
 * with bindToLifecycle while the dialog shows passes its items and ends when the dialog is
 * dismissed; a listener a caller sets still hears the dismiss.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleDialogTest {

    @Test
    public void boundStreamEndsWhenTheDialogIsDismissed() throws Exception {
        AppStart.signIn("13812000001");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        LifecycleDialog dialog = new LifecycleDialog(home, 0);
        boolean[] heard = new boolean[1];
        dialog.setOnDismissListener(d -> heard[0] = true);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        PublishSubject<String> stream = PublishSubject.create();
        TestObserver<String> observer = stream.compose(dialog.<String>bindToLifecycle()).test();
        stream.onNext("a");
        observer.assertValues("a").assertNotComplete();

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        observer.assertValues("a").assertComplete();
        assertTrue(heard[0]);
        AppStart.settle();
    }
}
