package app.show.overlay;

import android.widget.RelativeLayout;

import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.ui.show.TelraFenActivity;

/**
 * Delegates every call to one RedPacketCountdownQueue created with type 0.
 */
public class RedPacketEnterManager {

	public RedPacketCountdownQueue queue ;

	public RedPacketEnterManager(TelraFenActivity activity) {
		queue = new RedPacketCountdownQueue(activity, 0);

	}

	public void addEnter(GetRedPacketEnterBean bean){
		queue.addBean(bean);
	}

	public void setLayout(RelativeLayout layout){
		queue.setLayout(layout);
	}


	/**
	 * setLayout must be called first, because the countdown uses the layout directly.
	 */
	public void show(GetRedPacketEnterBean bean){
		queue.showCountdown(bean);
	}

	public void next() {
		queue.advance();
	}

	/** A red packet dialog was closed (CLOSEREDPACKET): its entry makes way for the next one. */
	public void release() {
		next();
	}

	public void clear() {
		queue.clear();
	}

}
