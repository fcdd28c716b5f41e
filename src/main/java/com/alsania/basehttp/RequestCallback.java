package com.alsania.basehttp;

/**
 * Called once a BaseHttpRequest has finished, with the reply as its parser made it.
 */
public interface RequestCallback {
    void onRequestFinish(BaseHttpRequest request, Object data);
}
