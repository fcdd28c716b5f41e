/* Stand-in for the OPPO (HeyTap) message service of older systems (com.heytap.msp.push, not served). */
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
