package push;

/**
 * Told the registration id (token) once a push vendor hands one out.
 */
public interface PushCallback {
    void onRegistered(String regId);
}
