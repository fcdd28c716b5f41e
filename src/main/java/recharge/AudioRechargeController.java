package recharge;

import com.alsania.ui.show.TelraFenActivity;

/**
 * The recharge controller that a room's pull-stream fragment keeps for its activity.
 */
public class AudioRechargeController {
    public TelraFenActivity activity;

    public AudioRechargeController(TelraFenActivity activity) {
        this.activity = activity;
    }
}
