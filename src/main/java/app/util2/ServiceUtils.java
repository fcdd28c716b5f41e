/*
 * Static helpers that check, start, stop, bind and unbind services against the application
 * instance from ShowSelfApp. String overloads load the class by name and delegate to the Class
 * overloads, which build an explicit Intent and delegate to the Intent overloads. Most methods
 * catch exceptions, print them and return false or nothing, so callers see failures only as a
 * false result or no effect; unbindService does not catch.
 */
package app.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;

import androidx.annotation.NonNull;

import com.alsania.ui.ShowSelfApp;

import java.util.List;

public final class ServiceUtils {

    public static boolean isServiceRunning(@NonNull final Class<?> clz) {
        return isServiceRunning(clz.getName());
    }

    /**
     * Scans every running service the ActivityManager reports, comparing full class names. An
     * exception, a null or empty list, or no match all give false. On newer Android versions this
     * call reports only the caller's own services.
     */
    public static boolean isServiceRunning(@NonNull final String className) {
        try{
            ActivityManager am = (ActivityManager) ShowSelfApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> info = am.getRunningServices(Integer.MAX_VALUE);
            if (info == null || info.size() == 0) {
                return false;
            }
            for (ActivityManager.RunningServiceInfo aInfo : info) {
                if (className.equals(aInfo.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static void bindService(@NonNull final String className,
                                   @NonNull final ServiceConnection conn,
                                   final int flags) {
        try {
            // An unknown name makes Class.forName throw; the exception is printed and nothing is
            // bound.
            Class<?> clazz = Class.forName(className);
            bindService(clazz, conn, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startService(@NonNull final String className) {
        try {
            Class<?> clazz = Class.forName(className);
            startService(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false both when the class cannot be loaded and when stopping fails.
     */
    public static boolean stopService(@NonNull final String className) {
        try {
            Class<?> clazz = Class.forName(className);
            return stopService(clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void unbindService(@NonNull final ServiceConnection conn) {
        // Exceptions, such as unbinding a connection that is not bound, propagate to the caller.
        ShowSelfApp.getInstance().unbindService(conn);
    }

    public static void bindService(@NonNull final Class<?> clz,
                                   @NonNull final ServiceConnection conn,
                                   final int flags) {
        bindService(new Intent(ShowSelfApp.getInstance(), clz), conn, flags);
    }

    public static void startService(@NonNull final Class<?> clz) {
        startService(new Intent(ShowSelfApp.getInstance(), clz));
    }

    public static boolean stopService(@NonNull final Class<?> clz) {
        return stopService(new Intent(ShowSelfApp.getInstance(), clz));
    }

    public static void bindService(@NonNull final Intent service,
                                   @NonNull final 
    ServiceConnection conn,
                                   final int flags) {
        try {
            ShowSelfApp.getInstance().bindService(service, conn, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startService(Intent intent) {
        try {
            // setFlags replaces any flags already on the intent with
            // FLAG_INCLUDE_STOPPED_PACKAGES. From Android O the service is started as a foreground
            // service, so it must call startForeground shortly after starting or the system stops
            // it with an error.
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ShowSelfApp.getInstance().startForegroundService(intent);
            } else {
                ShowSelfApp.getInstance().startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean stopService(@NonNull final Intent service) {
        try {
            // Returns Context.stopService's result, true when a running service was stopped;
            // exceptions give false.
            return ShowSelfApp.getInstance().stopService(service);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
