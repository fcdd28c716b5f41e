/*
 * Installs a process-wide crash handler that also takes over the main thread's message loop. init
 * posts a runnable that re-enters Looper.loop() inside a catch. A few recognised library and
 * system exceptions are logged and swallowed there, so the main thread keeps running. Anything
 * else goes to the default uncaught-exception handler, which init sets to this object.
 * uncaughtException can append the stack trace to a log file, and then it ends the process.
 */
package app.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.WindowManager;

import com.alsania.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;

    private CrashHandler() {
    	
    }

    public static CrashHandler getInstance(Context context) {
    	if (instance != null)
    		return instance;
    	else
        	return new CrashHandler();
    }
    
    /**
     * Matches only a NullPointerException with a stack frame at the stats library's Event.encode.
     * Any other type, or a null throwable, gives false.
     */
    private boolean isNullPointerFromStats(Throwable ex) {
    	if (ex == null || !(ex instanceof NullPointerException)) {
    		return false;
    	}
    	StackTraceElement[] stackTrace = ex.getStackTrace();
    	for (StackTraceElement element : stackTrace) {
    		String className = element.getClassName();
    		String methodName = element.getMethodName();
    		if (className.equals("com.tencent.stat.event.Event")
    				&& methodName.equals("encode")) {
    			return true;
    		}
    	}
    	return false;
    }
    
	/**
	 * Same frame search, for an IllegalStateException thrown with AssistActivity.onCreate on the
	 * stack.
	 */
	private boolean isIllegalStateFromAssist(Throwable ex) {
		if (ex == null || !(ex instanceof IllegalStateException)) {
			return false;
		}
		StackTraceElement[] stackTrace = ex.getStackTrace();
		for (StackTraceElement element : stackTrace) {
			String className = element.getClassName();
			String methodName = element.getMethodName();
			if (className.equals("com.tencent.connect.common.AssistActivity")
					&& methodName.equals("onCreate")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The manufacturer is checked first, ignoring case, so on other devices no stack is scanned.
	 * The toolbar class is accepted under either of its two package names, but only with method
	 * show.
	 */
	private boolean isVivoFloatingToolbarError(Throwable ex) {
		if (!com.blankj.utilcode.util.DeviceUtils.getManufacturer().equalsIgnoreCase("vivo")) {
			return false;
		}
		if (ex == null || !(ex instanceof WindowManager.BadTokenException)) {
			return false;
		}
		StackTraceElement[] stackTrace = ex.getStackTrace();
		for (StackTraceElement element : stackTrace) {
			String className = element.getClassName();
			String methodName = element.getMethodName();
			if (className.equals("com.android.internal.widget.FloatingToolbar")
					|| className.equals("com.android.internal.widget.floatingtoolbar.FloatingToolbar")) {
				if (methodName.equals("show")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 在主线程中接管 Looper 循环：可忽略的异常被吞掉后继续运行，其余交给默认异常处理器。
	 */
	private void loopMainLooper() {
		// When a dispatched message throws, the exception leaves Looper.loop() and is logged here.
		// For an ignorable one the loop is entered again, so later messages still run. Any other
		// is handed to the default handler, which after init is this class and ends the process.
		while (true) {
			try {
				Looper.loop();
			} catch (Throwable e) {
				AppLog.logError("CrashHandler", Log.getStackTraceString(e));
				if (isIgnorableError(e)) {
					continue;
				}
				Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
				if (uncaughtExceptionHandler != null) {
					uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), e);
				}
			}
		}
	}

	/**
	 * 判断是否为可忽略的已知异常。
	 */
	private boolean isIgnorableError(Throwable ex) {
		return isVivoFloatingToolbarError(ex) || isNullPointerFromStats(ex) || isIllegalStateFromAssist(ex);
	}

    public void init() {
        // The runnable runs later on the main thread, so the nested loop starts after the current
        // message. The default handler is set here so that errors which are not ignorable reach
        // uncaughtException.
        new Handler(Looper.getMainLooper()).post(this::loopMainLooper);
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
	
    @Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// The FileWriter opens in append mode, so each crash adds to errorlog.txt: the stack
			// trace, then a separator line with the time to the minute.
			if (AppLog.fileLogEnabled) {
				AppLog.logError("CrashHandler", Log.getStackTraceString(ex));
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				PrintWriter printWriter = new PrintWriter(out);
				ex.printStackTrace(printWriter);
				printWriter.close();
				StringBuilder sb = new StringBuilder(out.toString());

				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				sb.append("===========================" + sdf.format(date)
						+ "============================").append("\n\n");
				File file;
				file = new File(Utils.getExternalPicturesPath(), "errorlog.txt");
				FileWriter fileWriter1 = null;
				try {
					fileWriter1 = new FileWriter(file, true);
					fileWriter1.write(sb.toString());
					fileWriter1.flush();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fileWriter1 != null) {
							fileWriter1.close();
						}
					} catch (Exception ex1) {
						ex1.printStackTrace();
					}
				}
				out.close();
			}
			// Runs whether or not file logging is on, so the process ends after the error.
			Process.killProcess(Process.myPid());
			System.exit(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
