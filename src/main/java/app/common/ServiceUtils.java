/*
 * Static wrappers for starting, stopping, binding and querying services through the application
 * context from ShowSelfApp. The String overloads resolve the class with Class.forName, the Class
 * overloads build an explicit Intent, and the Intent overloads make the actual call. Exceptions
 * are caught and printed, so a bad class name or a refused call shows up only as false or as
 * nothing happening; unbindService is the one method that lets them reach the caller.
 */
package app.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;

import androidx.annotation.NonNull;

import com.alsania.ui.ShowSelfApp;

import java.util.List;

public final class ServiceUtils {

	public static boolean isServiceRunning(@NonNull Class<?> cls) {
		return isServiceRunningByName(cls.getName());
	}

	/**
	 * Compares the exact fully qualified class name; an empty list or any exception gives false.
	 */
	public static boolean isServiceRunningByName(@NonNull String name) {
		boolean result = false;
		try {
			ActivityManager manager = (ActivityManager) ShowSelfApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
			// Integer.MAX_VALUE asks for every entry the system is willing to return.
			List<ActivityManager.RunningServiceInfo> runningServiceInfos = manager.getRunningServices(Integer.MAX_VALUE);
			if (runningServiceInfos == null || runningServiceInfos.size() == 0) return result;
			for (ActivityManager.RunningServiceInfo info : runningServiceInfos) {
				if (name.equals(info.service.getClassName())) {
					result = true;
					break;
				}
			}
		} catch (Exception e) {
			// do nothing
		}
		return result;
	}

	/**
	 * 绑定服务
	 *
	 * @param className 服务的完整类名
	 */
	public static void bindService(@NonNull String className, @NonNull ServiceConnection conn, int flags) {
		try {
			bindService(Class.forName(className), conn, flags);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startService(@NonNull String className) {
		try {
			startService(Class.forName(className));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean stopService(@NonNull String className) {
		try {
			return stopService(Class.forName(className));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void unbindService(@NonNull ServiceConnection conn) {
		ShowSelfApp.getInstance().unbindService(conn);
	}

	/**
	 * 绑定服务
	 */
	public static void bindService(@NonNull Class<?> cls, @NonNull ServiceConnection conn, int flags) {
		bindService(new Intent(ShowSelfApp.getInstance(), cls), conn, flags);
	}

	public static void startService(@NonNull Class<?> cls) {
		startService(new Intent(ShowSelfApp.getInstance(), cls));
	}

	/**
	 * @return if failed return false else true.
	 */
	public static boolean stopService(@NonNull Class<?> cls) {
		return stopService(new Intent(ShowSelfApp.getInstance(), cls));
	}

	/**
	 * 绑定服务
	 */
	public static void bindService(@NonNull Intent service, @NonNull ServiceConnection conn, int flags) {
		try {
			ShowSelfApp.getInstance().bindService(service, conn, flags);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startService(Intent service) {
		try {
			// setFlags replaces any flags the caller had already put on the intent.
			service.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			// From API 26 the service is started as a foreground service, so it must call
			// startForeground soon after starting or the system stops it.
			if (Build.VERSION.SDK_INT >= 26) {
				ShowSelfApp.getInstance().startForegroundService(service);
			} else {
				ShowSelfApp.getInstance().startService(service);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return if failed return false else true.
	 */
	public static boolean stopService(@NonNull Intent service) {
		try {
			// The result is the context's own stopService answer; an exception gives false
			// instead.
			return ShowSelfApp.getInstance().stopService(service);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
