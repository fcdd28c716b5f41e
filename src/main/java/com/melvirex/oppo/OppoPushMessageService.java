/*
 * Push data-message callback service built on the HeyTap SDK's compatible base class, with no
 * handling of its own.
 */
package com.melvirex.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OppoPushMessageService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        // Hands each message unchanged to the base class, so the SDK's default behavior applies.
        super.processMessage( context, dataMessage );
    }
}
