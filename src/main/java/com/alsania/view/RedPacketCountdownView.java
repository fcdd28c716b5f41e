/*
 * Container that inflates the countdown layout as its child in every constructor; setTimeData then
 * replaces the countdown text.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.ui.R;

public class RedPacketCountdownView extends RelativeLayout {

    public Context context ;


    public RedPacketCountdownView(Context context) {
        super(context);
        this.context = context ;
        // With a null root the layout's own width and height attributes are dropped, so addView
        // gives it RelativeLayout's default wrap_content params.
        addView(inflate(context , R.layout.show_red_packet_countdown,null));
    }

    public RedPacketCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context ;
        addView(inflate(context , R.layout.show_red_packet_countdown,null));
    }

    public RedPacketCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context ;
        addView(inflate(context , R.layout.show_red_packet_countdown,null));
    }


    /**
     * Looks up the TextView on each call and shows the string exactly as passed, with no
     * formatting.
     */
    public void setTimeData(String countdown){
        TextView countdownView = (TextView)findViewById(R.id.redpacket_countdown_tv);
        countdownView.setText(countdown);
    }
}
