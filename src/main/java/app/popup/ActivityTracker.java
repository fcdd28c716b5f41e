/*
 * Keeps a weak reference to the latest activity reported by application lifecycle callbacks, and
 * tells waiting observers once when the first activity arrives. init stores the application and
 * registers callbacks whose created, started and resumed hooks pass the activity to setActivity.
 * If an activity was ever bound, observeActivity answers true at once. Otherwise it parks the
 * observer in a ForeverLiveData that setActivity fires and tears down on the first binding. A
 * shared instance comes from the nested Holder.
 */
package app.popup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import java.lang.ref.WeakReference;

// 监听当前activity的状态
public final class ActivityTracker {


    /**
     * Weak, so the tracked activity can still be collected; getActivity then returns null even
     * after a binding.
     */
    public WeakReference<Activity> activityRef;


    public volatile static Application application;


    @Nullable
    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public synchronized void init(Context context) {
        // application is static, so only the first init across all instances registers callbacks;
        // a later instance calling init gets none.
        if (application != null) return;
        application = (Application) context.getApplicationContext();
        registerLifecycleCallbacks();

    }

    @Nullable
    public static Application getApplication() {
        return application;
    }


    /**
     * A repeat of the same activity is a no-op. The first binding ever fires true once, then drops
     * all observers and the LiveData. activityRef is never reset to null, so observers added later
     * are notified at once by observeActivity.
     */
    public final void setActivity(Activity activity) {

        // 如果之前还有值

        boolean isFirstBinding = false;

        if (activityRef != null) {
            Activity activityInCache = activityRef.get();
            // Identity check, so the started and resumed callbacks that follow created for the
            // same activity change nothing.
            if (activityInCache == activity) return;
            activityRef.clear();
        } else {
            isFirstBinding = true;
        }

        activityRef = new WeakReference<>(activity);

        if (isFirstBinding && activityLiveData != null) {
            // setValue must run on the main thread, where the lifecycle callbacks are delivered.
            activityLiveData.setValue(true);
            activityLiveData.clearForeverObservers();
            activityLiveData = null;
        }
    }

    public ForeverLiveData<Boolean> activityLiveData;

    public static void notifyActivity(ActivityTracker tracker, Activity activity) {
        tracker.setActivity(activity);
    }

    /**
     * 观察activity状态，首次绑定activity时通知一次
     *
     * @param observer 观察者
     */
    public void observeActivity(Observer<Boolean> observer) {
        // After the first binding there is nothing left to trigger a LiveData, so notify at once.
        if (activityRef != null) {
            observer.onChanged(true);
            return;
        }
        // Created lazily, so with no waiting observer setActivity has no LiveData to fire.
        if (activityLiveData == null) {
            activityLiveData = new ForeverLiveData<>();
        }

        activityLiveData.observeForever(observer);
    }

    public static class Holder {
        /**
         * Built when Holder is first initialized, which the JVM does only once, on the first
         * getInstance call.
         */
        public static final ActivityTracker instance = new ActivityTracker();

        public static ActivityTracker getInstance() {
            return instance;
        }
    }


    public ActivityTracker() {

    }


    public static ActivityTracker getInstance() {
        return Holder.getInstance();
    }



    public final void registerLifecycleCallbacks() {
        // The paused, stopped, save and destroyed hooks are empty, so a paused or destroyed
        // activity stays referenced until another one is reported.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                notifyActivity(ActivityTracker.this, activity);
            }


            @Override
            public void onActivityStarted(Activity activity) {
                notifyActivity(ActivityTracker.this, activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                notifyActivity(ActivityTracker.this, activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
