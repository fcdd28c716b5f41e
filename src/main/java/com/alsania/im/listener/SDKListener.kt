/*
 * Receives IM SDK connection and user-status callbacks, logs each one through IMManager.logError,
 * then passes it on to the V2TIMSDKListener base implementation. Only the expired user-signature
 * callback does more: it also posts an IMMsgEvent(3) on the default EventBus, so subscribers
 * elsewhere in the app can react.
 */
package com.alsania.im.listener

import com.alsania.im.IMManager
import com.alsania.im.IMMsgEvent
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import org.greenrobot.eventbus.EventBus

class SDKListener : V2TIMSDKListener() {
    override fun onConnectFailed(i: Int, s: String?) {
        IMManager.logError("onConnectFailed: code = $i, error = $s")
        super.onConnectFailed(i, s)
    }

    override fun onConnectSuccess() {
        IMManager.logError("onConnectSuccess: ")
        super.onConnectSuccess()
    }

    override fun onConnecting() {
        IMManager.logError("onConnecting: ")
        super.onConnecting()
    }

    override fun onKickedOffline() {
        IMManager.logError("onKickedOffline: ")
        super.onKickedOffline()
    }

    override fun onSelfInfoUpdated(info: V2TIMUserFullInfo?) {
        IMManager.logError("onSelfInfoUpdated: info = $info")
        super.onSelfInfoUpdated(info)
    }

    override fun onUserInfoChanged(userInfoList: MutableList<V2TIMUserFullInfo>?) {
        IMManager.logError("onUserInfoChanged: userInfoList = $userInfoList" )
        super.onUserInfoChanged(userInfoList)
    }

    override fun onUserSigExpired() {
        IMManager.logError("onUserSigExpired: " )
        // The event is posted before the base call runs.
        EventBus.getDefault().post(IMMsgEvent(3))
        super.onUserSigExpired()
    }
}
