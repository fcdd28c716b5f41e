package start;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

/**
 * Each test starts as a new process would, without the worker threads of the app instances that
 * earlier tests started in this JVM. The app starts a HandlerThread for each room screen, message
 * view, banner, chat connection and log writer, and a phone ends them with the process; left
 * running, every one of them is woken at each tick of Robolectric's clock, and with some hundreds
 * of them a screen's animation frames and timers take minutes. So before each test the loopers of
 * the HandlerThreads that are still running are quit, but for those that stay for the whole JVM:
 * the framework's own (queued work, Wi-Fi) and those of the app's process-wide singletons, which
 * keep their one thread from first use on.
 */
public class NewProcessListener extends RunListener {

    private static final String[] FRAMEWORK_THREADS = {"queued-work-looper", "WifiManagerThread"};
    /** The singletons (class, static field) that start their thread once and keep it. */
    private static final String[][] SINGLETONS = {
            {"app.chat.MessageSendScheduler", "scheduler"},
            {"app.chat3.MessageResendManager", "instance"},
            {"app.analytics.EventTracker", "instance"},
            {"analytics.EventTracker", "instance"},
    };

    @Override
    public void testStarted(Description description) throws Exception {
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        Class<?> handlerThread = null;
        for (Thread thread : threads) {
            if (thread.getClass().getName().equals("android.os.HandlerThread")) handlerThread = thread.getClass();
        }
        if (handlerThread == null) return;
        ClassLoader sandbox = handlerThread.getClassLoader();
        Set<Object> kept = new HashSet<>();
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0], false, sandbox).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            Object instance = field.get(null);
            if (instance != null) kept.addAll(threadsOf(instance, sandbox));
        }
        for (Thread thread : threads) {
            if (!handlerThread.isInstance(thread) || kept.contains(thread) || isFramework(thread)) continue;
            handlerThread.getMethod("quit").invoke(thread);
        }
    }

    private static boolean isFramework(Thread thread) {
        for (String name : FRAMEWORK_THREADS) if (name.equals(thread.getName())) return true;
        return false;
    }

    /** The HandlerThreads that the object's own fields hold, directly or as a Handler's looper thread. */
    private static Set<Object> threadsOf(Object instance, ClassLoader sandbox) throws Exception {
        Class<?> handler = Class.forName("android.os.Handler", false, sandbox);
        Set<Object> threads = new HashSet<>();
        for (Class<?> c = instance.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                Object value = field.get(instance);
                if (value instanceof Thread) threads.add(value);
                if (handler.isInstance(value)) {
                    Object looper = handler.getMethod("getLooper").invoke(value);
                    threads.add(looper.getClass().getMethod("getThread").invoke(looper));
                }
            }
        }
        return threads;
    }
}
