package app.beauty.panel;

import java.util.Map;

/**
 * Map回调。
 */
public interface MapCallback {
    /**
     * 设置结果回调。
     *
     * @param result 结果
     */
    void onResult(Map<String, Object> result);
}
