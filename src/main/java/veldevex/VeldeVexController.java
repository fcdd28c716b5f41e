/*
 * Gives the room fragments two names for each of three ScreenMessageManager calls: flying
 * messages, super messages and the vertical offset. It also adds one name each for clearAll and
 * destroy. Every method passes its arguments on unchanged and keeps no state of its own.
 */
package veldevex;

import android.widget.RelativeLayout;

import com.alsania.ui.show.TelraFenActivity;

import java.util.List;

import alsavan.ScreenMessageManager;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;

/**
 * The room fragments' name for the fly-screen manager: each call hands on to ScreenMessageManager.
 */
public class VeldeVexController extends ScreenMessageManager {

    public VeldeVexController(TelraFenActivity activity, RelativeLayout layout) {
        super(activity, layout);
    }

    /**
     * addFlyingMessage and showFlying make the identical call, so either name gives the same
     * result.
     */
    public void addFlyingMessage(List<ResolvedMessage.Fragment> fragments, String playUrl, long modmsgtime, int weight) {
        showFlyingMessage(fragments, playUrl, modmsgtime, weight);
    }

    public void showFlying(List<ResolvedMessage.Fragment> fragments, String playUrl, long modmsgtime, int weight) {
        showFlyingMessage(fragments, playUrl, modmsgtime, weight);
    }

    /**
     * Both super-message methods pass the background url, refer, jump url and source object
     * through in the same order.
     */
    public void addSuperFlyingMessage(List<ResolvedMessage.Fragment> fragments, String bgUrl, String refer, String jumpUrl, Object sourceObj) {
        showSuperMessage(fragments, bgUrl, refer, jumpUrl, sourceObj);
    }

    public void showEffect(List<ResolvedMessage.Fragment> fragments, String bgUrl, String refer, String jumpUrl, Object sourceObj) {
        showSuperMessage(fragments, bgUrl, refer, jumpUrl, sourceObj);
    }

    /**
     * Both offset methods set the same offset, so whichever is called last wins.
     */
    public void updateLayout(int yOffset) {
        setOffset(yOffset);
    }

    public void updatePosterHeight(int yOffset) {
        setOffset(yOffset);
    }

    public void clear() {
        clearAll();
    }

    public void release() {
        destroy();
    }
}
