/*
 * Stand-in for the HMS instance id (com.huawei.hms.aaid, not served), which hands out and deletes
 * push tokens through Huawei's servers. Here no token is ever handed out, so deleting one is done.
 */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public void deleteToken(String appId, String scope) throws ApiException {
    }
}
