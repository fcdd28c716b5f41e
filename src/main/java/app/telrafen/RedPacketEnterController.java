/*
 * Thin front for one RedPacketEnterManager built with the activity and 0: each public method
 * forwards to a single manager call, so layout, queueing, countdown updates and release are all
 * handled there.
 */
package app.telrafen;

import android.widget.RelativeLayout;

import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.ui.show.TelraFenActivity;

public class RedPacketEnterController{
    private RedPacketEnterManager redPacketView;
    public RedPacketEnterController( TelraFenActivity activity) {
        redPacketView = new RedPacketEnterManager(activity,0);
    }
    public void stop() {
        redPacketView.release();
    }
    public void start(){
        redPacketView.restoreBacklog();
    }
    public void attachLayout(RelativeLayout layout) {
        redPacketView.setContainer(layout);
    }

    public void show(GetRedPacketEnterBean data) {

        redPacketView.enqueue(data);
    }

    public void updateEnter(GetRedPacketEnterBean getRedPacketEnterBean){
        redPacketView.showCountdown(getRedPacketEnterBean);
    }

}
