/*
 * Builds a new Pangle request info object from a fixed app id and key on every call, for the
 * mediation SDK to initialize that network.
 */
package ads;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;

/**
 * 统一管理穿山甲（Pangle）在 mediation 层的初始化请求信息。
 */
public class NetworkRequestInfoProvider {

    /**
     * 返回穿山甲网络的初始化请求信息。
     */
    public static GMNetworkRequestInfo createRequestInfo() {
        return new PangleNetworkRequestInfo(
                "YOUR_PANGLE_APP_ID",
                "YOUR_PANGLE_KEY"
        );
    }

}
