/*
 * Receives conversation events from the Tencent IM SDK and logs each one through
 * IMManager.logError. Only changed, deleted and new conversations are forwarded to IMManager, and
 * each kind goes to its own handler. Conversation-group callbacks only call the base class, so
 * they change nothing in the app. Sync and unread-count callbacks only write log lines.
 */
package com.alsania.im.listener

import com.blankj.utilcode.util.GsonUtils
import com.alsania.im.IMManager
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListFilter
import com.tencent.imsdk.v2.V2TIMConversationListener

class ConversationListener : V2TIMConversationListener() {
    override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>) {
        super.onConversationChanged(conversationList)
        // The whole list is serialized to JSON for the log on every change, so large lists produce
        // long log lines.
        IMManager.logError("onConversationChanged: conversationList = ${GsonUtils.toJson(conversationList)}")
        IMManager.onConversationChanged(conversationList)
    }

    override fun onConversationDeleted(conversationIDList: MutableList<String>) {
        super.onConversationDeleted(conversationIDList)
        IMManager.logError("onConversationDeleted: conversationIDList = $conversationIDList")
        // Only the deleted IDs arrive here, not conversation objects, so IMManager must match them
        // against what it already holds.
        IMManager.onConversationDelete(conversationIDList)
    }

    /**
     * This and the next four group callbacks pass straight to the base class and take no app
     * action.
     */
    override fun onConversationGroupCreated(groupName: String?, conversationList: MutableList<V2TIMConversation>?) {
        super.onConversationGroupCreated(groupName, conversationList)
    }

    override fun onConversationGroupDeleted(groupName: String?) {
        super.onConversationGroupDeleted(groupName)
    }

    override fun onConversationGroupNameChanged(oldName: String?, newName: String?) {
        super.onConversationGroupNameChanged(oldName, newName)
    }

    override fun onConversationsAddedToGroup(
        groupName: String?,
        conversationList: MutableList<V2TIMConversation>?
    ) {
        super.onConversationsAddedToGroup(groupName, conversationList)
    }

    override fun onConversationsDeletedFromGroup(
        groupName: String?,
        conversationList: MutableList<V2TIMConversation>?
    ) {
        super.onConversationsDeletedFromGroup(groupName, conversationList)
    }

    override fun onNewConversation(conversationList: MutableList<V2TIMConversation>) {
        super.onNewConversation(conversationList)
        IMManager.logError("onNewConversation: conversationList = ${GsonUtils.toJson(conversationList)}")
        // New conversations go to onConversationAdd rather than onConversationChanged, so
        // IMManager can tell additions from updates.
        IMManager.onConversationAdd(conversationList)
    }

    /**
     * The three sync callbacks do not call the base class; they only log.
     */
    override fun onSyncServerFailed() {
        IMManager.logError("onSyncServerFailed: ")
    }

    override fun onSyncServerFinish() {
        IMManager.logError("onSyncServerFinish: ")
    }

    override fun onSyncServerStart() {
        IMManager.logError("onSyncServerStart: ")
    }

    /**
     * The total unread count is logged but not passed to IMManager.
     */
    override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) {
        super.onTotalUnreadMessageCountChanged(totalUnreadCount)
        IMManager.logError("onTotalUnreadMessageCountChanged: totalUnreadCount = $totalUnreadCount")
    }

    override fun onUnreadMessageCountChangedByFilter(
        filter: V2TIMConversationListFilter?,
        totalUnreadCount: Long
    ) {
        super.onUnreadMessageCountChangedByFilter(filter, totalUnreadCount)
        IMManager.logError("onUnreadMessageCountChangedByFilter: totalUnreadCount = $totalUnreadCount")
    }
}
