package he;

import java.util.concurrent.ThreadFactory;

/**
 * Scheduler whose workers use the given thread factory.
 */
public final class e_2 extends td.l_2 {

    private static final g_2 c = new g_2("RxNewThreadScheduler", Math.max(1, Math.min(10, Integer.getInteger("rx2.newthread-priority", Thread.NORM_PRIORITY))));
    final ThreadFactory b;
    
    /**
     * Uses the default thread factory.
     */
    public e_2() {
        this(c);
    }
    
    /**
     * Uses the given thread factory.
     */
    public e_2(ThreadFactory b) {
        this.b = b;
    }

    @Override
    public td.l_2.c_2 a() {
        return new f_2(b);
    }
}
