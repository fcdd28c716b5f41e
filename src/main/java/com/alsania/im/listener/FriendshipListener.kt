/*
 * Logs every friendship event from the Tencent IM SDK through IMManager.logError and then calls
 * the base class. It keeps no state and forwards nothing to the rest of the app. Lists are logged
 * with their default string form, so friend-info objects appear as their toString output.
 */
package com.alsania.im.listener

import com.alsania.im.IMManager
import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendshipListener

class FriendshipListener : V2TIMFriendshipListener() {
    /**
     * Each override logs before calling super; since only logging happens, the order does not
     * change the outcome.
     */
    override fun onBlackListAdd(infoList: MutableList<V2TIMFriendInfo>?) {
        IMManager.logError("onBlackListAdd: infoList = $infoList")
        super.onBlackListAdd(infoList)
    }

    override fun onBlackListDeleted(userList: MutableList<String>?) {
        IMManager.logError("onBlackListDeleted: userList = $userList")
        super.onBlackListDeleted(userList)
    }

    override fun onFriendApplicationListAdded(applicationList: MutableList<V2TIMFriendApplication>?) {
        IMManager.logError("onFriendApplicationListAdded: applicationList = $applicationList")
        super.onFriendApplicationListAdded(applicationList)
    }

    /**
     * Entries may be null; a null entry is printed as "null" in the log text.
     */
    override fun onFriendApplicationListDeleted(userIDList: List<String?>?) {
        IMManager.logError("onFriendApplicationListDeleted: userIDList = $userIDList")
        super.onFriendApplicationListDeleted(userIDList)
    }

    override fun onFriendApplicationListRead() {
        IMManager.logError("onFriendApplicationListRead: ")
        super.onFriendApplicationListRead()
    }

    override fun onFriendInfoChanged(infoList: MutableList<V2TIMFriendInfo>?) {
        IMManager.logError("onFriendInfoChanged: infoList = $infoList")
        super.onFriendInfoChanged(infoList)
    }

    override fun onFriendListAdded(users: MutableList<V2TIMFriendInfo>?) {
        IMManager.logError("onFriendListAdded: users = $users")
        super.onFriendListAdded(users)
    }

    override fun onFriendListDeleted(userList: MutableList<String>?) {
        IMManager.logError("onFriendListDeleted: userList = $userList")
        super.onFriendListDeleted(userList)
    }
}
