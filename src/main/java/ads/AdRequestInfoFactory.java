/*
 * Builds the network request info for the Pangle adapter from a fixed app id and slot id, as a new
 * object on each call.
 */
package ads;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;

public class AdRequestInfoFactory {
    public static GMNetworkRequestInfo createRequestInfo(){
        return new PangleNetworkRequestInfo("YOUR_APP_ID","YOUR_SLOT_ID");
    }
}
