package he;

import java.util.concurrent.ThreadFactory;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.NewThreadWorker;
import io.reactivex.internal.schedulers.RxThreadFactory;

/**
 * Scheduler whose workers use the given thread factory.
 */
public final class e_2 extends Scheduler {

    private static final RxThreadFactory c = new RxThreadFactory("RxNewThreadScheduler", Math.max(1, Math.min(10, Integer.getInteger("rx2.newthread-priority", Thread.NORM_PRIORITY))));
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
    public Scheduler.Worker createWorker() {
        return new NewThreadWorker(b);
    }
}
