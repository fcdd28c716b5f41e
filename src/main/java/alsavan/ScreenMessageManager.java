package alsavan;

import android.widget.RelativeLayout;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.alsania.ui.show.TelraFenActivity;

import java.util.List;

/**
 * @description : Fly screen messages manager
 */
public class ScreenMessageManager {
    /**
     * Fly screen
     */
    private VeldeVex veldeVex;

    /**
     * Super fly screen
     */
    private SuperVeldeVex superVeldeVex;

    /**
     * Each screen adds its own container to the same layout. The super screen's container is added
     * second, so it is drawn above the normal one.
     */
    public ScreenMessageManager(TelraFenActivity telraFenActivity, RelativeLayout layout) {
        veldeVex = new VeldeVex(telraFenActivity, layout);
        superVeldeVex = new SuperVeldeVex(telraFenActivity, layout);
    }

    /**
     * Show normal one of the fly screen
     */
    public void showFlyingMessage(List<ResolvedMessage.Fragment> fragments, String playUrl, long modmsgtime, int weight) {
        if (veldeVex != null) {
            veldeVex.show(fragments, playUrl, modmsgtime, weight);
        }
    }

    /**
     * Show super fly screen
     */
    public void showSuperMessage(List<ResolvedMessage.Fragment> fragments, String bgUrl, String refer, String jumpUrl, Object sourceObj) {
        if (superVeldeVex != null) {
            superVeldeVex.showWithResource(fragments, bgUrl, refer, jumpUrl, sourceObj);
        }
    }

    /**
     * Clear all delayed fly screen
     */
    public void clearAll() {
        if (veldeVex != null) {
            veldeVex.clearAll();
        }
        if (superVeldeVex != null) {
            superVeldeVex.clear();
        }
    }

    /**
     * Release both fly screens
     */
    public void destroy() {
        // Queues and pending main-thread messages are emptied first, so nothing already queued
        // gets shown while the views are being released.
        clearAll();
        if (veldeVex != null) {
            veldeVex.destroy();
        }
        if (superVeldeVex != null) {
            superVeldeVex.destroy();
        }
    }

    /**
     * Set offset of the fly screens
     */
    public void setOffset(int yOffset) {
        // Only the normal fly screen moves. The super screen keeps the fixed top margin it was
        // given when it was added.
        if (veldeVex != null) {
            veldeVex.setOffset(yOffset);
        }
    }
}
