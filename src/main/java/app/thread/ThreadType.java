package app.thread;

/** The thread that a room controller's scheduler runs work on (RoomController.getScheduler). */
public enum ThreadType {
    MAIN
}
