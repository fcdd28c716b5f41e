/*
 * Same pass-through service as the compatible variant, but it extends the SDK's plain
 * DataMessageCallbackService base.
 */
package com.melvirex.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

public class OppoPushQMessageService extends DataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        // Only forwards to the base implementation and reads nothing from the message here.
        super.processMessage( context, dataMessage );

    }
}
