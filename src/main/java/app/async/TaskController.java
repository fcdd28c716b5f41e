/*
 * Holds a listener callback and the main-thread scheduler from the shared room controller, and
 * passes every activation change on to that controller so both keep the same active flag.
 */
package app.async;

import live.LiveManager;
import mixer.LivingListeners;
import room.RoomController;
import io.reactivex.Scheduler;
import app.thread.ThreadType;

public class TaskController {

	public final Scheduler scheduler;
	public final LivingListeners.LivingEventListener callback;
    public volatile boolean active = false; // 任务激活状态
	public RoomController manager = LiveManager.getInstance().getRoomController();

	public TaskController(LivingListeners.LivingEventListener callback) {
        this.callback = callback;
		// Field initializers run before this body, so manager is already set when the scheduler is
		// fetched.
		scheduler = manager.getScheduler(ThreadType.MAIN);
	}

    public void setActive(boolean active) {
        this.active = active;
        this.manager.setActive(active);
    }
}
