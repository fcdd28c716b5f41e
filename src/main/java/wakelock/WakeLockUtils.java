package wakelock;

public class WakeLockUtils {
}
