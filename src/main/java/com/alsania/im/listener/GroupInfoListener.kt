/*
 * Logs group-member events from the Tencent IM SDK through IMManager.logError after calling the
 * base class. Only the group ID reaches the log. Member lists, change details and the inviting
 * user are neither logged nor forwarded.
 */
package com.alsania.im.listener

import com.alsania.im.IMManager
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo

class GroupInfoListener : V2TIMGroupListener() {
    override fun onMemberEnter(groupID: String?, memberList: MutableList<V2TIMGroupMemberInfo>?) {
        super.onMemberEnter(groupID, memberList)
        // The "msg" label in the log text holds the group ID, not a message.
        IMManager.logError("onMemberEnter: msg = $groupID")
    }

    override fun onMemberInfoChanged(
        groupID: String?,
        v2TIMGroupMemberChangeInfoList: MutableList<V2TIMGroupMemberChangeInfo>?
    ) {
        super.onMemberInfoChanged(groupID, v2TIMGroupMemberChangeInfoList)
        IMManager.logError("onMemberInfoChanged: msg = $groupID")
    }

    override fun onMemberInvited(
        groupID: String?,
        opUser: V2TIMGroupMemberInfo?,
        memberList: MutableList<V2TIMGroupMemberInfo>?
    ) {
        // `opUser` and `memberList` are only passed to super.
        super.onMemberInvited(groupID, opUser, memberList)
        IMManager.logError("onMemberInvited: msg = $groupID")
    }

    override fun onMemberLeave(groupID: String?, member: V2TIMGroupMemberInfo?) {
        super.onMemberLeave(groupID, member)
        IMManager.logError("onMemberLeave: msg = $groupID")
    }
}
